/*
 * Builds a SudokuImageView holding a single path and checks the layout size of its first child
 * against the width and height written into the path's key. No image bytes are needed for the
 * check.
 */
package com.dalmelia.mzg.core.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalmelia.utils.ContextUtils;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    private static ViewGroup.LayoutParams shown(String key) {
        Context context = RuntimeEnvironment.getApplication();
        SudokuImageView view = new SudokuImageView(context);
        view.setLoader(Picasso.with(context)).setSideLen(90)
                .setPaths(Collections.singletonList("http://127.0.0.1:1/file/" + key)).load();
        // With one path, the first child is the view that shows the lone picture, and it must be
        // visible.
        View main = view.getChildAt(0);
        assertEquals(View.VISIBLE, main.getVisibility());
        return main.getLayoutParams();
    }

    /** A lone picture is sized from the _WxH of its upload key: as is when small, else its longer side cut to half the screen. */
    @Test
    public void aLonePictureIsSizedFromItsKey() {
        int half = ContextUtils.getScreenSize()[0] / 2;
        // With h as half the screen width, 4h by 2h has width as its longer side, so it is cut to
        // h and the height scales by the same quarter to h/2; h by 3h gives height h and width
        // h/3, using integer division; 40 by 30 is under h and is kept.
        ViewGroup.LayoutParams wide = shown(UUID.randomUUID() + "_" + half * 4 + "X" + half * 2);
        assertEquals(half, wide.width);
        assertEquals(half / 2, wide.height);
        ViewGroup.LayoutParams tall = shown(UUID.randomUUID() + "_" + half + "X" + half * 3);
        assertEquals(half / 3, tall.width);
        assertEquals(half, tall.height);
        ViewGroup.LayoutParams small = shown(UUID.randomUUID() + "_40X30");
        assertEquals(40, small.width);
        assertEquals(30, small.height);
    }
}
