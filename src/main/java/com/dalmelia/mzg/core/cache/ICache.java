/*
 * Contract for a collection that can record objects and report whether a given one was recorded.
 */
package com.dalmelia.mzg.core.cache;

public interface ICache {
    public void add(Object o);
    public boolean contains(Object o);
}
