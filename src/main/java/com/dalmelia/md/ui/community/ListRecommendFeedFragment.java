/*
 * Shows recommended feeds as two-column cards in an XListView with pull-to-refresh and pull-up
 * loading, backed by a ListFeedViewModel it registers with. Refresh calls refreshPager and
 * load-more calls nextPager. onModelNotify then replaces the list on an init success or appends to
 * it on an update success, redraws, and stops both list indicators. StaggeredAdapter reads the
 * feeds field on every call, so each change shows after notifyDataSetChanged. Tapping a card puts
 * that feed's image URLs into the SelectImageService instance and opens FeedPicDetailActivity at
 * the first image.
 */
package com.dalmelia.md.ui.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.squareup.picasso.Picasso;
import com.dalmelia.md.base.BaseFragment;
import com.dalmelia.md.base.view.XListView;
import com.dalmelia.md.base.widget.ColorDrawableWithDimensions;
import com.dalmelia.mzg.core.old.base.model.INotifyModelDelegate;
import com.dalmelia.mzg.core.old.common.utils.ContextUtils;
import com.dalmelia.mzg.core.old.common.utils.ResourcesUtils;
import com.dalmelia.mzg.core.old.model.dao.Feed;
import com.dalmelia.mzg.core.old.model.service.SelectImageService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ListRecommendFeedFragment extends BaseFragment implements INotifyModelDelegate, XListView.IXListViewListener, PLA_AdapterView.OnItemClickListener {
    private XListView listView;
    private StaggeredAdapter baseAdapter;
    private ArrayList<Feed> feeds = new ArrayList<>();
    private ListFeedViewModel listFeedViewModel;
    private ImageView iv;
    private Picasso picasso;
    private SelectImageService selectImageService;
    /**
     * Stamps the list's last-refresh label in onModelNotify.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

    @Override
    public View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        picasso = Picasso.with(context);
        View view = View.inflate(getActivity(), ResourcesUtils.layout("fragment_recommend_feeds"), null);
        listFeedViewModel = new ListFeedViewModel();
        selectImageService = SelectImageService.getInstance();
        selectImageService.setMaxSelectNumber(9);

        initView(view);
        return view;
    }

    private void initView(View view) {
        listView = (XListView) view.findViewById(ResourcesUtils.id("listView"));
        listView.setXListViewListener(this);//添加监听事件
        listView.setPullLoadEnable(true);//设置上拉刷新
        baseAdapter = new StaggeredAdapter(context);
        listView.setAdapter(baseAdapter);
        listView.setOnItemClickListener(this);
        listFeedViewModel.refreshPager();
        listFeedViewModel.addIntoINotifyModelDelegates(this);
    }

    @Override
    public void onModelNotify(String action, Object s) {
        if (ListFeedViewModel.InitRecommendFeeds_Succ.equals(action)) {
            // Replaces the whole list, so pages loaded earlier are dropped.
            feeds = (ArrayList<Feed>) s;
            baseAdapter.notifyDataSetChanged();
        } else if (ListFeedViewModel.UpdateRecommendFeeds_Succ.equals(action)) {
            feeds.addAll((ArrayList<Feed>) s);
            baseAdapter.notifyDataSetChanged();
        } else if (ListFeedViewModel.InitRecommendFeeds_Failed.equals(action)) {
            // Failures keep the current list and only redraw.
            baseAdapter.notifyDataSetChanged();
        } else if (ListFeedViewModel.UpdateRecommendFeeds_Failed.equals(action)) {
            baseAdapter.notifyDataSetChanged();
        }

        // Runs after every notification, failures included, so the refresh and load-more
        // indicators stop either way.
        listView.setRefreshTime(format.format(new Date()));
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    @Override
    public void onRefresh() {

        listFeedViewModel.refreshPager();
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the cursor taken from the last parsed feed; the result is
        // appended.
        listFeedViewModel.nextPager();
    }

    public class StaggeredAdapter extends BaseAdapter {
        /**
         * Card column width in pixels; 0 means not yet computed, and it is measured once, on the
         * first inflated card.
         */
        private int spanWidth;

        class ViewHolder {
            public ImageView ivImage;
            public TextView tvContent;
            public TextView tvCount;
            public View root;
        }

        /**
         * The context argument is not used; inflation uses the fragment's context field.
         */
        public StaggeredAdapter(Context context) {
        }

        int[] bgDefaultArr = new int[]{-7564181, -858436, -5938094, -4013374, -8162201, -1721412, -3426394, -4333875, -1, -16773371, -10257541, -8773601};

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, ResourcesUtils.layout("item_card_feed_simple"), null);
                holder.ivImage = (ImageView) convertView.findViewById(ResourcesUtils.id("ivImage"));
                holder.tvContent = (TextView) convertView.findViewById(ResourcesUtils.id("tvContent"));
                holder.tvCount = (TextView) convertView.findViewById(ResourcesUtils.id("tvCount"));
                holder.root = convertView;
                if (spanWidth == 0) {
                    // Root width minus three 7dp gutters, split over two columns; e.g. a 1080px
                    // root with 7dp = 21px gives (1080 - 63) / 2 = 508.
                    spanWidth = (getRootView().getWidth() - ContextUtils.dip2px(7) * 3) / 2;
                }
                holder.ivImage.setMaxWidth(spanWidth);
                // Caps the image at the column width and five times that height, with
                // adjustViewBounds keeping its aspect ratio.
                holder.ivImage.setMaxHeight(spanWidth * 5);

                holder.ivImage.setAdjustViewBounds(true);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

                if(feeds.get(position).getImageUrls()!= null && feeds.get(position).getImageUrls().size() > 0) {
                    holder.ivImage.setVisibility(View.VISIBLE);
                    // Requests the first image with a query string carrying spanWidth.
                    String url = feeds.get(position).getImageUrls().get(0) + "?imageView2/2/w/" + spanWidth + "/q/50/format/jpg/interlace/1";

                    // If the size cannot be read from the URL or parsed as numbers, the exception
                    // leads to the fallback below instead of failing the row.
                    try {
                        // image file names carry the original size as "_<width>X<height>"
                        String [] sizeStr = url.split("_")[1].split("X");
                        int imageHeight = (int) (Float.parseFloat(sizeStr[1]) / Float.parseFloat(sizeStr[0]) * spanWidth);
                        // Placeholder and decoded image both use spanWidth × imageHeight; the
                        // placeholder colour cycles through the 12 entries of bgDefaultArr by
                        // position, e.g. position 13 takes entry 1.
                        picasso.load(url)
                                .placeholder(new ColorDrawableWithDimensions(bgDefaultArr[position % bgDefaultArr.length], spanWidth, imageHeight))
                                .resize(spanWidth, imageHeight)
                                .into(holder.ivImage);

                    }catch (Exception e) {
                        e.printStackTrace();
                        // Fallback height is 1.5 × width, e.g. 508 gives 762, and the image is
                        // loaded without resize.
                        int imageHeight = (int) (spanWidth / 2.0f * 3f);
                        picasso.load(url)
                                .placeholder(new ColorDrawableWithDimensions(bgDefaultArr[position % bgDefaultArr.length], spanWidth, imageHeight))
                                .into(holder.ivImage);
                    }
                }else{
                    holder.ivImage.setVisibility(View.GONE);
                }

                holder.tvContent.setText("" + feeds.get(position).getContent());
                // A feed with no image list counts as 0.
                holder.tvCount.setText((feeds.get(position).getImageUrls() == null ? 0 : feeds.get(position).getImageUrls().size()) + "张");
            return convertView;
        }

        @Override
        public int getCount() {
            return feeds.size();
        }

        @Override
        public Object getItem(int position) {
            return feeds.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, which onItemClick uses to index feeds.
            return position;
        }
    }

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
        // Clears the image service before handing it this feed's URLs.
        selectImageService.clear();
        selectImageService.setNetImagesList(feeds.get((int)id).getImageUrls());
        Intent i = new Intent(context, FeedPicDetailActivity.class);
        i.putExtra("index", 0);
        startActivity(i);
    }
}
