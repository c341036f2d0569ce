/*
 * Receiver that ProgressViewModel forwards progress-bar show and dismiss calls to.
 */
package com.dalmelia.mzg.core.old.base.model;

public interface ModelProgressDelegate {

    public void showProgressBar(String progressMessage);


    public void dismissProgressBar();
}
