package com.dalmelia.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base fragment: subclasses build their content in onCreateView(inflater, savedInstanceState),
 * which handleCreateView may wrap; context is the host activity from onAttach on.
 */
public abstract class BaseFragment extends Fragment {

    protected Context context;
    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is not passed on. The subclass's view goes through handleCreateView, and
        // whatever comes back is kept as rootView and returned.
        rootView = handleCreateView(onCreateView(inflater, savedInstanceState));
        return rootView;
    }

    public abstract View onCreateView(LayoutInflater inflater, Bundle savedInstanceState);

    /**
     * Receives the view built by onCreateView; the view returned is the fragment's root.
     */
    public View handleCreateView(View view) {
        return view;
    }

    /**
     * Null until onCreateView has run; afterwards it is the wrapped view, not the subclass's own.
     */
    public View getRootView() {
        return rootView;
    }
}
