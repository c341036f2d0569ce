/*
 * Writes one User row through the DAO from AppRuntime, reads it back by its id and logs its
 * fields, all during onCreate on the calling thread.
 */
package com.dalmelia.mzg.core.old.model;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.model.dao_old.User;
import com.dalmelia.mzg.core.old.model.dao_old.UserDao;

import java.sql.SQLException;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserDao dao = AppRuntime.getDao(User.class);
        try {
            User user = new User();
            user.setName("张三");
            user.setId("id");
            user.setWx_id("wx_id");

            // The query that follows uses the same id string given to setId, so it looks up the
            // row just created.
            dao.create(user);

            User getUser = dao.queryForId("id");

            Log.i("Main", getUser.getId() + " " + getUser.getName() + " " + getUser.getWx_id());

        } catch (SQLException e) {
            // A failure in either the create or the query lands here; it is printed and the
            // activity carries on.
            e.printStackTrace();
        }
    }
}
