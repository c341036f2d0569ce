/*
 * Stores upload keys as one string set in a private SharedPreferences file, so membership lasts
 * across app runs. contains reads the stored set. add copies that set, adds the key's string form
 * and commits.
 */
package com.dalmelia.mzg.core.upload;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dalmelia.mzg.core.cache.ICache;
import com.dalmelia.utils.ContextUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class QiniuKeyCache implements ICache{

    public static final String NAME = "QiniuKeyCache";

    private Context context;

    private SharedPreferences sp;

    public static final boolean DEBUG = false;

    public static final String TAG = "QiniuKeyCache";


    public QiniuKeyCache(){
        context = ContextUtils.getContext();
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    @Override
    public boolean contains(Object target) {
        Set<String> keys =  sp.getStringSet("keys", new HashSet<String>());
        boolean contain = keys.contains(target);
        if (DEBUG) Log.i(TAG, target + " : " + contain);
        return contain;
    }

    @Override
    public void add(Object target) {
        // The stored set is copied before it is changed, because the instance returned by
        // getStringSet must not be modified.
        Set<String> keys =  new HashSet<String>(sp.getStringSet("keys", new HashSet<String>()));
        keys.add(String.valueOf(target));
        SharedPreferences.Editor edit = sp.edit();
        edit.putStringSet("keys", keys);
        // commit writes synchronously on the calling thread and returns whether the write
        // succeeded; that result is ignored here.
        edit.commit();
        if (DEBUG) test();
    }

    private void test(){
        Set<String> keys = sp.getStringSet("keys", new HashSet<String>());
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()){
            String next = iterator.next();
            Log.i(TAG, "test " + next);
        }
    }

}
