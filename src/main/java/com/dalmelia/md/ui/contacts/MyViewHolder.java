/*
 * Caches one plain contact row's name and phone views for reuse.
 */
package com.dalmelia.md.ui.contacts;

import android.widget.TextView;

class MyViewHolder {
    TextView tvName;
    TextView tvPhone;
}
