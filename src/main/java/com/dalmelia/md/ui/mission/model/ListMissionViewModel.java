/*
 * Fetches the mission list for group 1 from /Mission/missionList and delivers it to the delegates
 * under LIST_MISSION. request starts the GET through the inherited load. onSuccess parses the JSON
 * in a background AsyncTask and notifies on the main thread, so delegates can update views
 * directly. The other callbacks are empty, so a failure reaches no delegate.
 */
package com.dalmelia.md.ui.mission.model;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalmelia.mzg.core.model.Mission;
import com.dalmelia.mzg.core.old.base.http.HttpHelper;
import com.dalmelia.mzg.core.old.base.model.RequestModel;
import com.dalmelia.mzg.core.old.base.model.StatusViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListMissionViewModel extends StatusViewModel {

    public final static String LIST_MISSION = "list_mission";

    @Override
    public void onStart(RequestModel result) {

    }

    @Override
    public void onSuccess(RequestModel result) {
        // Only responses whose action is "loading" are parsed; any other action is ignored.
        if (result.equalsAction("loading")){
            new AsyncTask<Void, Void, List<Mission>>(){
                @Override
                protected List<Mission> doInBackground(Void... params) {
                    List<Mission> missions =  parseResult(result);
                    return missions;
                }

                @Override
                protected void onPostExecute(List<Mission> userInfoList) {
                   // onPostExecute runs on the main thread, which MissionActivity relies on when
                   // it updates its views.
                   notifyModelDelegate(LIST_MISSION, userInfoList);
                }
            }.execute();
        }
    }

    @Override
    public void onFailure(RequestModel result) {

    }

    @Override
    public void onFinish(RequestModel result) {

    }

    @Override
    public void load() {

    }

    public void request(){
        HashMap<String,Object> params = new HashMap<>();
        params.put("missionGroup", 1);
        load(HttpHelper.Method.get,"/Mission/missionList" ,params);
    }

    private List<Mission> parseResult(RequestModel result){
        // Expects result.data.mission to be an array; each element becomes one Mission, and an
        // empty array yields an empty list.
        JSONArray jsonArray = result.getResponseModel().getResult().getJSONObject("data").getJSONArray("mission");
        List<Mission> list = new ArrayList<>();
        for (int i =0; i < jsonArray.size(); i++){
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            list.add(Mission.createWithParseJSON(jsonObject));
        }
        return list;
    }
}
