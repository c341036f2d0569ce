/*
 * Profile screen for one user passed in the launching intent. startActivity puts the user under
 * USER, and onWmCreate reads it back, shows the first fragment page and wires the back and
 * scroll-to-top icons. Fragments are built by reflection from fragmentClazz, get the same user in
 * their arguments and are cached per position, so showing a page again reuses its instance. The
 * activity is also the IUserProvider that fragments cast their host to. It answers the sticky
 * layout's touch question by asking the current fragment whether its list is at the top.
 */
package com.dalmelia.md.ui.community.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.md.ui.WebViewActivity;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.mzg.core.model.User;
import com.dalmelia.mzg.core.ui.StickyLayout;
import com.dalmelia.mzg.core.ui.widget.LCEManager;
import com.dalmelia.utils.ResourcesUtils;

public class UserInfoActivity extends BaseActivity implements StickyLayout
        .OnGiveUpTouchEventListener, IUserProvider,View.OnClickListener {

    public static final String USER = "user";
    private User user;
    /**
     * Only one page class is listed, so 0 is the only position changeFragment accepts. Any other
     * index throws ArrayIndexOutOfBoundsException, which its catch clauses do not handle.
     */
    private Class<? extends Fragment>[] fragmentClazz = new Class[]{
            ListFeedByUserFragment.class
    };
    /**
     * Keyed by position; giveUpTouchEvent and the top icon both read their fragment from here.
     */
    private SparseArray<Fragment> fragmentsCache = new SparseArray<>();
    private int index;
    private ImageView ivBack;
    private ImageView ivTop;

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        setContentView(ResourcesUtils.layout("activity_user_info"));
        LCEManager.getInstance().register(this);
        // initData must run before changeFragment(0), because the fragment's arguments are built
        // from user.
        initData();
        changeFragment(0);
        initView();
    }
    private void initView() {
        ivBack = (ImageView) findViewById(ResourcesUtils.id("ivBack"));
        ivBack.setOnClickListener(this);
        ivTop = (ImageView) findViewById(ResourcesUtils.id("ivTop"));
        ivTop.setOnClickListener(this);
    }

    private void initData() {
        user = (User) getIntent().getSerializableExtra(USER);
        if(user!=null&& TextUtils.isEmpty(user.getId())){

        }
    }


    void changeFragment(int position) {
        try {
            index = position;
            Class<? extends Fragment> fragmentClass = fragmentClazz[position];
            Fragment fragment = fragmentsCache.get(position);
            if (fragment == null) {
                // newInstance needs a public no-argument constructor. Its reflective failures are
                // only printed, and then no fragment is shown.
                fragment = fragmentClass.newInstance();

                Bundle bundle = new Bundle();
                bundle.putSerializable(USER, user);
                fragment.setArguments(bundle);

                fragmentsCache.put(position, fragment);
            }

            // Replacing, rather than adding, leaves one fragment in the container at a time.
            getSupportFragmentManager().beginTransaction()
                    .replace(ResourcesUtils.id("fragmentContainer"), fragment).commit();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean giveUpTouchEvent(MotionEvent event) {
        // Each cached fragment must implement ICanMove, and the page at index must already be
        // cached, which changeFragment ensures before it commits.
        return ((ICanMove) fragmentsCache.get(index)).canMove();
    }

    private void goSite(){
        if(user.getShowDetailsInSocial() == 0  ){
            if(AppRuntime.getUser().getAccount().isGM()){
                WebViewActivity.startActivity(this, "",
                        String.format(UrlConfig.H5_Url.Store, user.getId()), null, "dark",
                        ResourcesUtils.color("white"));
            }else{
                ToastUtils.showCommonSafe(context,"对方没有公开TA的微名片");
            }

        }else{
            WebViewActivity.startActivity(this, "",
                    String.format(UrlConfig.H5_Url.Store, user.getId()), null, "dark",
                    ResourcesUtils.color("white"));
        }
    }
    public static void startActivity(Context context, User user) {
        Intent i = new Intent(context, UserInfoActivity.class);
        // initData reads the user back with getSerializableExtra under the same key.
        i.putExtra(USER, user);
        context.startActivity(i);
    }

    @Override
    public User getUser_2() {
        return user;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == ResourcesUtils.id("ivBack")){
            finish();
        }else if(id == ResourcesUtils.id("ivTop")){
            // Position 0 must hold a ListFeedByUserFragment. setSelectionFromTop(0, 0) puts the
            // first row flush with the top.
            ListFeedByUserFragment fragment  = (ListFeedByUserFragment)fragmentsCache.get(0);
            fragment.getListView().setSelectionFromTop(0, 0);
        }
    }
}
