package com.dalmelia.core.message;

import android.database.Cursor;

/**
 * 本地数据库查询的ResponseMessage
 */
public abstract class SQLCursorResponseMessage<DATA_TYPE> extends ResponseMessage<DATA_TYPE, Cursor, Message>{
}
