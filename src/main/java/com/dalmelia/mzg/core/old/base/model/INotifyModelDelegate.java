/*
 * Listener that BaseViewModel.notifyModelDelegate calls with an action string and optional
 * parameter.
 */
package com.dalmelia.mzg.core.old.base.model;

public interface INotifyModelDelegate {
    public void onModelNotify(String action, Object param);

}
