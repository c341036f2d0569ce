/*
 * Shows a mission screen: a list of missions, each with a pie chart of its progress, under a
 * header pie chart and percentage for all missions together. ListMissionViewModel fetches the list
 * on every onResume and hands it back through onModelNotify, which sums the counts and refreshes
 * the adapter. Tapping row 0 to 4 starts one of five activities for a result. Coming back from one
 * of them resumes this screen, so the missions are fetched again.
 */
package com.dalmelia.md.ui.mission;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.ActionBarHelper;
import com.dalmelia.md.base.widget.PieGraphView;
import com.dalmelia.md.base.widget.ViewHolderHelper;
import com.dalmelia.md.ui.commodity.ListCommodityActivity;
import com.dalmelia.md.ui.customr.ListCustomerActivity;
import com.dalmelia.md.ui.mission.model.ListMissionViewModel;
import com.dalmelia.md.ui.order.ListOrderActivity;
import com.dalmelia.md.ui.product.ListProductActivity;
import com.dalmelia.md.ui.setting.UserSettingActivity;
import com.dalmelia.mzg.core.model.Mission;
import com.dalmelia.mzg.core.old.base.model.INotifyModelDelegate;
import com.dalmelia.mzg.core.ui.activity.BaseSimpleAdapter;
import com.dalmelia.mzg.core.ui.activity.BaseViewHolder;
import com.dalmelia.utils.ResourcesUtils;

import java.util.List;

public class MissionActivity  extends BaseActivity implements INotifyModelDelegate, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Created in onWmCreate with this activity subscribed as a delegate; onResume calls request on
     * it.
     */
    ListMissionViewModel listMissionViewModel;

    private PieGraphView pgTotalRate;
    private TextView tvTotalRate;
    private ListView listView;
    private PieGraphView pgRate0;
    private PieGraphView pgRate1;
    private PieGraphView pgRate2;
    private PieGraphView pgRate3;
    private PieGraphView pgRate4;
    private Picasso picasso;

    /**
     * Built in initView with MissionHolder as the row class; setupDataToView replaces its data on
     * each notify.
     */
    BaseSimpleAdapter<Mission> adapter;

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        useCustomActionBar(ResourcesUtils.layout("activity_mission"));
        listMissionViewModel = new ListMissionViewModel();
        // Subscribes this activity so that onModelNotify receives the parsed mission list.
        listMissionViewModel.addIntoINotifyModelDelegates(this);
        initView();
    }

    @Override
    protected void onResume() {
        // Requesting on each resume, not only at creation, reloads progress after returning from
        // any screen opened by a row tap.
        listMissionViewModel.request();
        super.onResume();
    }

    @Override
    public void handleActionBar(ActionBarHelper.ActionBar bar) {
        bar.needBack();
        bar.setBackgroundResid(ResourcesUtils.color("main_color"));
        setTitle("新手任务");
    }

    private void initView(){
        pgTotalRate = (PieGraphView) findViewById(ResourcesUtils.id("pgTotalRate"));
        tvTotalRate = (TextView) findViewById(ResourcesUtils.id("tvTotalRate"));
        listView = (ListView) findViewById(ResourcesUtils.id("listView"));
        listView.setOnItemClickListener(this);
        // The adapter gets the holder class rather than holder instances; MissionHolder builds
        // each row view and binds one Mission to it.
        adapter = new BaseSimpleAdapter<Mission>(context, MissionHolder.class);
        listView.setAdapter(adapter);
    }

    @Override
    public void onModelNotify(String s, Object o) {
        // The tag argument is ignored and the payload is cast unchecked; ListMissionViewModel
        // sends a List<Mission>, and a payload that is not a List would throw here.
        List<Mission> missionList = (List<Mission>) o;
        setupDataToView(missionList);
    }

    private void setupDataToView(List<Mission> missionList){
        // The totals are summed over all missions so the header pie shows overall progress; an
        // empty list leaves both at 0.
        int targetNum =0, completedNum =0;
        for (Mission mission: missionList){
           targetNum += mission.getTargetNum();
           completedNum += mission.getCompletedNum();
        }
        pgTotalRate.setRateValue(completedNum, targetNum);
        // The rate is multiplied by 100 and truncated by the int cast, so a rate of 0.375 shows as
        // "37%".
        tvTotalRate.setText((int)(pgTotalRate.getRate()*100) +"%");

        // notifyDataSetChanged after updateData makes the ListView redraw its rows from the new
        // list.
        adapter.updateData(missionList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Each branch maps one rlMission view id to the same target activity and request code as
        // the matching list position in onItemClick.
        int id = v.getId();
        Intent i;
        if (id == ResourcesUtils.id("rlMission0")){
            i = new Intent(this, UserSettingActivity.class);
            startActivityForResult(i,52);
        }else if (id == ResourcesUtils.id("rlMission1")){
            i  = new Intent(this, ListProductActivity.class);
            startActivityForResult(i, 41);
        }else if (id == ResourcesUtils.id("rlMission2")){
            i  = new Intent(this, ListCommodityActivity.class);
            startActivityForResult(i, 32);
        }else if (id ==ResourcesUtils.id("rlMission3")){
            i = new Intent(this, ListOrderActivity.class);
            startActivityForResult(i, 24);
        }else if (id == ResourcesUtils.id("rlMission4")){
            i = new Intent(this, ListCustomerActivity.class);
            startActivityForResult(i, 7);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i;
        if (position == 0){
            i = new Intent(this, UserSettingActivity.class);
            startActivityForResult(i,52);
        }else if (position == 1){
            i  = new Intent(this, ListProductActivity.class);
            startActivityForResult(i, 41);
        }else if (position == 2){
            i  = new Intent(this, ListCommodityActivity.class);
            startActivityForResult(i, 32);
        }else if (position ==3){
            i = new Intent(this, ListOrderActivity.class);
            startActivityForResult(i, 24);
        }else if (position == 4){
            i = new Intent(this, ListCustomerActivity.class);
            startActivityForResult(i, 7);
        }
    }

    /**
     * It is static, so a row holder keeps no reference to the enclosing activity.
     */
    public static class MissionHolder extends BaseViewHolder<Mission>{

        private ViewHolderHelper viewHolderHelper;
        private Picasso picasso;

        /**
         * Order matters: onSetupData reads these views by index, 0 the image, 1 the title, 2 the
         * pie chart and 3 the rate text.
         */
        String[] ids = {"ivLittle","tvTitle","pgRate","tvRate"};
        @Override
        public View onCreateView(Context context) {
            // One Picasso instance is taken per holder and reused on each bind.
            picasso = Picasso.with(context);
            View convertView = View.inflate(context, ResourcesUtils.layout("item_list_mission"),null);
            viewHolderHelper = ViewHolderHelper.create(convertView, ids);
            return convertView;
        }

        @Override
        public void onSetupData(int position, Mission mission) {
            // icon resource is chosen by list position
            picasso.load(ResourcesUtils.drawable("little_mission_"+position)).into(viewHolderHelper.getImageView(0));
            viewHolderHelper.getTextView(1).setText(mission.getMissionTitle());
            PieGraphView pieGraphView = viewHolderHelper.getView(2, PieGraphView.class);
            // Each row's pie gets this mission's completed and target counts, the same pair that
            // is summed for the header.
            pieGraphView.setRateValue(mission.getCompletedNum(), mission.getTargetNum());

            // Shows the raw counts, so 2 completed out of 5 appears as "2/5".
            viewHolderHelper.getTextView(3).setText(mission.getCompletedNum()+"/" + mission.getTargetNum());
        }
    }
}
