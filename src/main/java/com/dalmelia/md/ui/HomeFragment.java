/*
 * Home screen fragment that inflates fragment_home. When the action bar is set up, it replaces the
 * action bar layout with actionbar_home and registers itself as the listener of the
 * actionbar_2weima button.
 */
package com.dalmelia.md.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.dalmelia.md.base.ActionBarFragment;
import com.dalmelia.md.base.widget.ActionBarHelper;
import com.dalmelia.utils.ResourcesUtils;

public class HomeFragment extends ActionBarFragment implements
        View.OnClickListener {

    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtils.layout("fragment_home"),
                null);

        return view;
    }

    @Override
    public void initActionBar(ActionBarHelper.ActionBar actionBar) {
        actionBar.setActionBarLayout(getActivity(),
        		ResourcesUtils.layout("actionbar_home"));
        // Must follow setActionBarLayout, since the button is looked up in the layout just
        // installed; the cast requires that view to be an ImageButton.
        ImageButton actionbarQRCode = (ImageButton) actionBar
                .findViewById(ResourcesUtils.id("actionbar_2weima"));
        actionbarQRCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }

}
