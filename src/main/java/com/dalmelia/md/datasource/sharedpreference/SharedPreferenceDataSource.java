/*
 * Persists one object of type T per SharedPreferences file named after its class, mapping declared
 * fields to keys of the same name. updateData reads each supported field by reflection and writes
 * it through one Editor. getData builds a fresh instance and fills only the fields named by the
 * DataCondition params, each param value serving as both default and type selector. Writes are
 * found again only when getData's class equals the model's runtime class.
 */
package com.dalmelia.md.datasource.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalmelia.md.datasource.DataCondition;
import com.dalmelia.md.datasource.SyncDataSource;
import com.dalmelia.utils.ContextUtils;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SharedPreferenceDataSource<T> extends SyncDataSource<T> {

    /**
     * One raw-typed instance shared by every T; getInstance hands it back unchecked, so callers
     * assign it to whatever DataSourceInterf<X> they need.
     */
    private static SharedPreferenceDataSource instance = new SharedPreferenceDataSource<>();

    public static SharedPreferenceDataSource getInstance() {
        return instance;
    }

    private SharedPreferenceDataSource() {
    }

    @Override
    public void addData(T model) {

    }

    @Override
    public void addDatas(List<T> models) {

    }

    @Override
    public T getData(DataCondition condition, Class<T> tClass) {
        T t = null;
        try {
            // Needs an accessible no-argument constructor; otherwise the catch leaves t null and
            // null is returned.
            t = tClass.newInstance();
            SharedPreferences sp = ContextUtils.getContext().getSharedPreferences(tClass.getName(), Context.MODE_PRIVATE);
            // Keys are field names and values are defaults; fields not named keep their
            // constructor values.
            Map<String, Object> parms = condition.getParams();
            for (String key : parms.keySet()) {
                Object defValue = parms.get(key);
                // The default's runtime class picks the getter: false reads getBoolean(key,
                // false), 0L reads getLong(key, 0L); an unlisted type leaves value null and the
                // field untouched. A stored value of a different type makes the getter throw
                // ClassCastException, which is caught below and leaves a partly filled result.
                Class clazzTemp = defValue.getClass();
                Object value = null;
                if (clazzTemp.equals(Integer.class)) {
                    value = sp.getInt(key, (Integer) defValue);
                } else if (clazzTemp.equals(Long.class)) {
                    value = sp.getLong(key, (Long) defValue);
                } else if (clazzTemp.equals(Boolean.class)) {
                    value = sp.getBoolean(key, (Boolean) defValue);
                } else if (clazzTemp.equals(String.class)) {
                    value = sp.getString(key, (String) defValue);
                } else if (clazzTemp.equals(Float.class)) {
                    value = sp.getFloat(key, (Float) defValue);
                } else if (Set.class.isAssignableFrom(clazzTemp)) {
                    value = sp.getStringSet(key, (Set<String>) defValue);
                }
                if (value != null) {
                    setAttributeByReflect(key, t, value);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Searches only fields declared by t's own class, not inherited ones; a name with no match
     * changes nothing.
     */
    private void setAttributeByReflect(String filedName, T t, Object value) {
        Field[] fields = t.getClass().getDeclaredFields();
        for (Field filed : fields) {
            filed.setAccessible(true);
            if (filed.getName().equals(filedName)) {
                try {
                    filed.set(t, value);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public List<T> getDatas(DataCondition condition, Class<T> tClass) {
        return null;
    }

    @Override
    public void updateData(T model) {
        SharedPreferences sp = ContextUtils.getContext().getSharedPreferences(model.getClass().getName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        setEditorValueByReflect(model, editor);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later getData already sees the new values.
        editor.apply();
    }

    private void setEditorValueByReflect(T t, SharedPreferences.Editor editor) {
        try {

            Field[] fields = t.getClass().getDeclaredFields();
            for (Field filed : fields) {
                filed.setAccessible(true);
                // Matches on Class.toString: primitives print as int, classes as class
                // java.lang.Integer, interfaces as interface java.util.Set, so only fields
                // declared exactly as a listed type are written; a HashSet field, for example, is
                // skipped.
                String typeStr = filed.getType().toString();
                if (typeStr.equals("class java.lang.Integer") || typeStr.equals("int")) {
                    editor.putInt(filed.getName(), (Integer) filed.get(t));
                } else if (typeStr.equals("class java.lang.Long") || typeStr.equals("long")) {
                    editor.putLong(filed.getName(), (Long) filed.get(t));
                } else if (typeStr.equals("class java.lang.Boolean") || typeStr.equals("boolean")) {
                    editor.putBoolean(filed.getName(), (Boolean) filed.get(t));
                } else if (typeStr.equals("class java.lang.String")) {
                    editor.putString(filed.getName(), (String) filed.get(t));
                } else if (typeStr.equals("class java.lang.Float") || typeStr.equals("float")) {
                    editor.putFloat(filed.getName(), (Float) filed.get(t));
                } else if (typeStr.equals("interface java.util.Set")) {
                    editor.putStringSet(filed.getName(), (Set<String>) filed.get(t));
                }
            }

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateDatas(List<T> models) {

    }

    @Override
    public void deleteData(T model) {

    }

    @Override
    public void deleteDatas(List<T> models) {

    }


}
