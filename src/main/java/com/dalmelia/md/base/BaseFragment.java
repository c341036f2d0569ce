package com.dalmelia.md.base;

/**
 * The older name of com.dalmelia.base.BaseFragment, where the fragment base stands.
 */
public abstract class BaseFragment extends com.dalmelia.base.BaseFragment {
}
