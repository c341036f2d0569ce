/*
 * Receives the loading, error and content signals that LCEManager forwards.
 */
package com.dalmelia.mzg.core.ui.widget;

public interface LCMDelegate {

    void showLoading();
    void showError();
    void showContent();

}
