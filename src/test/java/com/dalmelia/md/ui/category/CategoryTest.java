/*
 * Robolectric tests of the product tag picker. Each test registers and logs in a shop, opens a new
 * EditProductActivity and taps its tag group. It then builds SelectCategoryActivity from the
 * intent that tap started for a result. Custom tags are added by running AddTagActivity and
 * handing its result back to the picker by hand. The tests check that an added tag leaves the
 * other custom tags as they were, and that custom tags count towards the limit of ten.
 */
package com.dalmelia.md.ui.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.dalmelia.md.ui.product.EditProductActivity;
import com.dalmelia.mzg.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class CategoryTest extends ServerTest {

    /**
     * The seven catalogue tags the tests click one by one, so each must be on screen in the picker
     * for this shop. Seven catalogue tags plus three ticked custom tags make exactly ten.
     */
    private static final List<String> CATALOGUE = Arrays.asList("简约", "法式", "彩绘", "水钻", "裸色", "红色", "渐变");

    private EditProductActivity edit;
    private Intent pick;

    /** A manicure shop (the register form's sector) opens the tag picker from a new product. */
    @Before
    public void openThePicker() {
        registerAndLogIn("13800000031");
        edit = Robolectric.buildActivity(EditProductActivity.class, new Intent()).setup().get();
        // The picker is started for a result, so its intent is read from the shadow's record of
        // started activities. It is not taken from a running activity, and each test builds its
        // own picker from pick.
        view(edit, "hs_tag_group").performClick();
        pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(SelectCategoryActivity.class.getName(), pick.getComponent().getClassName());
    }

    /**
     * Searches the view tree depth first and returns the first CheckBox whose text equals text
     * exactly. It returns null when there is none, so a caller that clicks the result then throws
     * a NullPointerException.
     */
    private static CheckBox tag(View root, String text) {
        if (root instanceof CheckBox && text.equals(((CheckBox) root).getText().toString())) return (CheckBox) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                CheckBox found = tag(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static CheckBox tag(Activity a, String text) {
        return tag(a.getWindow().getDecorView(), text);
    }

    /** Adds a custom tag through the picker's add row, as the user types it. */
    private static void addTag(SelectCategoryActivity select, String text) {
        view(select, "ll_add_tag").performClick();
        Intent add = shadowOf(select).getNextStartedActivityForResult().intent;
        AddTagActivity adding = Robolectric.buildActivity(AddTagActivity.class, add).setup().get();
        type(adding, "etTag", text);
        view(adding, "actionBarTvFinish").performClick();
        // Hands AddTagActivity's result code and intent back to the picker as the answer to its
        // add request. This is the only way the new tag reaches the picker.
        shadowOf(select).receiveResult(add, shadowOf(adding).getResultCode(), shadowOf(adding).getResultIntent());
    }

    @Test
    public void anAddedTagLeavesTheOtherCustomTagsAsTicked() {
        SelectCategoryActivity select = Robolectric.buildActivity(SelectCategoryActivity.class, pick).setup().get();
        addTag(select, "猫眼");
        // A newly added tag comes back ticked, so this one click leaves 猫眼 unticked.
        tag(select, "猫眼").performClick(); // unticked
        addTag(select, "晕染");
        // The second add must not tick 猫眼 again, so only 晕染 remains in getAllTag.
        assertFalse(tag(select, "猫眼").isChecked());
        assertEquals(Arrays.asList("晕染"), select.getAllTag());
    }

    @Test
    public void aCustomTagCountsTowardsTheLimitOfTen() {
        SelectCategoryActivity select = Robolectric.buildActivity(SelectCategoryActivity.class, pick).setup().get();
        for (String t : Arrays.asList("猫眼", "晕染", "贝壳", "星空")) addTag(select, t); // each comes back ticked
        CheckBox custom = tag(select, "猫眼");
        assertTrue(custom.isChecked());

        // Trace: four custom tags are ticked, and this click unticks 猫眼, leaving three. The seven
        // catalogue clicks then bring the total to 3 + 7 = 10.
        custom.performClick();
        for (String t : CATALOGUE) tag(select, t).performClick();
        assertEquals(10, select.getAllTag().size());
        // An eleventh tick is refused: the box stays unticked, a toast names the limit, and the
        // count stays at ten.
        custom.performClick();
        assertFalse(custom.isChecked());
        assertEquals("最多选择十条标签", ShadowToast.getTextOfLatestToast());
        assertEquals(10, select.getAllTag().size());
    }
}
