/*
 * Registers PhoneVerifier for the phonenum parameter and PasswordVerifier for password as the
 * checks on login request fields.
 */
package com.dalmelia.mzg.core.verify;

import com.dalmelia.core.rule.HttpRequestMessageVerifier;
import com.dalmelia.mzg.core.verify.base.PasswordVerifier;
import com.dalmelia.mzg.core.verify.base.PhoneVerifier;

public class LoginVerifier extends HttpRequestMessageVerifier {

    public LoginVerifier() {

        addScheme("phonenum", PhoneVerifier.class);
        addScheme("password", PasswordVerifier.class);
    }
}
