/*
 * Singleton that loads and saves the one DynamicInfo record through the shared
 * SharedPreferenceDataSource.
 */
package com.dalmelia.md.service.DataService;

import com.dalmelia.md.datasource.DataCondition;
import com.dalmelia.md.datasource.DataSourceInterf;
import com.dalmelia.md.datasource.sharedpreference.SharedPreferenceDataSource;
import com.dalmelia.md.ui.community.message.models.DynamicInfo;

public class DynamicService {

    private static DynamicService instance = new DynamicService();

    DataSourceInterf<DynamicInfo> dataSource = SharedPreferenceDataSource.getInstance();

    public static DynamicService getInstance() {
        return instance;
    }

    private DynamicService() {

    }

    public DynamicInfo getDynamicInfo() {
        DataCondition dataCondition = new DataCondition();
        // The defaults pick the getters (Boolean, Long, Integer) and are what a first read, before
        // any update, puts into these three fields; each must match the type updateData stored for
        // that field.
        dataCondition.getParams().put("haveRead",false);
        dataCondition.getParams().put("lastCreateTime", 0L);
        dataCondition.getParams().put("count", 0);
        DynamicInfo dynamicInfo = dataSource.getData(dataCondition,DynamicInfo.class);
        return dynamicInfo;
    }

    public void updateDynamicInfo(DynamicInfo dynamicInfo){
        dataSource.updateData(dynamicInfo);
    }




}
