/*
 * Full-screen pager for viewing the images selected in SelectImageService, opening at the index
 * passed in the intent. Each page is a recycled view whose holder loads its image with Picasso and
 * hooks a PhotoViewAttacher for zooming. Holders of the pages currently attached are kept in
 * usedHolders by position, so the download button can find the bitmap on screen, save it to a file
 * and have the media scanner index it. Leaving with Back notifies the service and returns
 * RESULT_OK.
 */
package com.dalmelia.md.ui.community;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.mzg.core.old.common.utils.FileUtils;
import com.dalmelia.mzg.core.old.common.utils.ResourcesUtils;
import com.dalmelia.mzg.core.old.model.service.SelectImageService;
import com.dalmelia.mzg.core.utils.BitmapUtils;
import com.dalmelia.viewlib.photoview.PhotoViewAttacher;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Stack;

/**
 * 图片详情
 */
public class FeedPicDetailActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;

    private TextView tvCount;
    private TextView tvPosition;

    private SelectImageService service;
    /**
     * Copied from the service once in onCreate, so later changes in the service do not show in
     * this pager.
     */
    private ArrayList<String> paths = new ArrayList<String>();


    private Picasso picasso;

    private int initIndex;

    private View rlTitle;
    private View ivDownload;

    private viewPagerViewPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(ResourcesUtils.layout("activity_feed_pic_detail"));
        picasso = Picasso.with(this);
        service = SelectImageService.getInstance();
        // paths must be filled before initView, which reads its size for the counter and builds
        // the adapter over it.
        paths.addAll(service.getSelectedImagesPaths());
        initData();
        initView();
        super.onCreate(savedInstanceState);
    }

    private void initData() {
        initIndex = getIntent().getIntExtra("index", 0);
    }

    /**
     * Tracks whether the title bar is on screen, so repeated showTool calls do not restart the
     * slide-in animation.
     */
    boolean showing = false;
    Handler handler = new Handler();
    Runnable dismissToolRunnable = new Runnable() {
        @Override
        public void run() {
            dismissTool();
        }
    };

    /**
     * Slides the title bar in and arms a 2000 ms timer to hide it. Each call cancels the pending
     * hide first, so the bar stays up until 2 s after the last call.
     */
    void showTool() {
        if (!showing) {
            showing = true;
            rlTitle.animate().translationY(0).setDuration(300).start();
        }
        handler.removeCallbacks(dismissToolRunnable);
        handler.postDelayed(dismissToolRunnable, 2000);
    }

    void dismissTool() {
        if (showing) {
            showing = false;
            // Moves the bar up by its own height, so it ends up fully above the top edge.
            rlTitle.animate().translationY(-rlTitle.getHeight()).setDuration(300).start();
        }
    }

    protected void initView() {
        viewPager = (ViewPager) findViewById(ResourcesUtils.id("viewPager"));

        tvCount = (TextView) findViewById(ResourcesUtils.id("tvCount"));
        tvPosition = (TextView) findViewById(ResourcesUtils.id("tvPosition"));

        rlTitle = (RelativeLayout) findViewById(ResourcesUtils.id("rlTitle"));

        ivDownload = findViewById(ResourcesUtils.id("ivDownload"));
        ivDownload.setOnClickListener(this);

        // The counter reads as position then total; for example, opening index 2 of 5 paths shows
        // "3 " and "/ 5".
        tvCount.setText("/ " + paths.size());
        tvPosition.setText((initIndex + 1) + " ");

        pagerAdapter = new viewPagerViewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(initIndex);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                tvPosition.setText((i + 1) + " ");
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.setCurrentItem(initIndex);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finishPicturesDetile, so the service is notified and a result is set,
        // rather than using the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishPicturesDetile();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void finishPicturesDetile() {
        service.notifyDataSetChanged();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourcesUtils.id("ivDownload")) {
            ivDownload.setOnClickListener(null);
            // Saves only when the current page's holder is in usedHolders and its drawable is a
            // BitmapDrawable.
            ViewHolder holder = usedHolders.get(viewPager.getCurrentItem());
            if (holder != null && holder.ivImage.getDrawable() instanceof BitmapDrawable) {
                saveImage(((BitmapDrawable) holder.ivImage.getDrawable()).getBitmap());
            }
            ivDownload.setOnClickListener(this);
        }
    }

    void saveImage(final Bitmap bitmap) {
        // The file name is "pic_" followed by the 14-digit yyyyMMddHHmmss time from format, then
        // ".jpg". An empty or null returned path is treated as failure.
        final String path = BitmapUtils.saveBitmap2file(bitmap, FileUtils.getDir() + "pic_" + format.format(new Date()) + ".jpg");
        if (!TextUtils.isEmpty(path)) {
            ToastUtils.showLongCommonSafe(this, "保存成功," + path);

            final File file = new File(path);
            // Once the file is written, the media scanner indexes it. On completion, the new
            // entry's date columns are read back and rescaled when they are too long.
            MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, final Uri imageContentUri) {
                    final ContentResolver cr = getContentResolver();
                    Cursor cursor = cr.query(imageContentUri, null, null, null, null);
                    long date_modified = 0, date_added = 0;
                    if (cursor != null && cursor.moveToFirst()) {
                        date_modified = cursor.getLong(cursor.getColumnIndex("date_modified"));
                        date_added = cursor.getLong(cursor.getColumnIndex("date_added"));
                        cursor.close();
                    }
                    ContentValues values = new ContentValues();
                    // A date_modified longer than 10 digits is divided by 1000; for example,
                    // 1234567890123 becomes 1234567890.
                    if (date_modified > 0 && String.valueOf(date_modified).length() > 10) {
                        values.put("date_modified", date_modified / 1000);
                    }
                    // date_added uses a higher threshold and is scaled only when it is longer than
                    // 13 digits.
                    if (date_added > 0 && String.valueOf(date_added).length() > 13) {
                        values.put("date_added", date_added / 1000);
                    }
                    if (values.size() > 0) {
                        cr.update(imageContentUri, values, null, null);
                    }
                }
            });

        } else {
            ToastUtils.showCommonSafe(this, "保存失败");
        }
    }

    /**
     * 时间戳名称
     */

    private SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Views of destroyed pages, reused by instantiateItem before any new layout is inflated.
     */
    Stack<View> viewCache = new Stack<>();
    /**
     * Holder of each attached page, keyed by its position. Entries are added in instantiateItem
     * and removed in destroyItem, so only the pages the pager keeps alive are present.
     */
    SparseArray<ViewHolder> usedHolders = new SparseArray<>();

    /**
     * Looks up the page's views once and stores itself as the view tag, which is how a recycled
     * view hands its holder back.
     */
    class ViewHolder {
        public PhotoViewAttacher attacher;
        public ImageView ivImage;
        public ProgressBar pb;
        TextView tvTips;

        public ViewHolder(View view) {
            ivImage = (ImageView) view.findViewById(ResourcesUtils.id("ivImage"));
            attacher = new PhotoViewAttacher(ivImage);
            pb = (ProgressBar) view.findViewById(ResourcesUtils.id("pb"));
            tvTips = (TextView) view.findViewById(ResourcesUtils.id("tvTips"));
            view.setTag(this);
        }
    }

    /**
     * Builds one page per entry in paths, recycling detached page views through viewCache.
     */
    class viewPagerViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            try {
                container.removeView((View) obj);
                // Keeps usedHolders in step with the attached pages; any exception here is only
                // printed.
                usedHolders.remove(position);
                viewCache.push((View) obj);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            ViewHolder holder;
            // A reused view keeps its old image until Picasso replaces it. The progress bar and
            // tips are reset below for both new and reused views.
            if (!viewCache.isEmpty()) {
                view = viewCache.pop();
                holder = (ViewHolder) view.getTag();
            } else {
                view = View.inflate(context, ResourcesUtils.layout("view_show_pic"), null);
                holder = new ViewHolder(view);
            }
            // Registered before loading, so the download button can reach this page while its
            // image is still loading; the drawable check in onClick covers that case.
            usedHolders.put(position, holder);
            holder.pb.setVisibility(View.VISIBLE);
            holder.tvTips.setVisibility(View.GONE);
            final ViewHolder holder1 = holder;
            // A fixed query suffix is added to every path. On success the attacher is updated so
            // zooming fits the new image; on error the tips text is shown instead.
            picasso.load(paths.get(position) + "?imageView2/2/w/1080/format/jpg/interlace/1").into(holder.ivImage, new Callback() {
                @Override
                public void onSuccess() {
                    holder1.pb.setVisibility(View.GONE);
                    holder1.attacher.update();
                }

                @Override
                public void onError() {
                    holder1.pb.setVisibility(View.GONE);
                    holder1.tvTips.setVisibility(View.VISIBLE);
                }
            });

            container.addView(view);

            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page whenever notifyDataSetChanged is
            // called on the adapter.
            return POSITION_NONE;
        }
    }

}
