/*
 * ORMLite DAO base that records, for each DAO class, when its data last changed, so callers can
 * tell whether anything changed since their last query. changeData() stamps the current time, and
 * isChanged() compares a caller's last query time against that stamp. The stamps live in one
 * static map shared by all subclasses.
 */
package com.dalmelia.mzg.core.old.model.dao_old;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.HashMap;

public class MDBaseDaoImpl<T, ID> extends BaseDaoImpl<T, ID> {
    protected MDBaseDaoImpl(Class<T> dataClass) throws SQLException {
        super(dataClass);
    }

    protected MDBaseDaoImpl(ConnectionSource connectionSource, Class<T> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    protected MDBaseDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<T> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    /**
     * Keyed by the runtime class of the DAO, so each subclass has its own entry and all instances
     * of one subclass share it.
     */
    public static HashMap<Class,Long> latestChangeTimeCache=new HashMap<Class,Long>();
    /**
     * 标记数据发生变化
     */
    public  void changeData(){
        // Nothing in this class calls this on writes, so callers must call it after changing data
        // for isChanged to notice.
        latestChangeTimeCache.put(this.getClass(),System.currentTimeMillis());
    }

    /**
     * @param lastQueryTime
     * @return 首次查询（lastQueryTime 为 0）或数据在 lastQueryTime 之后有改变时返回 true，否则返回 false
     */
    public boolean isChanged(long lastQueryTime){
    	// Worked cases: lastQueryTime 0 gives true. With lastQueryTime 1500, a change stamped at
    	// 2000 gives true and one stamped at 1000 gives false. Equal times give true, because only
    	// a strictly earlier change counts as unchanged. With no stamp the change time is taken as
    	// 0, so any positive lastQueryTime gives false.
    	boolean b=true;
    	if(lastQueryTime==0){//首次查询
    		
    	}else{//非首次
            Long latestChangeTime = latestChangeTimeCache.get(this.getClass());
    		if(latestChangeTime==null){
    			latestChangeTime=0l;
    		}
    		if(latestChangeTime<lastQueryTime){//没有改变
    			b=false;
    		}
    	}
        return b;
    }
}
