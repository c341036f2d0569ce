package com.dalmelia.mzg.core.old.model.dao_old;

/**
 * Holds no state.
 */
public class MDNotification {
}
