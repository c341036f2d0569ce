/*
 * Default row holder: createView returns null and setupData does nothing, so subclasses supply
 * both.
 */
package com.dalmelia.md.base;

import android.content.Context;
import android.view.View;

public class BaseViewHolder<DATA_TYPE> {

    public View createView(Context context) {
        return null;
    }

    public void setupData(int position, DATA_TYPE itemData) {

    }

}
