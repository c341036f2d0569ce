/*
 * Callbacks for a commodity row's preview, copy and share buttons, by position.
 */
package com.dalmelia.md.ui.commodity;

public interface OnCommodityItemClickListener {

    void onPreViewClick(int position);

    void onCopyClick(int position);

    void onShareClick(int position);
}
