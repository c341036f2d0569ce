/*
 * Shows gallery pictures full-screen in a ViewPager and lets the user tick or untick each one
 * against the shared SelectImageService singleton. onWmCreate fills paths either from the
 * service's current picks or from every local image, then initView wires the pager and the tick
 * box. notifyPageChange re-syncs the box, the "n/total" title and the action-bar count after every
 * page change or tick. Selection lives in the service, not here; this activity reports only
 * whether the pick was finished, through "allfinish". rightButton stays null until
 * onCreateOptionsMenu runs, so the count is refreshed both from notifyPageChange and once the menu
 * exists.
 */
package com.dalmelia.md.ui.images;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.mzg.core.service.SelectImageService;
import com.dalmelia.utils.ResourcesUtils;

import java.util.ArrayList;

/**
 * Large view of the gallery pictures, opened on "index": the picked ones when "preview" is set,
 * otherwise every picture of the gallery grid. The box ticks or unticks the current picture.
 * Returns RESULT_OK with "allfinish" true when the user finishes the pick here, false on back.
 */
public class ShowSelectedPicActivity extends BaseActivity {

    private ViewPager showPic;
    private CheckBox cbSelect;
    private MenuItem rightButton;
    private SelectImageService service;
    private Picasso picasso;
    /**
     * Paths being paged over, fixed at creation; pager position i shows paths.get(i), and the box
     * and the title read the same index.
     */
    private ArrayList<String> paths = new ArrayList<String>();

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        setContentView(ResourcesUtils.layout("activity_show_selected_pic"));
        service = SelectImageService.getInstance();
        picasso = Picasso.with(this);
        boolean preview = getIntent().getBooleanExtra("preview", false);
        // A preview pages over a snapshot of the picks, so unticking keeps the page in place.
        if (preview) {
            // getResultImageInfoAt yields a path string here, unlike getImageInfoAt below, which
            // yields an object whose path is read.
            for (int i = 0; i < service.getSelectedImagesSize(); i++) {
                paths.add(service.getResultImageInfoAt(i));
            }
        } else {
            // The bound comes from getAllLocalImages while the items come from getImageInfoAt, so
            // both must index the same list.
            for (int i = 0; i < service.getAllLocalImages().size(); i++) {
                paths.add(service.getImageInfoAt(i).getPath());
            }
        }
        // With nothing to page, the screen closes at once with allfinish false; going on would
        // make notifyPageChange call paths.get(0) on an empty list.
        if (paths.size() == 0) {
            back();
            return;
        }
        // "index" defaults to 0 and goes to setCurrentItem, which clamps an out-of-range value to
        // the adapter's range.
        initView(getIntent().getIntExtra("index", 0));
    }

    private void initView(int current) {
        showPic = (ViewPager) findViewById(ResourcesUtils.id("vp_showPic"));
        cbSelect = (CheckBox) findViewById(ResourcesUtils.id("cb_select"));
        showPic.setAdapter(new ShowPicViewPagerAdapter());
        // Each swipe re-syncs the box, title and count to the new page.
        showPic.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyPageChange();
            }
        });
        showPic.setCurrentItem(current);
        cbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box acts on whichever page is showing at click time.
                String path = paths.get(showPic.getCurrentItem());
                // Only adding is limited: a new pick past the maximum is refused with a toast,
                // while an already-picked image can still be unticked, since selectImageByPath
                // serves both cases.
                if (!service.isImageSelected(path) && !service.canAdd()) {
                    Toast.makeText(ShowSelectedPicActivity.this,
                            "最多选择" + service.getMaxSelectNumber() + "张图片", Toast.LENGTH_SHORT).show();
                } else {
                    service.selectImageByPath(path);
                }
                // Runs after a refused add too, so the CheckBox's own checked flip is undone to
                // match the service.
                notifyPageChange();
            }
        });
        notifyPageChange();
    }

    private void notifyPageChange() {
        int current = showPic.getCurrentItem();
        cbSelect.setChecked(service.isImageSelected(paths.get(current)));
        // The title is one-based, e.g. page index 2 of 5 shows "3/5".
        setTitle((current + 1) + "/" + paths.size());
        actionBarButtonNotifyChange();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ResourcesUtils.menu("menu_create_product"), menu);
        rightButton = menu.findItem(ResourcesUtils.id("action_create_btn"));
        actionBarButtonNotifyChange();
        return true;
    }

    private void actionBarButtonNotifyChange() {
        if (rightButton != null) {
            String title = getResources().getString(ResourcesUtils.string("activity_create_product_finish_btn"));
            // The label reads the finish text followed by the picked count and the maximum, e.g.
            // "(3/9)".
            rightButton.setTitle(title + "(" + service.getSelectedImagesSize() + "/"
                    + service.getMaxSelectNumber() + ")");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourcesUtils.id("action_create_btn")) {
            // With no picks the screen stays open and only a toast shows.
            if (service.getSelectedImagesSize() == 0) {
                Toast.makeText(this, "你还一张图片都没有选呢", Toast.LENGTH_SHORT).show();
            } else {
                // The picks are committed here, as the gallery's own finish does.
                service.notifyDataSetChanged();
                Intent result = new Intent();
                result.putExtra("allfinish", true);
                setResult(RESULT_OK, result);
                finish();
            }
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves exactly like the back key.
            back();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the result always carries allfinish false instead of the
        // default canceled result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The gallery stays open and redraws its ticks and count.
     */
    private void back() {
        Intent result = new Intent();
        // RESULT_OK is used on back as well, so the caller tells the two exits apart by allfinish
        // alone.
        result.putExtra("allfinish", false);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Builds each page fresh from view_show_pic; the inflated View itself is the page key, hence
     * isViewFromObject compares identity.
     */
    class ShowPicViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = View.inflate(ShowSelectedPicActivity.this, ResourcesUtils.layout("view_show_pic"), null);
            ImageView ivImage = (ImageView) v.findViewById(ResourcesUtils.id("ivImage"));
            final ProgressBar pb = (ProgressBar) v.findViewById(ResourcesUtils.id("pb"));
            final TextView tvTips = (TextView) v.findViewById(ResourcesUtils.id("tvTips"));
            // The spinner shows until Picasso reports back; on an error the tips text replaces it.
            pb.setVisibility(View.VISIBLE);
            tvTips.setVisibility(View.GONE);
            picasso.load(paths.get(position)).into(ivImage, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    pb.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    pb.setVisibility(View.GONE);
                    tvTips.setVisibility(View.VISIBLE);
                }
            });
            // The adapter must add the page to the container itself before returning it.
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
