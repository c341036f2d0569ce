/*
 * Shows recommended feeds as cards in a two-column staggered grid inside an UltimateRecyclerView,
 * loading the first page through a ListFeedViewModel on creation. onModelNotify acts only on an
 * init success, replacing the list and redrawing. The view's load-more listener only logs and its
 * swipe-refresh listener is empty, while onRefreshBegin from PtrHandler calls refreshPager.
 * FeedsAdapter sizes each card's image from the width and height encoded in its first URL. A tap
 * hands that feed's URLs to the SelectImageService instance and opens PicturesDetailActivity, and
 * FeedItemDecoration spaces the cards.
 */
package com.dalmelia.md.ui.community;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.squareup.picasso.Picasso;
import com.dalmelia.md.base.BaseFragment;
import com.dalmelia.md.ui.images.PicturesDetailActivity;
import com.dalmelia.mzg.core.old.base.model.INotifyModelDelegate;
import com.dalmelia.mzg.core.old.common.utils.ContextUtils;
import com.dalmelia.mzg.core.old.common.utils.ResourcesUtils;
import com.dalmelia.mzg.core.old.model.dao.Feed;
import com.dalmelia.mzg.core.old.model.service.SelectImageService;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class ListRecommendFeedFragment2 extends BaseFragment implements INotifyModelDelegate, PtrHandler {
    private RecyclerView listView;
    private FeedsAdapter baseAdapter;
    private List<Feed> feeds = new ArrayList<>();
    private ListFeedViewModel listFeedViewModel;
    private Picasso picasso;
    private SelectImageService selectImageService;
    private PtrClassicFrameLayout refreshView;

    private UltimateRecyclerView ultimate_recycler_view;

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
        ultimate_recycler_view= (UltimateRecyclerView) view.findViewById(ResourcesUtils.id("ultimate_recycler_view"));

        ultimate_recycler_view.enableLoadmore();
        ultimate_recycler_view.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // Only logs the item count and last visible position; no further page is
                // requested.
                Log.i("---", itemsCount + " " + maxLastVisiblePosition);
            }
        });
        ultimate_recycler_view.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });

        // Two vertical columns, matching the halving in viewWidth below.
        ultimate_recycler_view.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        ultimate_recycler_view.addItemDecoration(new FeedItemDecoration());

        baseAdapter = new FeedsAdapter();
        ultimate_recycler_view.setAdapter(baseAdapter);

        listFeedViewModel.refreshPager();
        listFeedViewModel.addIntoINotifyModelDelegates(this);
    }

    @Override
    public void onModelNotify(String action, Object s) {
        // Compares against InitRecommendFeeds_Succ, which is what ListFeedViewModel actually sends.
        if (ListFeedViewModel.InitRecommendFeeds_Succ.equals(action)) {
            // The list object from the view model becomes the adapter's data; the adapter reads
            // this field on each call.
            feeds = (List<Feed>) s;
            baseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Every position below feeds.size() is Normal, and onCreateViewHolder inflates the same card
     * layout whatever the view type.
     */
    public class FeedsAdapter extends RecyclerView.Adapter<FeedCardHolder> {
        public static final int Header = 1;
        public static final int Normal = 2;
        public static final int Footer = 3;

        @Override
        public int getItemViewType(int position) {
            if (position == feeds.size()) {
                return Footer;
            }
            return Normal;
        }

        int[] bgDefaultArr = new int[]{-7564181, -858436, -5938094, -4013374, -8162201, -1721412, -3426394, -4333875, -1, -16773371, -10257541, -8773601};

        @Override
        public FeedCardHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = View.inflate(context, ResourcesUtils.layout("item_card_feed_simple"), null);


            return new FeedCardHolder(view);
        }

        @Override
        public void onBindViewHolder(FeedCardHolder viewHolder, final int position) {
            final FeedCardHolder holder = viewHolder;
            // Any exception while binding, such as a first URL without an underscore and an X in
            // the part after it, is printed and the rest of this bind is skipped.
            try {
                if(feeds.get(position).getImageUrls()!= null && feeds.get(position).getImageUrls().size() > 0) {
                    // image urls end with "_<width>X<height>"
                    String [] imageInfo = feeds.get(position).getImageUrls().get(0).split("_");
                    // Picasso loads only the part of the URL before the first underscore.
                    String url = imageInfo[0];
                    String[] sizeStr = imageInfo[1].split("X");

                    // Column width: root width minus three 7dp gutters, halved; e.g. 1080px with
                    // 7dp = 21px gives 508.
                    int viewWidth = (getRootView().getWidth() - ContextUtils.dip2px(7) * 3) / 2;
                    // Height keeps the image's aspect ratio: a suffix of 800X1200 gives 1200 / 800
                    // × 508 = 762.
                    int imageHeight = (int) (Float.parseFloat(sizeStr[1]) / Float.parseFloat(sizeStr[0]) * viewWidth);

                    Log.i("ddd", viewWidth + " X " + imageHeight + " " + getRootView().getWidth() + " " + Float.parseFloat(sizeStr[1]) / Float.parseFloat(sizeStr[0]));
                    Log.i("ddd", feeds.get(position).getImageUrls().get(0));
                    holder.ivImage.setVisibility(View.VISIBLE);
                    // The view is fixed at viewWidth × imageHeight and Picasso decodes to the same
                    // size, so the card has its final height before the image arrives.
                    holder.ivImage.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth, imageHeight));
                    picasso.load(url)
                            .placeholder(new ColorDrawable(bgDefaultArr[position % bgDefaultArr.length]))
                            .resize(viewWidth, imageHeight)
                            .into(holder.ivImage);
                }else{
                    holder.ivImage.setVisibility(View.GONE);
                }

                holder.tvContent.setText(feeds.get(position).getContent());
                // Image count, with a missing list counted as 0.
                holder.tvCount.setText((feeds.get(position).getImageUrls() == null ? 0 : feeds.get(position).getImageUrls().size()) + "张");

                // A new listener is set on each bind and captures this position, so a recycled
                // card opens the feed it currently shows.
                holder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectImageService.setNetImagesList(feeds.get(position).getImageUrls());
                        Intent i = new Intent(context, PicturesDetailActivity.class);
                        // The index passed is an index within this feed's image list; start at the
                        // first image.
                        i.putExtra("index", 0);
                        startActivity(i);
                    }
                });
            }catch(Exception e){
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            return feeds.size();
        }
    }
    public class FeedItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            // Every item gets 7dp on its left and top and nothing on its right or bottom.
            outRect.set(ContextUtils.dip2px(7), ContextUtils.dip2px(7), 0, 0);
        }
    }
    public class FeedCardHolder extends RecyclerView.ViewHolder {
        public ImageView ivImage;
        public TextView tvContent;
        public TextView tvCount;
        public View root;

        /**
         * Looks up the card's views once so binds reuse them.
         */
        public FeedCardHolder(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(ResourcesUtils.id("ivImage"));
            tvContent = (TextView) itemView.findViewById(ResourcesUtils.id("tvContent"));
            tvCount = (TextView) itemView.findViewById(ResourcesUtils.id("tvCount"));
            root = itemView;
        }
    }

    @Override
    public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
        // Defers to the library's default check for whether the content can be pulled down.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(final PtrFrameLayout frame) {
        // Starts over from the first page; the init success then replaces the list.
        listFeedViewModel.refreshPager();
    }
}
