/*
 * Puts a search layout into BaseActivity's custom bar and slides it in and out with
 * startSearchViewAnimation. Tapping the search button runs onPreSearch, onSearching and
 * onPostSearch on the entered text. While search mode is on, the back key closes it; otherwise
 * back finishes the activity. handleActionBar runs only through useCustomActionBar, so the search
 * fields are set only after a subclass calls it.
 */
package com.dalmelia.md.base;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalmelia.md.base.widget.ActionBarHelper;
import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;

/**
 * 包含actionbar搜索功能的基类
 *
 */
public abstract class BaseSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Changed only by startSearchViewAnimation, and read by the back handling.
     */
    private boolean isSearchMode = false;

    protected EditText etSearch;
    protected ImageView ivSearchBtn;

    private View searchView;

    /**
     * 添加搜索功能到actionbar
     *
     * @param actionBar
     */
    @Override
    public void handleActionBar(ActionBarHelper.ActionBar actionBar) {
        searchView = View.inflate(BaseSearchActivity.this, ResourcesUtils.layout("actionbar_search"),
                null);
        actionBar.setActionBarLayout(searchView);

        // The view starts shifted 400dp to the right; hiding it later uses its measured width
        // instead.
        searchView.setTranslationX(ContextUtils.dip2px(400));

        // The ids are looked up after setActionBarLayout, so the search layout must contain both
        // views.
        etSearch = (EditText) actionBar.findViewById(ResourcesUtils.id("etSearch"));
        ivSearchBtn = (ImageView) actionBar.findViewById(ResourcesUtils.id("ivSearchBtn"));
        ivSearchBtn.setOnClickListener(this);

        // Calls BaseActivity's hook, which is empty.
        super.handleActionBar(actionBar);
    }

    public void startSearchViewAnimation() {
        if (!isSearchMode) {
            isSearchMode = true;
            // Slides the view to its normal position over 300 ms; the else branch slides it back
            // out by its own width.
            searchView.animate().translationX(0).setDuration(300).start();
        } else {
            isSearchMode = false;
            searchView.animate().translationX(searchView.getWidth()).setDuration(300).start();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onActionBarBackButtonClick();
        }
        // Returns false for every key without calling super, so the base key handling is skipped;
        // back is handled only by the method below.
        return false;
    }

    private void onActionBarBackButtonClick() {
        if (isSearchMode) {
            startSearchViewAnimation();
            // 还原
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtils.id("ivSearchBtn")) {
            toSearch();
        }
    }

    private void toSearch() {
        String searchText = etSearch.getText().toString();
        // When onPreSearch returns false, only onSearching is skipped; onPostSearch still runs.
        if (onPreSearch(searchText)) {
            onSearching(searchText);
        }
        onPostSearch(searchText);
    }

    /**
     * 搜索之前调动这个方法，用于搜索内容比较一系列预处理
     *
     * @param searchContent
     * @return 返回false表示不需要搜索，接下来也不走搜索方法
     */
    public boolean onPreSearch(String searchContent) {
        // Accepts every text by default, including an empty one.
        return true;
    }

    /**
     * 执行搜索动作，可以做网络请求。也可以直接更新ui
     *
     * @param searchContent
     */
    public void onSearching(String searchContent) {
        // 这里进行搜索动作，可以做网络请求。也可以直接更新ui
    }

    /**
     * 搜索之后调用此方法
     *
     * @param searchContent
     */
    public void onPostSearch(String searchContent) {

    }

}
