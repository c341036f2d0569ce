/*
 * Lists the store's commodities from the local database in two tabs, shown and hidden, and lets
 * the user sort, add, edit, preview, copy the link of and share each one. The first fill comes
 * from ListCommodityView, which calls onModelNotify with COMMODITY_LIST. After that, each refresh
 * queries commodityDao directly through the Sorter of the active tab: a tab switch, a sort tap or
 * a return from the editor. tabIsShowingCommodity picks which of the two Sorters is used, and each
 * Sorter keeps its own sort code between taps. On every resume, checkHelpTips slides llRoot down
 * to reveal rlTips or back up, depending on the shop's service flags.
 */
package com.dalmelia.md.ui.commodity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dalmelia.md.base.BaseSearchActivity;
import com.dalmelia.md.base.widget.ActionBarHelper;
import com.dalmelia.md.base.widget.LoadingView;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.md.ui.ShareActivity;
import com.dalmelia.md.ui.WebViewActivity;
import com.dalmelia.md.ui.commodity.model.ListCommodityView;
import com.dalmelia.md.ui.micro_site.MicroSiteServiceInStoreActivity;
import com.dalmelia.md.ui.micro_site.MicroSiteServiceToHomeActivity;
import com.dalmelia.md.ui.micro_site.MicroSiteSettingActivity;
import com.dalmelia.md.utils.OnLineParams;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.mzg.core.model.Store;
import com.dalmelia.mzg.core.old.base.model.INotifyModelDelegate;
import com.dalmelia.mzg.core.old.model.dao.Commodity;
import com.dalmelia.mzg.core.old.model.dao.CommodityDao;
import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * Acts as the listener for its own list rows, row buttons, sort bars, tabs, header links and
 * action-bar buttons, so all of them route through the methods below.
 */
public class ListCommodityActivity extends BaseSearchActivity implements AdapterView.OnItemClickListener, OnCommodityItemClickListener, View.OnClickListener, INotifyModelDelegate, RadioGroup.OnCheckedChangeListener {

    private CommodityAdapter adapter;
    private ListCommodityView listCommodityModel;
    private ListView listView;
    private View avAdd;
    /**
     * Current store from AppRuntime; its id goes into every commodity URL and its service flags
     * decide the help tips.
     */
    private Store shop;
    private LoadingView loadingView;
    /**
     * True while rlTips is revealed; checkHelpTips flips it as soon as an animation is scheduled,
     * before that animation runs.
     */
    private boolean isShowingHelpTips = false;
    private View rlTips;
    private View llRoot;
    private View tvToStore;
    private View tvToCustomer;
    private View tvBoth;
    private RadioGroup rgTab;
    /**
     * Selects which Sorter serves refreshes: true for the rbShow tab, false for the rbNoShow tab.
     */
    private boolean tabIsShowingCommodity = true;
    private View llOrderCountSort;
    private View llCreatedTimeSort;
    CommodityDao commodityDao;
    /**
     * Each tab has its own Sorter, so toggling the order on one tab leaves the other alone; both
     * start on code 10, and noShowingSorter filters on show = 0.
     */
    private Sorter showingSorter = new Sorter();
    private Sorter noShowingSorter = new Sorter().filterNoShowing();
    private boolean isEmpty;
    private View svEmpty;

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {

        View inflate = View.inflate(this, ResourcesUtils.layout("activity_list_commodity"), null);
        useCustomActionBar(inflate);
        // shop and commodityDao are set before initView, which wires the listeners that build URLs
        // from shop and query commodityDao.
        shop = AppRuntime.getShop();
        commodityDao = (CommodityDao) AppRuntime.getDao(Commodity.class);
        initView();
    }

    @Override
    public void handleActionBar(ActionBarHelper.ActionBar actionBar) {
        actionBar.needBack();
        actionBar.setBackgroundResid(ResourcesUtils.color("micro_color"));
        actionBar.setSubTitle("微名片");
        setTitle("服务");
        // The right button's id is the nav_add drawable id, so onClick recognises it by comparing
        // against ResourcesUtils.drawable rather than a view id.
        ActionBarHelper.RightBtnInfo btnInfo = new ActionBarHelper.RightBtnInfo();
        btnInfo.id = ResourcesUtils.drawable("nav_add");
        btnInfo.imageResId = ResourcesUtils.drawable("nav_add");
        actionBar.setRightBtn(new ActionBarHelper.RightBtnInfo[]{btnInfo});
        actionBar.setOnRightBtnClick(this);
        super.handleActionBar(actionBar);
    }

