/*
 * Shows a list of image URLs through Picasso in one of two layouts: a single large image or a 3x3
 * grid of nine ImageViews built once in init. Callers set the loader, side length and paths, then
 * call load(); load needs the Picasso instance to be set. One path shows mainImage sized from a
 * "<width>X<height>" part of its URL and capped at half the screen width; four paths use the 2x2
 * cells 0, 1, 3 and 4; other counts fill cells in row order. getImageView and onClick map path
 * indexes to cell ids and back, so clicks report the path index.
 */
package com.dalmelia.mzg.core.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.dalmelia.mzg.core.policy.ImageUrlUtils;
import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

public class SudokuImageView extends RelativeLayout implements View.OnClickListener{
    public SudokuImageView(Context context) {
        super(context);
        init();
    }

    public SudokuImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SudokuImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private List<String> paths;
    private Picasso picasso;
    /**
     * Feeds only the URL crop size and Picasso's resize; the on-screen cell size comes from
     * onMeasure.
     */
    private int loadSideLen;     // 宫格长度
    /**
     * Set once, so the cell size is computed at the first measure with a nonzero size.
     */
    private boolean initSideLen;
    /**
     * Nine cells in row order; each cell's index equals its view id, row*3 + column.
     */
    private List<ImageView> cache = new ArrayList<ImageView>();
    private LinearLayout sudokuContainer;
    private ImageView mainImage;
    private int edge = ContextUtils.dip2px(4);
    /**
     * For example, loadSideLen 200 makes Picasso decode each cell at 140x140.
     */
    private float scaleCoefficient = 0.7f; // 图片分辨率与宫格长度的比率

    public interface OnPicItemClick{
        void onPicItemClick(int index);
    }
    private OnPicItemClick onPicItemClick;

