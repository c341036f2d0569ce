/*
 * Keeps one FieldVerifier per class in a static cache and creates it by reflection on the first
 * request for that class.
 */
package com.dalmelia.core.rule;

import java.util.HashMap;

/**
 * Builds FieldVerifier instances by class, one shared instance per class.
 */
public class FieldVerifierFactory {

    private static HashMap<Class<? extends FieldVerifier>, FieldVerifier> cache = new HashMap<Class<? extends FieldVerifier>, FieldVerifier>();

    /**
     * Synchronized, so two threads asking for the same class get a single instance; the class
     * needs an accessible no-argument constructor, and a failed creation throws RuntimeException
     * with nothing cached.
     */
    public static synchronized FieldVerifier get(Class<? extends FieldVerifier> clazz) {
        FieldVerifier verifier = cache.get(clazz);
        if (verifier == null) {
            try {
                verifier = clazz.newInstance();
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            cache.put(clazz, verifier);
        }
        return verifier;
    }
}
