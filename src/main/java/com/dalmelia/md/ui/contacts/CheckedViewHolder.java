/*
 * Caches one multi-select row's name, phone and check box views for reuse.
 */
package com.dalmelia.md.ui.contacts;

import android.widget.CheckBox;
import android.widget.TextView;

class CheckedViewHolder {
    TextView tvName;
    TextView tvPhone;
    CheckBox checkBox;
}
