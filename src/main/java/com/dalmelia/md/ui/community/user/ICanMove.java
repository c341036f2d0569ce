/*
 * Implemented by list pages so their host can ask whether the list sits at its top.
 */
package com.dalmelia.md.ui.community.user;

public interface ICanMove {
    boolean canMove();
}
