/*
 * Callbacks taking a received message string and, on registration success, a client id.
 */
package com.zenvorix.getuilib;

public interface GeTuiCallback {
	
	public void onReceiveMsg(String data);
	
	public void onRegisterSuccess(String clientid);
}