    private void initView() {
        svEmpty = findViewById(ResourcesUtils.id("svEmpty"));
        llCreatedTimeSort = findViewById(ResourcesUtils.id("llCreatedTimeSort"));
        llOrderCountSort = findViewById(ResourcesUtils.id("llOrderCountSort"));
        llCreatedTimeSort.setOnClickListener(this);
        llOrderCountSort.setOnClickListener(this);
        avAdd = findViewById(ResourcesUtils.id("avAdd"));
        rlTips = findViewById(ResourcesUtils.id("rlTips"));
        llRoot = findViewById(ResourcesUtils.id("llRoot"));
        tvToStore = findViewById(ResourcesUtils.id("tvToStore"));
        tvToCustomer = findViewById(ResourcesUtils.id("tvToCustomer"));
        tvBoth = findViewById(ResourcesUtils.id("tvBoth"));

        rgTab = (RadioGroup) findViewById(ResourcesUtils.id("rgTab"));
        rgTab.setOnCheckedChangeListener(this);

        tvBoth.setOnClickListener(this);
        tvToCustomer.setOnClickListener(this);
        tvToStore.setOnClickListener(this);
        avAdd.setOnClickListener(this);

        loadingView = (LoadingView) findViewById(ResourcesUtils.id("loading_wrap"));
        loadingView.init();
        listView = (ListView) findViewById(ResourcesUtils.id("listView"));
        listView.setOnItemClickListener(this);
        listCommodityModel = new ListCommodityView();
        adapter = new CommodityAdapter(context);
        adapter.setOnCommodityItemClickListener(this);
        listView.setAdapter(adapter);
        // The model reports its loading state to loadingView, and this activity is registered as a
        // delegate before load() is called, so the COMMODITY_LIST notification from that load
        // reaches onModelNotify.
        listCommodityModel.setStatusDelegate(loadingView);
        listCommodityModel.addIntoINotifyModelDelegates(this);
        listCommodityModel.load();

    }

    /**
     * Opens the tapped commodity in EditCommodityActivity, looking it up by the row id cast to
     * int.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Commodity item = adapter.getItem((int) id);
        editCommodity(item);
    }

    /**
     * Copies the public page URL, formatted with the shop id then the commodity id, and confirms
     * with a toast.
     */
    private void copyCommodityUrl(Commodity item) {
        ContextUtils.copyTheStringToClipboard(String.format(UrlConfig.H5_Url.Commodity, shop.getId(), item.getId()));
        ToastUtils.showCommonSafe(this, ResourcesUtils.string("copy_text_toast"));
    }


    private void editCommodity(Commodity item) {
        Intent i = new Intent(this, EditCommodityActivity.class);
        i.putExtra("commodity", item);
        // Request code 32; onActivityResult does not look at the code, so a successful edit
        // triggers the same refresh as an add.
        startActivityForResult(i, 32);
    }


    /**
     * The page loaded is the preview URL, while the share parameters passed along point at the
     * normal commodity URL from getShareParams.
     */
    private void previewCommodity(Commodity item) {
        Intent i = new Intent(this, WebViewActivity.class);
        i.putExtra("title", "服务预览-" + item.getTitle());
        i.putExtra("color", ResourcesUtils.color("micro_color"));

        ShareActivity.ShareParams shareParams = getShareParams(item);
        i.putExtra("share_params", shareParams);

        i.putExtra("url", String.format(UrlConfig.H5_Url.CommodityPreview, shop.getId(), item.getId()));
        startActivity(i);
    }

