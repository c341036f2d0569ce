/*
 * Shows the images currently selected in SelectImageService as a swipeable pager, with one
 * zoomable page per path. The paths are copied from the service once in onWmCreate; initView then
 * wires up the adapter and page listener, and initActionBar sets the title or closes the screen if
 * nothing is selected. Pages are loaded with Picasso, and removed pages are kept in a stack for
 * reuse. Leaving through back goes through finishPicturesDetail, which notifies the service and
 * returns RESULT_OK.
 */
package com.dalmelia.md.ui.images;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;
import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.mzg.core.service.SelectImageService;
import com.dalmelia.utils.ResourcesUtils;
import com.dalmelia.viewlib.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.Stack;

public class PicturesDetailActivity extends BaseActivity {
    private ViewPager showPic;
    private CirclePageIndicator viewPagerIndicator;
    private ShowPicViewPagerAdapter pagerAdapter;
    private Picasso picasso;
    private SelectImageService service;
    protected ArrayList<ImageView> viewList = new ArrayList<ImageView>();
    /**
     * Holds a snapshot of the service's selected paths taken at creation. The adapter's page count
     * and load URLs come from this list, not from the service.
     */
    private ArrayList<String> paths = new ArrayList<String>();
    private boolean isEdit;

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        setContentView(ResourcesUtils.layout("activity_showpic"));
        showPic = (ViewPager) findViewById(ResourcesUtils.id("vp_showPic"));
        service = SelectImageService.getInstance();
        paths.addAll(service.getSelectedImagesPaths());
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        initView();
        initActionBar();
    }

    protected void initActionBar() {
        if (getActionBar() != null) {
            getActionBar().setTitle("已选择图片");
        }
        refreshViewList();

    }

    protected void initView() {
        // This is the starting page index passed by the caller, or 0 when it is absent.
        int current = getIntent().getIntExtra("index", 0);
        picasso = Picasso.with(this);
        pagerAdapter = new ShowPicViewPagerAdapter();
        showPic.setAdapter(pagerAdapter);
        showPic.setCurrentItem(current);
        findViewById(ResourcesUtils.id("viewPagerIndicator"))
                .setVisibility(View.INVISIBLE);
        showPic.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps the "(current/total)" title in step with the page the user swipes to.
                notifyActionBarDataSetChange();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        showPic.setCurrentItem(current);
    }

    /**
     * Rebuilds viewList with one ImageView per path, then closes the screen when there are no
     * paths and otherwise refreshes the title.
     */
    private void refreshViewList() {
        viewList.clear();
        for (String path : paths) {
            View view = View.inflate(this,
                    ResourcesUtils.layout("view_show_pic"), null);
            ImageView iv = (ImageView) view.findViewById(ResourcesUtils
                    .id("ivImage"));
            viewList.add(iv);
        }

        if (viewList.size() == 0) {
            this.finishPicturesDetail();
        } else {
            notifyActionBarDataSetChange();
        }

    }

    private void notifyActionBarDataSetChange() {
        if (getActionBar() != null) {
            // getCurrentItem is zero-based, hence the +1, so the first of three images shows
            // (1/3). The total comes from the service's count rather than from paths.
            getActionBar().setTitle(
                    "已选择图片(" + (showPic.getCurrentItem() + 1) + "/"
                            + service.getSelectedImagesSize() + ")");
        }
    }

    class ViewHolder {
        public ImageView ivImage;
        public PhotoViewAttacher attacher;
        public ProgressBar pb;
        TextView tvTips;

        public ViewHolder(View view) {
            this.ivImage = (ImageView) view.findViewById(ResourcesUtils
                    .id("ivImage"));
            attacher = new PhotoViewAttacher(ivImage);
            this.pb = (ProgressBar) view.findViewById(ResourcesUtils.id("pb"));
            tvTips = (TextView) view.findViewById(ResourcesUtils.id("tvTips"));
            view.setTag(this);
        }
    }

    /**
     * Holds pages removed by destroyItem so that instantiateItem can reuse them instead of
     * inflating a new layout for each page.
     */
    Stack<View> viewCache = new Stack<View>();

    class ShowPicViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ViewHolder holder;
            View v;
            // A recycled view carries its ViewHolder in its tag, which the ViewHolder constructor
            // set.
            if (!viewCache.isEmpty()) {
                v = viewCache.pop();
                holder = (ViewHolder) v.getTag();
            } else {
                v = View.inflate(context,
                        ResourcesUtils.layout("view_show_pic"), null);
                holder = new ViewHolder(v);
            }
            // Clears any state left by a previous load on a recycled view: the spinner is shown
            // and the error text hidden until Picasso reports back.
            holder.pb.setVisibility(View.VISIBLE);
            holder.tvTips.setVisibility(View.GONE);
            final ViewHolder callbackHolder = holder;
            picasso.load(paths.get(position)).into(holder.ivImage,
                    new com.squareup.picasso.Callback() {

                        @Override
                        public void onSuccess() {
                            callbackHolder.pb.setVisibility(View.GONE);
                            // The attacher recomputes its zoom state once the new drawable is in
                            // place.
                            callbackHolder.attacher.update();
                        }

                        @Override
                        public void onError() {
                            callbackHolder.pb.setVisibility(View.GONE);
                            // On failure, the spinner is replaced by the tips text.
                            callbackHolder.tvTips.setVisibility(View.VISIBLE);
                        }
                    });
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                container.removeView((View) object);
                // The removed page goes onto the cache for the next instantiateItem. If removeView
                // throws, the exception is ignored and the page is not cached.
                viewCache.push((View) object);
            } catch (Exception localException) {

            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager drop and recreate every page whenever a data set
            // change is notified.
            return POSITION_NONE;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here so that the service is notified and RESULT_OK is set before the
        // screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finishPicturesDetail();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void finishPicturesDetail() {
        service.notifyDataSetChanged();
        this.setResult(RESULT_OK);
        this.finish();
    }

}
