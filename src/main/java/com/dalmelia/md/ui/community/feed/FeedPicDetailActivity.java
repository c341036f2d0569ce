/*
 * Full-screen pager over image paths taken from SelectImageService, opening at the "index" intent
 * extra, with a one-based position counter and a download button that saves the shown page's
 * bitmap to a timestamped JPEG and registers it with the media scanner. Page views are recycled:
 * destroyed views go onto a stack that instantiateItem pops before inflating, while usedHolders
 * maps each live position to its holder so the download button can find the displayed image. The
 * back key notifies the service and finishes with RESULT_OK, whereas tapping an image just
 * finishes. A title bar slides in and hides again two seconds later through a shared Handler.
 */
package com.dalmelia.md.ui.community.feed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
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

import com.squareup.picasso.Picasso;
import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.mzg.core.policy.ImageUrlUtils;
import com.dalmelia.mzg.core.service.SelectImageService;
import com.dalmelia.mzg.core.utils.BitmapUtils;
import com.dalmelia.mzg.core.utils.FileUtils;
import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;
import com.dalmelia.viewlib.photoview.PhotoViewAttacher;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Stack;

/**
 * use ViewPager to show all images the user select.
 */
public class FeedPicDetailActivity extends BaseActivity implements View.OnClickListener
{
    private TextView tvCount;
    private TextView tvPosition;
    private ViewPager viewPager;
    private viewPagerViewPagerAdapter pagerAdapter;

    private Picasso picasso;

    /**
     * Filled once in onWmCreate from the service; the adapter count and counter text read this
     * list, so later changes in the service are not seen.
     */
    private ArrayList<String> paths = new ArrayList<String>();
    private SelectImageService service;
    /**
     * Zero-based page index, shown to the user as one-based.
     */
    private int initIndex;//ViewPager初始显示索引

    private View rlTitle;
    private View ivDownload;


    @Override
    protected void onWmCreate(Bundle savedInstanceState)
    {
        setContentView(ResourcesUtils.layout("activity_feed_pic_detail"));
        picasso = Picasso.with(this);
        service = SelectImageService.getInstance();
        // Paths must be loaded before initView, which reads paths.size() for the counter and the
        // adapter count.
        paths.addAll(service.getSelectedImagesPaths());
        initData();
        initView();
    }


    private void initData()
    {
        Intent intent = getIntent();
        initIndex = intent.getIntExtra("index", 0);
    }


    /**
     * Tracks whether the title bar is slid into view, so repeated calls do not restart the same
     * animation.
     */
    boolean showing = false;

    /**
     * Each call reschedules the 2000 ms hide, so the bar disappears two seconds after the last
     * call rather than the first.
     */
    void showTool()
    {
        if (!showing)
        {
            showing = true;
            rlTitle.animate().translationY(0).setDuration(300).start();
        }
        handler.removeCallbacks(dismissToolRunnable);
        handler.postDelayed(dismissToolRunnable, 2000);
    }

    void dismissTool()
    {
        if (showing)
        {
            showing = false;
            // Moving up by the bar's own height places it just above its top edge; this relies on
            // the bar already being laid out.
            rlTitle.animate().translationY(-rlTitle.getHeight()).setDuration(300).start();
        }
    }

    protected void initView()
    {
        viewPager = (ViewPager) findViewById(ResourcesUtils.id("viewPager"));
        tvCount = (TextView) findViewById(ResourcesUtils.id("tvCount"));
        tvPosition = (TextView) findViewById(ResourcesUtils.id("tvPosition"));
        rlTitle = (RelativeLayout) findViewById(ResourcesUtils.id("rlTitle"));
        ivDownload = findViewById(ResourcesUtils.id("ivDownload"));
        ivDownload.setOnClickListener(this);

        // With 5 paths and initIndex 2, the counter reads "3 " followed by "/ 5".
        tvCount.setText("/ " + paths.size());
        tvPosition.setText((initIndex + 1) + " ");


        pagerAdapter = new viewPagerViewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(initIndex);
        // The listener is attached after the first setCurrentItem, so the starting position text
        // comes from the setText above, not from onPageSelected.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageSelected(int position)
            {
                tvPosition.setText((position + 1) + " ");
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });

        viewPager.setCurrentItem(initIndex);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        boolean processed = false;
        switch (keyCode)
        {
            // Back is always consumed here, so the default back handling never runs; the service
            // is notified before the activity closes.
            case KeyEvent.KEYCODE_BACK:
                processed = true;
                finishPicturesDetail();
                break;
            default:
                processed = super.onKeyDown(keyCode, event);
                break;
        }

        return processed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean r = super.onTouchEvent(event);