    /**
     * Builds share data from the online-config templates: the content template is filled with
     * title then price, and the target is the same URL that copyCommodityUrl copies.
     */
    private ShareActivity.ShareParams getShareParams(Commodity item) {
        OnLineParams onLineParams = OnLineParams.getInstance();
        String url = String.format(UrlConfig.H5_Url.Commodity, shop.getId(), item.getId());
        // Takes the first image, or null when the commodity has an empty image list.
        String images = item.getImages().isEmpty() ? null : item.getImages().get(0);
        ShareActivity.ShareParams shareParams = new ShareActivity.ShareParams();
        shareParams.setTargetUrl(url);
        shareParams.setContent(String.format(onLineParams.getShare_commodity_content(), item.getTitle(), item.getPrice()));
        shareParams.setTitle(onLineParams.getShare_commodity_title());
        shareParams.setImageUrl(images);
        return shareParams;
    }


    public void shareProduct(Commodity item) {
        final ShareActivity.ShareParams shareParams = getShareParams(item);
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("share_params", shareParams);
        startActivity(intent);
    }

    /**
     * Runs for any request code; on RESULT_OK it re-queries the active tab with its Sorter's
     * current code, so a new or edited commodity appears without losing the chosen order. Other
     * result codes leave the list untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            svEmpty.setVisibility(View.GONE);
            if (tabIsShowingCommodity) {
                adapter.updateData(showingSorter.find());
                adapter.notifyDataSetChanged();
            } else {
                adapter.updateData(noShowingSorter.find());
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Row buttons report the adapter position, which is resolved through adapter.getItem before
     * acting.
     */
    @Override
    public void onPreViewClick(int position) {
        previewCommodity(adapter.getItem(position));
    }

    @Override
    public void onCopyClick(int position) {
        copyCommodityUrl(adapter.getItem(position));
    }

    @Override
    public void onShareClick(int position) {
        shareProduct(adapter.getItem(position));
    }

    /**
     * Only the COMMODITY_LIST action is handled; any other action from the model is ignored.
     */
    @Override
    public void onModelNotify(String action, Object params) {
        if ("COMMODITY_LIST".equals(action)) {
            List<Commodity> items = listCommodityModel.getItems();
            changeCommodityCount(items);
        }
    }

