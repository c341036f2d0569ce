package com.dalmelia.mzg.core.old.common;

import java.lang.ref.WeakReference;

/**
 * A weak reference to an observer, so a registry does not keep it alive.
 */
public class MDWeakReference<T> extends WeakReference<T> {

    /**
     * Holds the referent weakly, so get() returns null once it is collected.
     */
    public MDWeakReference(T referent) {
        super(referent);
    }
}
