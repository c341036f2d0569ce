/*
 * Holds one process-wide delegate and forwards loading, error and content signals to it. A signal
 * is dropped while no delegate is registered, and register replaces any earlier delegate.
 */
package com.dalmelia.mzg.core.ui.widget;

public class LCEManager {
    private static LCEManager ourInstance = new LCEManager();
    private LCMDelegate delegate;

    public static LCEManager getInstance() {
        return ourInstance;
    }

    private LCEManager() {
    }

    public void register(LCMDelegate delegate){
        this.delegate = delegate;
    }

    public void release(){
        delegate = null;
    }

    void start(){
        if(delegate != null) delegate.showLoading();
    }

    void failed(){
        if(delegate != null) delegate.showError();
    }

    void success(){
        if(delegate != null) delegate.showContent();
    }
}
