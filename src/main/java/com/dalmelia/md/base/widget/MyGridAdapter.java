/*
 * Backs a grid of thumbnails for the image paths held by SelectImageService, adding one extra add
 * cell at the end while the service reports that more can be added. Each image cell is loaded
 * through Picasso and has a delete button. The delete button removes the entry from the service
 * and refreshes the grid. The callback is told when the last image has been deleted.
 */
package com.dalmelia.md.base.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.dalmelia.mzg.core.service.SelectImageService;
import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;

public class MyGridAdapter extends BaseAdapter{
    private Context context;
    private ImageChangeCallBack callBack;
    private SelectImageService selectImageService;
    private Picasso picasso;
    public MyGridAdapter(Context context, SelectImageService selectImageService){
        this.context = context;
        this.selectImageService = selectImageService;
        picasso = Picasso.with(context);
    }

    public void setCallBack(ImageChangeCallBack callBack){
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        // For example, three paths with canAdd true give four cells, the last being the add cell;
        // with canAdd false there are three.
        return selectImageService.canAdd() ?
               selectImageService.getSelectedImagesPaths().size() + 1
                : selectImageService.getSelectedImagesPaths().size() ;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call, and convertView is not reused.
        View child = View.inflate(context, ResourcesUtils.layout("view_square_pic"), null);
        View ivDelete = child.findViewById(ResourcesUtils.id("ivDelete"));
        ImageView pic  = (ImageView)child.findViewById(ResourcesUtils.id("pic"));
        child.setTag(null);
        // Any position at or past the path count is the add cell, tagged "Add" so click handlers
        // can tell it apart; image cells keep a null tag.
        if(position >= selectImageService.getSelectedImagesPaths().size()) {
            ivDelete.setVisibility(View.GONE);
            pic.setImageResource(ResourcesUtils.drawable("ic_add_pic"));
            child.setTag("Add");
        } else {
            ivDelete.setVisibility(View.VISIBLE);
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured when this cell was bound;
                    // notifyDataSetChanged below rebuilds the cells, so later deletes use fresh
                    // positions.
                    selectImageService.removeFromResult(position);
                    selectImageService.getSelectedImagesPaths().remove(position);
                    // nullImage fires only when a callback is set and this delete leaves the list
                    // empty.
                    if(callBack != null && selectImageService.getSelectedImagesPaths().size() == 0) {
                        callBack.nullImage();
                    }
                    notifyDataSetChanged();
                }
            });
            String picPath = selectImageService.getSelectedImagesPaths().get(position);
            // Each image is resized to a 120dp square and centre-cropped to fill the cell.
            picasso.load(picPath).resize(ContextUtils.dip2px(120),
                                        ContextUtils.dip2px(120)  )
                    .centerCrop()
                    .into(pic);
        }
        return child;
    }

    public interface ImageChangeCallBack {
        void nullImage();
    }
}
