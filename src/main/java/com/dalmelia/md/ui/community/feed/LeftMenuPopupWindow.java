/*
 * Full-screen popup with four image buttons; tapping one dismisses the popup, moves the selected
 * state from the previous button to it and calls the matching listener method. Tapping the outer
 * area, or the already selected button, only dismisses. setCurrent maps a numeric sector code to a
 * button index to preselect it.
 */
package com.dalmelia.md.ui.community.feed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dalmelia.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

public class LeftMenuPopupWindow extends PopupWindow implements View.OnClickListener {

    public interface OnPopupItemClickListener {
        void onTattooClick();

        void onHairClick();

        void onFingernailClick();

        void onShootClick();
    }

    private ImageView ivTattoo;//纹身
    private ImageView ivHair;//美发
    private ImageView ivFingernail;//美甲
    private ImageView ivShoot;//摄影

    private ImageView current;
    /**
     * Index order here (tattoo, hair, fingernail, shoot) must match the positions returned by
     * switchSector.
     */
    private List<ImageView> imageViews = new ArrayList<>();

    private OnPopupItemClickListener onPopupItemClickListener;

    public LeftMenuPopupWindow(Context context, OnPopupItemClickListener onPopupItemClickListener) {
        super(View.inflate(context, ResourcesUtils.layout("popup_menu_imgs"), null), WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        this.onPopupItemClickListener = onPopupItemClickListener;

        initView();
        // A color of 0 gives a fully transparent background behind the menu.
        setBackgroundDrawable(new ColorDrawable(0));

    }

    /**
     * E.g. sector 20 maps to 1 and selects ivHair. Unknown codes map to 0, so the bounds check
     * never rejects them; a previously selected button is not cleared here.
     */
    public void setCurrent(int sector) {
        int position = switchSector(sector);
        if (position > imageViews.size() - 1 || position < 0) {
            return;
        }
        current = imageViews.get(position);
        current.setSelected(true);
    }

    private void initView() {

        getContentView().findViewById(ResourcesUtils.id("ll_outside")).setOnClickListener(this);

        ivTattoo = (ImageView) getContentView().findViewById(ResourcesUtils.id("ivTattoo"));
        ivTattoo.setOnClickListener(this);
        ivHair = (ImageView) getContentView().findViewById(ResourcesUtils.id("ivHair"));
        ivHair.setOnClickListener(this);
        ivFingernail = (ImageView) getContentView().findViewById(ResourcesUtils.id("ivFingernail"));
        ivFingernail.setOnClickListener(this);
        ivShoot = (ImageView) getContentView().findViewById(ResourcesUtils.id("ivShoot"));
        ivShoot.setOnClickListener(this);

        imageViews.add(ivTattoo);
        imageViews.add(ivHair);
        imageViews.add(ivFingernail);
        imageViews.add(ivShoot);
    }

    @Override
    public void onClick(View v) {
        // Dismisses on every click before deciding what else to do.
        dismiss();
        if (v.getId() == ResourcesUtils.id("ll_outside")) {
            return;
        }
        if (current != null) {
            // Reselecting the current button triggers no callback.
            if (current == v) {
                return;
            }
            current.setSelected(false);
        }
        current = (ImageView) v;
        current.setSelected(true);
        // The listener may be null, in which case only the selection state changes.
        if (onPopupItemClickListener != null) {
            if (v.getId() == ResourcesUtils.id("ivTattoo")) {
                onPopupItemClickListener.onTattooClick();
            } else if (v.getId() == ResourcesUtils.id("ivHair")) {
                onPopupItemClickListener.onHairClick();
            } else if (v.getId() == ResourcesUtils.id("ivFingernail")) {
                onPopupItemClickListener.onFingernailClick();
            } else if (v.getId() == ResourcesUtils.id("ivShoot")) {
                onPopupItemClickListener.onShootClick();
            }
        }
    }

    /*
    30：纹身
    20：美发
    10：美甲
    40：摄影
     */
    private int switchSector(int sector) {
        // Any code other than the four below falls through to position 0.
        int position = 0;
        switch (sector) {
            case 30:
                position = 0;
                break;
            case 20:
                position = 1;
                break;
            case 10:
                position = 2;
                break;
            case 40:
                position = 3;
                break;
        }
        return position;
    }
}
