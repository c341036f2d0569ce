/*
 * ormlite DAO for User rows that also sends account requests to the server through the HttpHelper
 * singleton. login, register and updateInfoNet each hand the reply to a JSONHandler wrapping the
 * caller's callback, which receives it as LoginProtocol or UserProtocol; none of the three reads
 * or writes the local table.
 */
package com.dalmelia.mzg.core.old.model.dao_old;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.dalmelia.mzg.core.old.base.http.HttpHelper;
import com.dalmelia.mzg.core.old.base.http.JSONHandler;
import com.dalmelia.mzg.core.old.base.http.ProtocolCallBack;
import com.dalmelia.mzg.core.old.base.http.protocol.LoginProtocol;
import com.dalmelia.mzg.core.old.base.http.protocol.UserProtocol;

import java.sql.SQLException;
import java.util.HashMap;

public class UserDao extends BaseDaoImpl<User, String> {

	public UserDao(Class<User> dataClass) throws SQLException {
		super(dataClass);
	}

	public UserDao(ConnectionSource connectionSource, Class<User> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public UserDao(ConnectionSource connectionSource, DatabaseTableConfig<User> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	public void checkLoginNet() {

	}

	public void checkLoginLocal() {

	}

	public void login(String phonenum, String password, ProtocolCallBack<LoginProtocol> callBack) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("phonenum", phonenum);
		params.put("password", password);
		// The trailing {} makes an anonymous subclass, so LoginProtocol is kept in its generic
		// superclass and stays readable by reflection at runtime; the same holds for the handlers
		// below.
		HttpHelper.getInstance().execute(HttpHelper.Method.post, "/user/login", params, new JSONHandler<LoginProtocol>(callBack) {
		});
	}

	public void logoutLocal() {

	}

	public void logoutNet() {

	}

	public void register(HashMap<String, Object> params, ProtocolCallBack<LoginProtocol> callBack) {
		// Registration uses PUT and sends the caller's map unchanged, so the caller picks every
		// parameter key.
		HttpHelper.getInstance().execute(HttpHelper.Method.put, "/user/register", params, new JSONHandler<LoginProtocol>(callBack) {
		});
	}

	public void registerPlatform() {

	}

	/** 更新用户信息 */
	public void updateInfoNet(HashMap<String, Object> params, ProtocolCallBack<UserProtocol> callBack) {
		HttpHelper.getInstance().execute(HttpHelper.Method.post, "/user/userInfo", params,
				new JSONHandler<UserProtocol>(callBack) {
				});
	}

}
