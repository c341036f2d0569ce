package com.dalmelia.md.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens web addresses outside the app.
 */
public class WebUtil {

    /**
     * Hands the url to the browser (or whichever app handles it) with ACTION_VIEW.
     */
    public static void skipToWeb(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // startActivity throws ActivityNotFoundException when no app handles the url.
        context.startActivity(intent);
    }
}
