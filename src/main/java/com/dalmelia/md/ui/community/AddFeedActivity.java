/*
 * Screen for composing and posting a community feed entry with text, up to nine images from the
 * shared SelectImageService, optional tags and, for GM accounts, a title and link. Submitting
 * checks that there is text or at least one image, fills a Feed, classifies it with getType,
 * uploads any images first and then asks FeedViewModel to create the feed. The success callback
 * returns the feed to the caller and closes the screen. Image picking (request code 2) and tag
 * picking (request code 1) are chained in onActivityResult: choosing images without tags opens the
 * tag picker, and cancelling that picker reopens image selection.
 */
package com.dalmelia.md.ui.community;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.MyGridAdapter;
import com.dalmelia.md.base.widget.MyGridView;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.md.ui.images.PicturesDetailActivity;
import com.dalmelia.md.ui.images.SelectImageActivity;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.model.Feed;
import com.dalmelia.mzg.core.service.SelectImageService;
import com.dalmelia.mzg.core.upload.UploadCode;
import com.dalmelia.mzg.core.upload.UploadHelper;
import com.dalmelia.mzg.core.upload.UploadProgressHelper;
import com.dalmelia.utils.ResourcesUtils;
import com.dalmelia.viewlib.LinearLayout.TagsLinearLayout;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AddFeedActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, FeedViewModel.FeedListener {

    private MyGridView gridView;
    private MyGridAdapter adapter;
    private FeedViewModel addFeed;
    private Feed feed;
    private EditText etTitle;
    private EditText etUrl;
    private EditText etDesc;
    private SelectImageService selectImageService;
    private boolean backSelectImage;
    private HorizontalScrollView hsTagGroup;
    private TagsLinearLayout tagGroup;
    private View vLine;
    private LinearLayout ll_select_commodity_category;

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        setContentView(ResourcesUtils.layout("activity_add_feed"));
        // initData must run first because initView hands selectImageService to the grid adapter.
        initData();
        initView();
    }

    private void initView() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        gridView = (MyGridView) findViewById(ResourcesUtils.id("gridview"));
        adapter = new MyGridAdapter(this, selectImageService);
        adapter.setCallBack(new MyGridAdapter.ImageChangeCallBack() {
            @Override
            public void nullImage() {
                // Called by the adapter when no image remains: the tag is reset and the line and
                // category row are hidden again, undoing what onActivityResult shows after tags
                // are picked.
                feed.setTag("");
                vLine.setVisibility(View.INVISIBLE);
                ll_select_commodity_category.setVisibility(View.INVISIBLE);
            }
        });

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setNumRow(3);

        findViewById(ResourcesUtils.id("tvLeft")).setOnClickListener(this);
        findViewById(ResourcesUtils.id("tvRight")).setOnClickListener(this);
        etTitle = (EditText) findViewById(ResourcesUtils.id("etTitle"));
        etUrl = (EditText) findViewById(ResourcesUtils.id("etUrl"));
        // Title and link inputs are visible only to GM accounts; addFeed reads both fields for
        // every account.
        if (AppRuntime.getUser().getAccount().isGM()) {
            etTitle.setVisibility(View.VISIBLE);
            etUrl.setVisibility(View.VISIBLE);
        } else {
            etTitle.setVisibility(View.GONE);
            etUrl.setVisibility(View.GONE);
        }
        etDesc = (EditText) findViewById(ResourcesUtils.id("etDesc"));
        openInputMethod(etDesc);
        hsTagGroup = (HorizontalScrollView) findViewById(ResourcesUtils.id("hs_tag_group"));
        hsTagGroup.setOnClickListener(this);
        tagGroup = (TagsLinearLayout) findViewById(ResourcesUtils.id("ll_tags"));
        vLine = findViewById(ResourcesUtils.id("vLine"));
        ll_select_commodity_category = (LinearLayout) findViewById(ResourcesUtils.id("ll_select_commodity_category"));
    }

    private void initData() {
        selectImageService = SelectImageService.getInstance();
        // The service is a shared instance, so earlier selections and temporary picks are cleared
        // before this screen uses it, and the limit is set to nine images.
        selectImageService.clear();
        selectImageService.clearTmp();
        selectImageService.setMaxSelectNumber(9);
        addFeed = new FeedViewModel();
        // The view model reports results through this activity's FeedListener methods and drives
        // its progress display.
        addFeed.setListener(this);
        addFeed.setProgressDelegate(this);
        feed = new Feed();
        addFeed.setFeed(feed);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourcesUtils.id("tvRight")) {
            addFeed();
        } else if (id == ResourcesUtils.id("tvLeft")) {
            finish();
        } else if (id == ResourcesUtils.id("hs_tag_group")) {
            selectTag();
        }
    }

    private void addFeed() {
        String title = etTitle.getText().toString();
        String url = etUrl.getText().toString();
        String desc = etDesc.getText().toString();
        List<String> paths = selectImageService.getSelectedImagesPaths();
        // Rejects the post only when both the description and the images are missing; a title or
        // link alone is not enough.
        if (TextUtils.isEmpty(desc) && (paths == null || paths.size() == 0)) {
            Toast.makeText(this, "内容或图片不能为空", Toast.LENGTH_SHORT).show();
        } else {
            feed.setTitle(title);
            feed.setUrl(url);
            feed.setContent(desc);
            feed.setImageUrls(paths);
            feed.setTags(addFeed.getFeed().getTags());
            feed.setCreatedTime(System.currentTimeMillis());
            feed.setUserInfo(AppRuntime.getUser().getAccount());
            int type = getType(desc, paths, url);
            // A link post (type 3) also gets a fixed "from" text.
            if (3 == type) {
                feed.setFrom("分享了");
            }
            feed.setType(getType(desc, paths, url));
            uploadFeed(feed);
        }
    }

    /**
     * Type 3 when a link is given, else 0 for text with images, 1 for text only and 2 otherwise,
     * which after addFeed's check means images only; e.g. an empty link, text "hi" and two images
     * give 0.
     */
    private int getType(String content, List<String> images, String url) {
        return (!TextUtils.isEmpty(url)) ? 3 : (!TextUtils.isEmpty(content) && (images != null && images.size() > 0)) ? 0 : (!TextUtils.isEmpty(content)) ? 1 : 2;
    }

    private void uploadFeed(Feed feed) {
        List<String> tmpImageUrls = feed.getImageUrls();
        // Without images the feed is created at once; with images, creation waits for the upload
        // so the feed carries the uploaded keys instead of local paths.
        if (tmpImageUrls == null || tmpImageUrls.size() == 0) {
            addFeed.createFeed();
        } else {
            uploadImages(feed);
        }
    }

    private void uploadImages(final Feed feed) {
        UploadProgressHelper.upload(this, feed.getImageUrls(), new UploadHelper.Callback() {
            @Override
            protected void onSuccess(List<String> paths, List<String> allKeys) {
                // The local file paths are replaced by the keys returned from the upload before
                // the feed is created.
                feed.setImageUrls(allKeys);
                addFeed.setFeed(feed);
                addFeed.createFeed();
            }

            @Override
            public void onFailure(UploadCode code, List<String> resultKeys, List<String> errorKeys) {
                // On upload failure nothing is created and the screen stays open.
                ToastUtils.showCommonSafe(context, "上传错误");
            }
        }).start();
    }

    private void selectTag() {
        // Request code 1 marks tag selection in onActivityResult; the current tags are passed
        // along, or null when no view model exists.
        SelectFeedCategoryActivity.startActivityForResult(this, addFeed == null ? null : addFeed.getFeed().getTags(), 1);
    }

    private void startSelectImageActivity() {
        // Temporary picks are cleared before each picker launch; request code 2 marks image
        // selection.
        selectImageService.clearTmp();
        Intent i = new Intent(this, SelectImageActivity.class);
        startActivityForResult(i, 2);
    }

    private void startPicturesDetailActivity(int position) {
        Intent i = new Intent(this, PicturesDetailActivity.class);
        i.putExtra("index", position);
        startActivity(i);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A cell with a view tag opens the image picker; every other cell opens the image preview
        // at its position.
        if (view.getTag() != null) {
            startSelectImageActivity();
        } else {
            startPicturesDetailActivity(position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                adapter.notifyDataSetChanged();
                // When images are chosen and no tags exist yet, the tag picker opens
                // automatically, and backSelectImage records that it was opened from here.
                if (addFeed.getFeed().getTags() == null || addFeed.getFeed().getTags().size() <= 0) {
                    backSelectImage = true;
                    selectTag();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Cancelling image selection while no tags exist drops every selected image.
                if (addFeed.getFeed().getTags() == null || addFeed.getFeed().getTags().size() <= 0) {
                    selectImageService.clear();
                    selectImageService.clearTmp();
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            if (requestCode == 1) {
                if (resultCode == Activity.RESULT_OK) {
                    // Confirmed tags are stored on the feed and shown in the tag row, and the
                    // category row is revealed; the return skips the superclass handler in this
                    // case.
                    backSelectImage = false;
                    List<String> tags = data.getStringArrayListExtra("tag");
                    setTags(tags);
                    vLine.setVisibility(View.VISIBLE);
                    ll_select_commodity_category.setVisibility(View.VISIBLE);
                    return;
                } else if (backSelectImage) {
                    backSelectImage = false;
                    startSelectImageActivity();
                }
            }
            // Other request codes and the remaining results go to the superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void setTags(List<String> tags) {
        addFeed.getFeed().setTags(tags);
        tagGroup.addTags(tags);
    }


    public void openInputMethod(final EditText editText) {
        Timer timer = new Timer();
        // Shows the keyboard for the field 500 ms later from a Timer thread; each call creates a
        // new Timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 500);
    }

    @Override
    public void onCreateFeedSuccess(String msg) {
        Intent result = new Intent();
        // The posted feed is handed back to the calling screen in the result intent under "feed".
        result.putExtra("feed", addFeed.getFeed());
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onCreateFeedFailure(String msg) {
        ToastUtils.showCommonSafe(context, "添加失败");
    }

    /**
     * The delete and update callbacks do nothing on this screen.
     */
    @Override
    public void onDeleteFeedSuccess(String msg) {

    }

    @Override
    public void onDeleteFeedFailure(String msg) {

    }

    @Override
    public void onUpdateFeedSuccess(String msg) {

    }

    @Override
    public void onUpdateFeedFailure(String msg) {

    }

    @Override
    public void finish() {
        super.finish();
        // Applies the exit animation on every finish, including after a successful post.
        overridePendingTransition(0, ResourcesUtils.anim("anim_add_feed_out"));
    }
}
