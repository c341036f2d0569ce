package com.dalmelia.mvp;

/**
 * A view a presenter can be attached to.
 */
public interface IMvpView {
}