    /**
     * A null or empty list shows svEmpty and leaves the adapter's previous rows in place;
     * otherwise the list replaces the adapter data.
     */
    void changeCommodityCount(List<Commodity> items) {
        if (items == null || items.size() == 0) {
            svEmpty.setVisibility(View.VISIBLE);
        } else {
            svEmpty.setVisibility(View.GONE);
            adapter.updateData(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (ResourcesUtils.id("avAdd") == id) {
            Intent i = new Intent(this, EditCommodityActivity.class);
            startActivityForResult(i, 1);
        } else if (ResourcesUtils.id("tvToCustomer") == id) {
            Intent i = new Intent(this, MicroSiteServiceToHomeActivity.class);
            startActivity(i);
        } else if (ResourcesUtils.id("tvToStore") == id) {
            Intent i = new Intent(this, MicroSiteServiceInStoreActivity.class);
            startActivity(i);
        } else if (ResourcesUtils.id("tvBoth") == id) {
            enterMicroSetting();
        } else if (id == ResourcesUtils.id("llOrderCountSort")) {
            if (tabIsShowingCommodity) {
                adapter.updateData(showingSorter.sortBySaleCount().find());
                adapter.notifyDataSetChanged();
            } else {
                adapter.updateData(noShowingSorter.sortBySaleCount().find());
                adapter.notifyDataSetChanged();
            }
        } else if (id == ResourcesUtils.id("llCreatedTimeSort")) {
            if (tabIsShowingCommodity) {
                adapter.updateData(showingSorter.sortByCreatedTime().find());
                adapter.notifyDataSetChanged();
            } else {
                adapter.updateData(noShowingSorter.sortByCreatedTime().find());
                adapter.notifyDataSetChanged();
            }
        } else if (id == ResourcesUtils.drawable("nav_search")) {
            startSearchViewAnimation();
        } else if (id == ResourcesUtils.drawable("nav_add")) {
            Intent i = new Intent(this, EditCommodityActivity.class);
            startActivityForResult(i, 1);
        }
    }

    private void enterMicroSetting() {
        Intent i = new Intent(this, MicroSiteSettingActivity.class);
        startActivity(i);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, before super.onResume, so the shop's service flags are read again
        // each time the screen returns.
        checkHelpTips();
        super.onResume();
    }


    private void checkHelpTips() {
        // When there are commodities, the tips are shown while neither service is enabled
        // and hidden again once one of them is.
        int count = 0;
        // If countOf throws, count stays 0 and the tips are left as they are.
        try {
            count = (int) commodityDao.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // True when the enabled state equals isShowingHelpTips: no service with tips hidden means
        // reveal, and a service with tips shown means hide. The other two combinations change
        // nothing.
        if (count != 0
                && ((shop.isServiceToHome() || shop.isServiceInStore())
                != !isShowingHelpTips
        )
                ) {
            if (isShowingHelpTips) {
                // Both animations are posted to run 100 ms later on llRoot's queue instead of
                // inside onResume.
                llRoot.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Hiding slides llRoot back to 0 over 800 ms; rlTips keeps its visibility.
                        llRoot.animate()
                                .translationY(0)
                                .setDuration(800)
                                .start();
                    }
                }, 100);

            } else {
                llRoot.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Revealing makes rlTips visible and pushes llRoot down by the height of
                        // rlTips over 500 ms.
                        rlTips.setVisibility(View.VISIBLE);
                        llRoot.animate()
                                .translationY(rlTips.getHeight())
                                .setDuration(500)
                                .start();
                    }
                }, 100);
            }
            // Flipped now, before the posted animation runs, so a later check already sees the new
            // state.
            isShowingHelpTips = !isShowingHelpTips;
        }
    }

    /**
     * Switching tabs replaces that tab's Sorter, so its order resets to code 10 instead of keeping
     * the last sort.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == ResourcesUtils.id("rbShow")) {
            tabIsShowingCommodity = true;
            showingSorter = new Sorter();
            adapter.updateData(showingSorter.find());
            adapter.notifyDataSetChanged();
        } else if (checkedId == ResourcesUtils.id("rbNoShow")) {
            tabIsShowingCommodity = false;
            noShowingSorter = new Sorter().filterNoShowing();
            adapter.updateData(noShowingSorter.find());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the query for one tab from a sort code and a show filter; each setter returns the
     * same instance so calls can be chained before find().
     */
    class Sorter {

        int sortType = 10;   //10:createdTime 11:createdTime 20:saleCount 21:saleCount

        int show = 1;  //0 1

        public Sorter() {

        }


        /**
         * Toggles 10 and 11, and starts at 10 from any other code. Example: a new Sorter holds 10,
         * the first tap gives 11 and the second gives 10 again.
         */
        public Sorter sortByCreatedTime() {
            if (sortType == 10) {
                return sortBy(11);
            } else if (sortType == 11) {
                return sortBy(10);
            } else {
                return sortBy(10);
            }
        }


        /**
         * Toggles 20 and 21, and starts at 20 from a created-time code.
         */
        public Sorter sortBySaleCount() {
            if (sortType == 20) {
                return sortBy(21);
            } else if (sortType == 21) {
                return sortBy(20);
            } else {
                return sortBy(20);
            }
        }


        private Sorter sortBy(int sortType) {
            this.sortType = sortType;
            return this;
        }

        public Sorter filterShowing() {
            this.show = 1;
            return this;
        }

        public Sorter filterNoShowing() {
            this.show = 0;
            return this;
        }

        /**
         * Selects rows whose show column equals show, ordered by createdTime or saleCount. The
         * ascending flag passed to orderBy is true only for codes 11 and 21, so codes 10 and 20
         * list the newest or best-selling first.
         */
        public List<Commodity> find() {
            try {
                if (sortType == 10 || sortType == 11) {
                    return commodityDao.queryBuilder()
                            .orderBy("createdTime", sortType == 11)
                            .where()
                            .eq("show", show)
                            .query();
                } else if (sortType == 20 || sortType == 21) {
                    return commodityDao.queryBuilder()
                            .orderBy("saleCount", sortType == 21)
                            .where()
                            .eq("show", show)
                            .query();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // Reached when the query throws or when sortType is none of the four codes.
            return null;
        }
    }


}