        return r;
    }

    public void finishPicturesDetail()
    {
        service.notifyDataSetChanged();
        setResult(Activity.RESULT_OK);
        finish();
    }


    /**
     * Second-resolution timestamp, so two saves within the same second produce the same file name.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == ResourcesUtils.id("ivDownload"))
        {
            ivDownload.setOnClickListener(null);
            // usedHolders is keyed by page position; the holder is null if the current page has
            // not been instantiated.
            ViewHolder current = usedHolders.get(viewPager.getCurrentItem());
            // Only a drawable that is a BitmapDrawable is saved; otherwise the click does nothing
            // and shows no message.
            if (current != null && current.ivImage.getDrawable() instanceof BitmapDrawable)
            {
                saveImage(((BitmapDrawable) current.ivImage.getDrawable()).getBitmap());
            }
            ivDownload.setOnClickListener(this);
        }
    }


    /**
     * 保存图片
     *
     * @param bitmap
     */
    void saveImage(Bitmap bitmap)
    {
        // An empty or null returned path is treated as a failed save.
        String path = BitmapUtils.saveBitmap2file(bitmap, FileUtils.getDir() + "pic_" + format.format(new Date()) + ".jpg");
        if (!TextUtils.isEmpty(path))
        {
            ToastUtils.showLongCommonSafe(this, "保存成功," + path);

            File f = new File(path);
            MediaScannerConnection.scanFile(this, new String[]{f.toString()}, null, new MediaScannerConnection.OnScanCompletedListener()
            {
                public void onScanCompleted(String path, Uri uri)
                {
                    ContentResolver cr = getContentResolver();
                    long datemodified = 0;
                    long dateadded = 0;

                    // The query may return null, in which case both timestamps stay 0 and no
                    // update is made.
                    final Cursor cursor = cr.query(uri, null, null, null, null);
                    if (cursor != null)
                    {
                        if (cursor.moveToFirst())
                        {
                            datemodified = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED));
                            dateadded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
                            cursor.close();
                        }
                    }

                    ContentValues values = new ContentValues();
                    // Seconds since the epoch currently have 10 digits, so a longer value is taken
                    // as milliseconds and divided by 1000, e.g. 1700000000123 becomes 1700000000.
                    if (datemodified > 0 && String.valueOf(datemodified).length() > 10)
                    {
                        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, datemodified / 1000);
                    }

                    // The date added is only rescaled when longer than 13 digits, so a 13-digit
                    // value is left unchanged.
                    if (dateadded > 0 && String.valueOf(dateadded).length() > 13)
                    {
                        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, dateadded / 1000);
                    }

                    // The row is only updated when at least one timestamp needed rescaling.
                    if (values.size() > 0)
                    {
                        cr.update(uri, values, null, null);
                    }

                }
            });
        }
        else
        {
            ToastUtils.showCommonSafe(this, "保存失败");
        }
    }

    Handler handler = new Handler();
    Runnable dismissToolRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            dismissTool();
        }
    };

    /**
     * viewCache holds detached page views for reuse; usedHolders maps each live position to its
     * holder and is cleared per position in destroyItem.
     */
    Stack<View> viewCache = new Stack<>();
    SparseArray<ViewHolder> usedHolders = new SparseArray<>();

    class viewPagerViewPagerAdapter extends PagerAdapter
    {

        @Override
        public int getCount()
        {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        /**
         * Removes the page, forgets its holder and pushes the view for reuse; any exception is
         * only printed.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            try
            {
                container.removeView((View) object);
                usedHolders.remove(position);
                viewCache.push((View) object);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Returning POSITION_NONE makes the pager rebuild every page whenever the adapter reports
         * a data change.
         */
        @Override
        public int getItemPosition(Object object)
        {
            return POSITION_NONE;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            final View convertView;
            final ViewHolder holder;
            // A reused view carries its holder as its tag, set in the ViewHolder constructor.
            if (!viewCache.isEmpty())
            {
                convertView = viewCache.pop();
                holder = (ViewHolder) convertView.getTag();
            }
            else
            {

                convertView = View.inflate(context, ResourcesUtils.layout("view_show_pic"), null);
                holder = new ViewHolder(convertView);
            }
            usedHolders.put(position, holder);

            // Resetting progress and tip visibility is needed because a recycled view may still
            // show the previous page's state.
            holder.pb.setVisibility(View.VISIBLE);
            holder.tvTips.setVisibility(View.GONE);
            final ViewHolder finalHolder = holder;
            // The URL is derived from the path and the screen width via
            // ImageUrlUtils.centerByWidth.
            picasso.load(ImageUrlUtils.centerByWidth(paths.get(position), ContextUtils.getScreenSize()[0])).into(holder.ivImage, new com.squareup.picasso.Callback()
            {
                @Override
                public void onSuccess()
                {
                    finalHolder.pb.setVisibility(View.GONE);
                    // The attacher is updated so its zoom state fits the newly loaded drawable.
                    finalHolder.attacher.update();
                }

                @Override
                public void onError()
                {
                    finalHolder.pb.setVisibility(View.GONE);
                    finalHolder.tvTips.setVisibility(View.VISIBLE);
                }
            });

            // Tapping the image finishes without notifying the service or setting RESULT_OK,
            // unlike the back key.
            holder.attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener()
            {
                @Override
                public void onViewTap(View view, float x, float y)
                {
                    finish();
                }
            });
            ((ViewGroup) container).addView(convertView);
            return convertView;
        }
    }

    class ViewHolder
    {
        public PhotoViewAttacher attacher;
        public ImageView ivImage;
        public ProgressBar pb;
        TextView tvTips;

        /**
         * Tags the view with this holder so instantiateItem can recover it when the view is
         * recycled.
         */
        public ViewHolder(View view)
        {
            ivImage = (ImageView) view.findViewById(ResourcesUtils.id("ivImage"));
            attacher = new PhotoViewAttacher(ivImage);
            pb = (ProgressBar) view.findViewById(ResourcesUtils.id("pb"));
            tvTips = (TextView) view.findViewById(ResourcesUtils.id("tvTips"));
            view.setTag(this);
        }
    }
}
