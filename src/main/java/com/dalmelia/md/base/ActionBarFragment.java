/*
 * Wraps a fragment's content view in a container taken from a fresh ActionBarHelper, sizes the
 * content, gives subclasses a chance to set up the bar, and returns the container as the
 * fragment's root view.
 */
package com.dalmelia.md.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalmelia.md.base.widget.ActionBarHelper;

public abstract class ActionBarFragment extends ProgressFragment implements ActionBarHelper.IActionBarOwner {

    private ActionBarHelper actionBarHelper;

    @Override
    public View handleCreateView(View view) {
        // Each call creates and registers a new helper, so each content view gets its own
        // container.
        actionBarHelper = new ActionBarHelper();
        actionBarHelper.register(this);
        ViewGroup actionBar = actionBarHelper.getView(getActivity());
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Content with no layout params, or with LinearLayout params, is made to fill the
        // container; any other params type is kept unchanged.
        if (layoutParams == null || layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            actionBar.addView(view, params);
        } else {
            actionBar.addView(view);
        }
        // Runs after the content has been added, so subclasses can reach both the bar and the
        // content.
        initActionBar(actionBarHelper.getActionBar());
        return actionBar;
    }

    public void initActionBar(ActionBarHelper.ActionBar actionBar) {

    }


    /**
     * Does nothing here, while the activity bases finish on a back click.
     */
    @Override
    public void backClick(View v) {
    }

}