    private void init(){
        removeAllViews();

        sudokuContainer = new LinearLayout(getContext());
        sudokuContainer.setOrientation(LinearLayout.VERTICAL);
        mainImage = new ImageView(getContext());
        // Id 0 makes a click on the single image report index 0, the same as the first cell.
        mainImage.setId(0);
        mainImage.setBackgroundColor(0xffdedede);
        mainImage.setVisibility(GONE);
        // Caps the single image at half the screen width on both axes.
        int maxLen = ContextUtils.getScreenSize()[0]/2;
        mainImage.setMaxHeight(maxLen);
        mainImage.setMaxWidth(maxLen);
        mainImage.setOnClickListener(this);
        addView(mainImage);
        addView(sudokuContainer);

        // 初始化为3行3列
        for(int i = 0;i < 3;i++){
            LinearLayout linearLayout = new LinearLayout(getContext());
            sudokuContainer.addView(linearLayout);
            for(int j = 0;j < 3;j++){
                ImageView imageView = new ImageView(getContext());
                linearLayout.addView(imageView);
                imageView.setId(i*3 + j);
                imageView.setOnClickListener(this);
                // Only rows 1 and 2 get a top margin and only columns 1 and 2 a left margin, so
                // the gaps fall between cells, and three cells plus two gaps fill the width.
                int l = 0,t = 0,r = 0,b = 0;
                if(i == 1 || i == 2){
                    t = edge;
                }
                if(j == 1 || j == 2){
                    l = edge;
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(l, t, r, b);
                imageView.setLayoutParams(lp);

                cache.add(imageView);
            }
        }
    }

    public SudokuImageView setSideLen(int sideLen){
        this.loadSideLen = sideLen;
        return this;
    }

    public SudokuImageView setLoader(Picasso pacasso){
        this.picasso = pacasso;
        return this;
    }
    public SudokuImageView setPaths(List<String> paths){
        this.paths = paths;
        requestLayout();
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Side = (width - 2*edge)/3: a width of 1000 with an edge of 12 gives (1000 - 24)/3 = 325.
        if((getMeasuredWidth() > 0 && getMeasuredHeight() > 0) && !initSideLen){
            initSideLen((getMeasuredWidth() - edge*2)/3);
        }
    }

    /**
     * Runs once, so later size changes leave the cells at their first size.
     */
    void initSideLen(int sideLne){
        this.initSideLen = true;
        for (int i = 0;i < cache.size();i++){
            ImageView imageView = cache.get(i);
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.width = sideLne;
            lp.height = sideLne;
            imageView.setLayoutParams(lp);
        }
    }

    public void load(){
        if(getPathCount() == 1){
            sudokuContainer.setVisibility(GONE);
            mainImage.setVisibility(VISIBLE);
            ViewGroup.LayoutParams lp = mainImage.getLayoutParams();
            int maxLen = ContextUtils.getScreenSize()[0]/2; //maxWidth为屏幕的1/2
            float netWidth,netHeight;
            String url = paths.get(0);
            try{
                // The part after the first "_" must be exactly "<width>X<height>": "img_800X600"
                // gives 800 and 600, and any part that fails to parse falls into the catch.
                String[] xes= url.split("_")[1].split("X");
                netWidth = Float.parseFloat(xes[0]);
                netHeight = Float.parseFloat(xes[1]);
                // With maxLen 540, 400x300 stays as is, 1080x720 has ratio 1.5 and becomes
                // 540x360, and 720x1080 becomes 360x540. A square of 540 or more goes to the else
                // branch with ratio 1 and becomes maxLen square.
                if(netWidth < maxLen && netHeight < maxLen){ // 原图片比最大尺寸小，原样显示
                    lp.width = (int) netWidth;
                    lp.height = (int) netHeight;
                }else{ // 图片比最大尺寸大
                    if(netWidth > netHeight){
                        float netCoefficient = netWidth/netHeight;
                        lp.width = maxLen;
                        lp.height = (int)(maxLen/netCoefficient);
                    }else{
                        float netCoefficient = netHeight/netWidth;
                        lp.height = maxLen;
                        lp.width = (int)(maxLen/netCoefficient);
                    }
                }
            }catch (Exception e){
                // 网络格式错误
                lp.height = LayoutParams.WRAP_CONTENT;
                lp.width = LayoutParams.WRAP_CONTENT;
            }
            mainImage.setLayoutParams(lp);
            url = ImageUrlUtils.scaleByMaxLength(url,maxLen);
            RequestCreator creator = picasso.load(url);
            // WRAP_CONTENT is negative, so the fallback case loads without a resize.
            if(lp.height > 0 && lp.width > 0){
                creator.resize((int)(lp.width*scaleCoefficient),(int)(lp.height*scaleCoefficient));
            }
            creator.placeholder(ResourcesUtils.drawable("bg_img_default")).into(mainImage);
        }else{
            sudokuContainer.setVisibility(VISIBLE);
            mainImage.setVisibility(GONE);
            // Four images form a 2x2 block from cells 0, 1 (top row) and 3, 4 (middle row); the
            // other cells are hidden.
            if(getPathCount() == 4){
                cache.get(0).setVisibility(VISIBLE);
                cache.get(1).setVisibility(VISIBLE);
                cache.get(3).setVisibility(VISIBLE);
                cache.get(4).setVisibility(VISIBLE);
                cache.get(2).setVisibility(GONE);
                cache.get(5).setVisibility(GONE);
                cache.get(6).setVisibility(GONE);
                cache.get(7).setVisibility(GONE);
                cache.get(8).setVisibility(GONE);
            }else{
                // N paths show the first N cells in row order; the loop below needs at most nine
                // paths, because there are only nine cells.
                for(int i = 0;i < cache.size();i++){
                    if(i < getPathCount()){
                        cache.get(i).setVisibility(VISIBLE);
                    }else{
                        cache.get(i).setVisibility(GONE);
                    }
                }
            }
            for(int i = 0;i < getPathCount();i++){
                String url = paths.get(i);
                // The URL asks for a crop of loadSideLen, and Picasso then decodes it at 0.7 of
                // that size.
                url = ImageUrlUtils.centerCrop(url, loadSideLen);
                picasso.load(url).resize((int)(loadSideLen*scaleCoefficient), (int)(loadSideLen*scaleCoefficient)).placeholder(ResourcesUtils.drawable("bg_img_default")).into(getImageView(i));
            }
        }
    }

    /**
     * In the 2x2 case, path indexes 2 and 3 skip cell 2 and map to cells 3 and 4.
     */
    public ImageView getImageView(int pathIndex){
        if(getPathCount() == 4){
            if(pathIndex > 1){
                return cache.get(pathIndex + 1);
            }
        }
        return cache.get(pathIndex);
    }

    public void setOnPicItemClick(OnPicItemClick onPicItemClick) {
        this.onPicItemClick = onPicItemClick;
    }

    @Override
    public void onClick(View v) {
        // Reverses getImageView's mapping: in the 2x2 case cells 3 and 4 report indexes 2 and 3.
        int id = v.getId();
        if(onPicItemClick != null){
            if(getPathCount() == 4){
                if(id > 1){
                    id -= 1;
                }
                onPicItemClick.onPicItemClick(id);
            }else{
                onPicItemClick.onPicItemClick(id);
            }
        }


        // test
        ImageView imageView = (ImageView)v;
        // The cast needs the clicked view's drawable to be a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        Log.i("bitmap", bitmap.getWidth() + " " + bitmap.getHeight());
    }

    public int getPathCount(){
        // Null paths count as zero, so load() then takes the grid branch and hides every cell.
        return paths == null?0:paths.size();
    }
}
