/*
 * Checks under Robolectric that resources looked up by name through ResourcesUtils resolve to the
 * layouts, view ids and drawable that the resource build produced. It also checks that an unknown
 * name yields 0 instead of an id.
 */
package com.dalmelia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;

import com.dalmelia.mzg.core.ui.pla.PLALoadMoreListViewContainer;
import com.huewu.pla.lib.internal.PLA_ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Names looked up at run time, as the screens do, find what aapt built.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesUtilsTest {

    /**
     * Robolectric's application context, whose resources are the ones every lookup by name here
     * reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aLayoutAndItsIdsAreFoundByName() {
        // as SimplePagerFragment and PLA_SimplePagerFragment inflate their list layouts
        View list = View.inflate(context, ResourcesUtils.layout(context, "fragment_endless_listview"), null);
        // Each id is checked by the class of the view it finds, so a name that resolves to 0 or to
        // another view fails the instanceof test.
        assertTrue(list.findViewById(ResourcesUtils.id("load_more_list_view_ptr_frame")) instanceof PtrFrameLayout);
        assertTrue(list.findViewById(ResourcesUtils.id("load_more_list_view_container")) instanceof LoadMoreListViewContainer);
        assertTrue(list.findViewById(ResourcesUtils.id("listView")) instanceof ListView);

        // The same id names must resolve in the waterfall layout to the PLA classes, so one id
        // name serves both list layouts.
        View flow = View.inflate(context, ResourcesUtils.layout(context, "fragment_waterflow"), null);
        assertTrue(flow.findViewById(ResourcesUtils.id("load_more_list_view_container")) instanceof PLALoadMoreListViewContainer);
        assertTrue(flow.findViewById(ResourcesUtils.id("listView")) instanceof PLA_ListView);
    }

    /**
     * A shape or other non-bitmap drawable under this name would fail, since only BitmapDrawable
     * passes.
     */
    @Test
    public void thePicturePlaceholderIsFoundByNameAsABitmap() {
        // SudokuImageView casts its placeholder to BitmapDrawable
        assertTrue(context.getResources().getDrawable(ResourcesUtils.drawable("bg_img_default")) instanceof BitmapDrawable);
    }

    @Test
    public void anUnknownNameGivesZero() {
        // Both the id lookup and the single-argument layout lookup must give 0 for a name that has
        // no resource.
        assertEquals(0, ResourcesUtils.id("no_such_view"));
        assertEquals(0, ResourcesUtils.layout("no_such_layout"));
    }
}
