/*
 * Plain model of a task with a target count and a completed count, filled by fastjson from a
 * JSONObject. Keys must match the field names, such as "missionId" and "targetNum", since no names
 * are remapped.
 */
package com.dalmelia.mzg.core.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class Mission {

    // 任务id
    private String missionId;

    // 任务标题
    private String missionTitle;

    // 任务目标值
    private int targetNum;

    // 任务完成数
    private int completedNum;

    // 任务分组
    private int missionGroup;

    public String getMissionId() {
        return missionId;
    }

    public void setMissionId(String missionId) {
        this.missionId = missionId;
    }

    public String getMissionTitle() {
        return missionTitle;
    }

    public void setMissionTitle(String missionTitle) {
        this.missionTitle = missionTitle;
    }

    public int getTargetNum() {
        return targetNum;
    }

    public void setTargetNum(int targetNum) {
        this.targetNum = targetNum;
    }

    public int getCompletedNum() {
        return completedNum;
    }

    public void setCompletedNum(int completedNum) {
        this.completedNum = completedNum;
    }

    public int getMissionGroup() {
        return missionGroup;
    }

    public void setMissionGroup(int missionGroup) {
        this.missionGroup = missionGroup;
    }

    /**
     * Serializes the JSONObject to text and parses it back as a Mission; numeric fields absent
     * from the JSON stay 0 and string fields stay null.
     */
    public static Mission createWithParseJSON(JSONObject result) {
        Mission mission = JSON.parseObject(result.toJSONString(), Mission.class);
        return mission;
    }

}
