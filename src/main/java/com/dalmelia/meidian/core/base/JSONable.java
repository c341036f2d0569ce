package com.dalmelia.meidian.core.base;

/**
 * An object that writes itself as JSON text.
 */
public interface JSONable {
    /**
     * The JSON text of this object, as each implementer defines it.
     */
    String toJSON();
}
