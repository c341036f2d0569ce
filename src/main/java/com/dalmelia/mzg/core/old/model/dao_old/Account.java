/*
 * Declares Account as a User subtype that adds no fields or behaviour of its own.
 */
package com.dalmelia.mzg.core.old.model.dao_old;

public class Account extends User {
}
