/*
 * Resolves Android resource names to numeric resource ids at runtime through
 * Resources.getIdentifier, with one pair of methods per resource type. In each pair, one overload
 * takes a Context and the other uses ContextUtils.getContext(). Both end in handle(), which caches
 * ids by name and type in a static map shared by every call.
 */
package com.dalmelia.mzg.core.old.common.utils;

import android.content.Context;

import java.util.HashMap;

public class ResourcesUtils {

    /**
     * Keyed by name plus type, so the same name under two types, such as a layout and an id both
     * called "header", gets separate entries. It is static, so entries last for the life of the
     * process.
     */
    private static HashMap<String, Integer> cache = new HashMap<String, Integer>();

    public static int layout(String layoutName) {
        return layout(ContextUtils.getContext(), layoutName);
    }

    public static int layout(Context context, String layoutName) {
        return handle(context, layoutName, "layout");
    }

    public static int id(String idName) {
        return id(ContextUtils.getContext(), idName);
    }

    public static int id(Context context, String idName) {
        return handle(context, idName, "id");
    }

    public static int color(String colorName) {
        return color(ContextUtils.getContext(), colorName);
    }

    public static int color(Context context, String colorName) {
        return handle(context, colorName, "color");
    }

    public static int anim(String animName) {
        return anim(ContextUtils.getContext(), animName);
    }

    public static int anim(Context context, String animName) {
        return handle(context, animName, "anim");
    }

    public static int drawable(String drawableName) {
        return drawable(ContextUtils.getContext(), drawableName);
    }

    public static int drawable(Context context, String drawableName) {
        return handle(context, drawableName, "drawable");
    }

    public static int dimen(String animrName) {
        return dimen(ContextUtils.getContext(), animrName);
    }

    public static int dimen(Context context, String animrName) {
        return handle(context, animrName, "dimen");
    }

    public static int styleable(String styleName) {
        return styleable(ContextUtils.getContext(), styleName);
    }

    public static int styleable(Context context, String styleName) {
        return handle(context, styleName, "styleable");
    }

    public static int style(String styleName) {
        return style(ContextUtils.getContext(), styleName);
    }

    public static int style(Context context, String styleName) {
        return handle(context, styleName, "style");
    }

    public static int array(String arrayName) {
        return array(ContextUtils.getContext(), arrayName);
    }

    public static int array(Context context, String arrayName) {
        return handle(context, arrayName, "array");
    }

    public static int string(String stringName) {
        return string(ContextUtils.getContext(), stringName);
    }

    public static int string(Context context, String stringName) {
        return handle(context, stringName, "string");
    }

    public static int menu(String stringName) {
        return menu(ContextUtils.getContext(), stringName);
    }

    public static int menu(Context context, String stringName) {
        return handle(context, stringName, "menu");
    }

    /**
     * Returns the cached id when there is one; otherwise it asks the resources for the id in the
     * given context's package and stores the answer.
     */
    private static int handle(Context context, String idName, String type) {
        String key = getKey(idName, type);
        Integer id = cache.get(key);
        // getIdentifier returns 0 for a name that is not found, and that 0 is cached like any
        // other id, so a missing name is looked up only once.
        if (id == null || id < 0) {
            // The package name comes from the context passed in, so ids are resolved within that
            // package.
            id = context.getResources().getIdentifier(idName, type, context.getPackageName());
            cache.put(key, id);
        }
        return id;
    }

    private static String getKey(String idName, String type) {
        // For example, idName "title" with type "id" gives the key "title_id".
        return idName + "_" + type;
    }

}
