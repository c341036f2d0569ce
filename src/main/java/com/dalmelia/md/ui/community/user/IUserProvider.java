/*
 * Implemented by a host activity so attached fragments can fetch the user whose content they page.
 */
package com.dalmelia.md.ui.community.user;

import com.dalmelia.mzg.core.model.User;

public interface IUserProvider {
    User getUser_2();
}
