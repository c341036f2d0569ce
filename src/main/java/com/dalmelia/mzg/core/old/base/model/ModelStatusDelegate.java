/*
 * Receiver that StatusViewModel's load wrapper notifies with loading, success, network-error or
 * failure states.
 */
package com.dalmelia.mzg.core.old.base.model;

public interface ModelStatusDelegate {
    public void onStatusChange(StatusViewModel.Status statusViewModel);
}
