/*
 * Shows a paged list of feeds with a notice bar above it. The presenter is an anonymous
 * ListFeedPresenter that takes its pager model and request class from the overridable hooks
 * getPagerModel and getRequestClass. When a hook returns null, the presenter's defaults are used,
 * and the default model gets a sector from the user's account. init registers a listener with the
 * community alarm observer that shows the bar with the count, and onDestroy unregisters it. A feed
 * returned from another screen with request code 53 is inserted at the top of the list.
 */
package com.dalmelia.md.ui.community.base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalmelia.http.BaseListRequest;
import com.dalmelia.http.PagerModel;
import com.dalmelia.md.alarm.DiscoverAlarmManager;
import com.dalmelia.md.ui.community.message.CircleMessageActivity;
import com.dalmelia.md.ui.manager.SharePrefrenceManager;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.alarm.Alarm;
import com.dalmelia.mzg.core.alarm.AlarmAble;
import com.dalmelia.mzg.core.http.ListAllFeedRequest;
import com.dalmelia.mzg.core.model.Feed;
import com.dalmelia.mzg.core.ui.activity.BaseViewHolder;
import com.dalmelia.mzg.core.ui.activity.SimplePagerFragment;
import com.dalmelia.mzg.core.ui.activity.WmBaseAdapter;
import com.dalmelia.mzg.core.utils.StringUtils;
import com.dalmelia.utils.ResourcesUtils;

import java.util.ArrayList;

/**
 * 功能描述：社区的广场和关注的社区都是用这个列表显示
 */
public class ListFeedFragment extends SimplePagerFragment<ListFeedPresenter,Feed> implements IListFeedMvpView,View.OnClickListener{
   private View rlNotice;
   private TextView tvNoticeTitle;
   private AlarmAble alarmAble;

   @Override
   protected int getLayoutResId() {
      return ResourcesUtils.layout(context, "fragment_feed_with_community_notice");
   }

   @Override
   protected ListFeedPresenter createPresenter() {
      // The anonymous subclass lets subclasses of this fragment swap the pager model or request
      // class without writing their own presenter.
      return new ListFeedPresenter(context) {
         @Override
         protected PagerModel createPagerModel(PagerModel.Callback cb) {
            PagerModel pagerModel = ListFeedFragment.this.getPagerModel(cb);
            // A model supplied by getPagerModel is used unchanged; only the default model gets its
            // sector set.
            if (pagerModel == null)
            {
               pagerModel = super.createPagerModel(cb);
               // Fan accounts use the sector stored in preferences (30 if none). Other accounts
               // use their own sector, which must parse as an integer. The cast requires the
               // default request to be a ListAllFeedRequest.
               if(AppRuntime.getUser().getAccount().isFan())
               {
                  ((ListAllFeedRequest)pagerModel.getRequest()).setSector(SharePrefrenceManager.getInstance().getSharedPreference().getInt("sector",30));
               }
               else
               {
                  ((ListAllFeedRequest)pagerModel.getRequest()).setSector(Integer.parseInt(AppRuntime.getUser().getAccount().getSector()));
               }
            }
            return pagerModel;
         }

         @Override
         protected Class<? extends BaseListRequest<Feed>> getRequestClass() {
            Class<? extends BaseListRequest<Feed>> requestClass = ListFeedFragment.this.getRequestClass();
            if (requestClass == null)
               requestClass = super.getRequestClass();
            return requestClass;
         }
      };
   }

   /**
    * Hook for subclasses: a non-null class replaces the presenter's default request class.
    */
   protected Class<? extends BaseListRequest<Feed>> getRequestClass()
   {
      return null;
   }

   @Override
   protected void init(View rootView) {
      rlNotice = rootView.findViewById(ResourcesUtils.id("rlNotice"));
      tvNoticeTitle = (TextView)rootView.findViewById(ResourcesUtils.id("tvNoticeTitle"));
      rlNotice.setOnClickListener(this);
      alarmAble = new AlarmAble() {
         @Override
         public void updateAlarm(Alarm alarm) {
            // A null alarm or a zero count hides the bar; e.g. a count of 3 shows 3条动态通知.
            if(alarm != null && alarm.getCount()>0){
               tvNoticeTitle.setText(StringUtils.join(alarm.getCount(),"条动态通知"));
               rlNotice.setVisibility(View.VISIBLE);
            }else{
               rlNotice.setVisibility(View.GONE);
            }

         }
      };
      DiscoverAlarmManager.getInstance().getCommunityObserver().register(alarmAble);
   }

   /**
    * Hook for subclasses: a non-null model is used as is, skipping the sector setup.
    */
   protected PagerModel getPagerModel(PagerModel.Callback callback){
      return null;
   }

   @Override
   protected Class<? extends BaseViewHolder<Feed>> getViewHolder() {
      return FeedCardViewHolder.class;
   }

   /**
    * Registers two holder types, plain and shared feed cards, which getAdapter passes to
    * FeedAdapter.
    */
   protected ArrayList<Class<? extends BaseViewHolder>> getHoldTypeList(){
      ArrayList<Class<? extends BaseViewHolder>> classes = new ArrayList<Class<? extends BaseViewHolder>>();
      classes.add(FeedCardViewHolder.class);
      classes.add(ShareFeedCardViewHolder.class);
      return classes;
   }
   public void addFeedAtFirst(Feed feed){
      // Does nothing before the adapter exists or for a null feed; the full refresh makes the new
      // first item appear at once.
      if(adapter!= null && feed != null){
         adapter.addAtFirst(feed);
         //直接刷新UI
         adapter.notifyDataSetChanged();
      }

   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if(resultCode == Activity.RESULT_OK){
         // Request code 53 returns a feed in the "feed" extra, which is placed first in the list.
         if(requestCode == 53){
            Feed feed = (Feed)data.getSerializableExtra("feed");
            addFeedAtFirst(feed);
         }
      }
   }

   @Override
   protected WmBaseAdapter getAdapter() {
      return new FeedAdapter(context, getHoldTypeList());
   }


   @Override
   public void onClick(View v) {
      if(v.getId() == ResourcesUtils.id("rlNotice")){
         Intent i = new Intent(context, CircleMessageActivity.class);
         startActivity(i);
      }
   }

   @Override
   public void onDestroy() {
      // Unregisters before super so the observer stops updating this fragment's views.
      DiscoverAlarmManager.getInstance().getCommunityObserver().unregister(alarmAble);
      super.onDestroy();
   }

}
