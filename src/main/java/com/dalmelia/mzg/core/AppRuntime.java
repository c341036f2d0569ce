package com.dalmelia.mzg.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.dalmelia.Wm;
import com.dalmelia.mzg.core.alarm.Alarm;
import com.dalmelia.mzg.core.model.Store;
import com.dalmelia.mzg.core.model.UserViewModel;
import com.dalmelia.mzg.core.old.base.http.HttpHelper;
import com.dalmelia.mzg.core.old.model.dao.Account;
import com.dalmelia.mzg.core.old.model.dao.Category;
import com.dalmelia.mzg.core.old.model.dao.Commodity;
import com.dalmelia.mzg.core.old.model.dao.Coupon;
import com.dalmelia.mzg.core.old.model.dao.CouponCollection;
import com.dalmelia.mzg.core.old.model.dao.CouponTemplate;
import com.dalmelia.mzg.core.old.model.dao.Customer;
import com.dalmelia.mzg.core.old.model.dao.InterFaceInvited;
import com.dalmelia.mzg.core.old.model.dao.Message;
import com.dalmelia.mzg.core.old.model.dao.Notice;
import com.dalmelia.mzg.core.old.model.dao.NotifyViewedRecord;
import com.dalmelia.mzg.core.old.model.dao.Order;
import com.dalmelia.mzg.core.old.model.dao.Product;
import com.dalmelia.mzg.core.old.model.dao.Record;
import com.dalmelia.mzg.core.policy.tips.TipsManager;
import com.dalmelia.mzg.core.policy.tips.TipsSPHelper;
import com.dalmelia.utils.ContextUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.SQLException;

/**
 * The app's runtime session: the local database (one ORMLite helper, one table per entity, each
 * DAO the daoClass its entity names), the logged-in account and its store.
 * <p>
 * The login is kept in the SharedPreferences file "app_runtime" (the account Java-serialized in
 * Base64, the store as JSON), so a login made before survives a restart: it is read back the first time the session
 * is asked for. Once a user is in (login, or a kept login read back) Wm.onAppRuntimeInit() is
 * raised; logout raises Wm.onLogout() while the account is still there.
 */
public class AppRuntime {

    /** Name of the community shown in share labels. */
    public static String circleName = "圈子";

    private static final String SP_NAME = "app_runtime";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_STORE = "store";

    private static final Class<?>[] TABLES = {Alarm.class, Category.class, Commodity.class,
            Coupon.class, CouponCollection.class, CouponTemplate.class, Customer.class,
            InterFaceInvited.class, Message.class, Notice.class, NotifyViewedRecord.class,
            Order.class, Product.class, Record.class,
            com.dalmelia.mzg.core.old.model.dao_old.Customer.class,
            com.dalmelia.mzg.core.old.model.dao_old.Product.class,
            com.dalmelia.mzg.core.old.model.dao_old.User.class};

    private static DatabaseHelper helper;
    private static UserViewModel user;
    private static Store shop;
    private static boolean restored;

    /**
     * The DAO of an entity (its daoClass); one instance per class for the whole process.
     */
    public static synchronized <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) {
        try {
            return getHelper().getDao(clazz);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /** The logged-in user, or null when nobody is logged in. */
    public static synchronized UserViewModel getUser() {
        restore();
        return user;
    }

    /** The logged-in account's store; the same instance every time. */
    public static synchronized Store getShop() {
        restore();
        return shop;
    }

    public static synchronized boolean isLogin() {
        restore();
        return user != null;
    }

    /**
     * Keeps the account and store as the session, persists them and raises Wm.onAppRuntimeInit().
     */
    public static void login(Account account, Store store) {
        synchronized (AppRuntime.class) {
            restored = true;
            user = new UserViewModel(account);
            shop = store;
            keep();
        }
        Wm.onAppRuntimeInit();
    }

    /**
     * Persists the session's account and store as they now stand, with what the user has saved
     * since the login; nothing while logged out.
     */
    public static synchronized void keep() {
        if (!isLogin()) {
            return;
        }
        SimplePropertyPreFilter filter = new SimplePropertyPreFilter();
        filter.getExcludes().add("progressDelegate");
        filter.getExcludes().add("listener");
        getPreferences().edit()
                .putString(KEY_ACCOUNT, serialize(user.getAccount()))
                .putString(KEY_STORE, JSON.toJSONString(shop, filter))
                .apply();
    }

    /**
     * Raises Wm.onLogout(), then forgets the session, its kept login, cookies, the tips' state and
     * the local data.
     */
    public static void logout() {
        if (isLogin()) {
            Wm.onLogout();
        }
        synchronized (AppRuntime.class) {
            user = null;
            shop = null;
            getPreferences().edit().clear().apply();
            HttpHelper.getInstance().clearCookie();
            for (String tag : new String[]{TipsManager.Order, TipsManager.Notice, TipsManager.Message}) {
                TipsManager.getInstance().clearTips(tag);
                TipsSPHelper.create(tag).edit().clear().commit();
            }
            try {
                for (Class<?> table : TABLES) {
                    TableUtils.clearTable(getHelper().getConnectionSource(), table);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads a kept login back once per process.
     */
    private static void restore() {
        if (restored) {
            return;
        }
        restored = true;
        SharedPreferences sp = getPreferences();
        String account = sp.getString(KEY_ACCOUNT, null);
        String store = sp.getString(KEY_STORE, null);
        if (account == null || store == null) {
            return;
        }
        try {
            user = new UserViewModel((Account) deserialize(account));
            shop = Store.createWithParseJSON(JSONObject.parseObject(store));
        } catch (RuntimeException e) {
            // A kept login this build cannot read counts as none.
            e.printStackTrace();
            user = null;
            shop = null;
            return;
        }
        Wm.onAppRuntimeInit();
    }

    private static String serialize(Serializable object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object deserialize(String text) {
        try {
            return new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP))).readObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static SharedPreferences getPreferences() {
        return ContextUtils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static DatabaseHelper getHelper() {
        if (helper == null) {
            helper = new DatabaseHelper(ContextUtils.getContext());
        }
        return helper;
    }

    static class DatabaseHelper extends OrmLiteSqliteOpenHelper {
        private static final String DATABASE_NAME = "mzg.db";
        private static final int DATABASE_VERSION = 1;

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                for (Class<?> table : TABLES) {
                    TableUtils.createTableIfNotExists(connectionSource, table);
                }
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                              int oldVersion, int newVersion) {
            try {
                for (Class<?> table : TABLES) {
                    TableUtils.dropTable(connectionSource, table, true);
                }
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
            onCreate(database, connectionSource);
        }
    }
}
