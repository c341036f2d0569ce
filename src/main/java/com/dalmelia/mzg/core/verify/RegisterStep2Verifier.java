/*
 * Registers NickNameVerifier for the nickname parameter and GenderVerifier for gender, the same
 * two schemes that RegisterStep1Verifier uses.
 */
package com.dalmelia.mzg.core.verify;

import com.dalmelia.core.rule.HttpRequestMessageVerifier;
import com.dalmelia.mzg.core.verify.base.GenderVerifier;
import com.dalmelia.mzg.core.verify.base.NickNameVerifier;

public class RegisterStep2Verifier extends HttpRequestMessageVerifier {
    public RegisterStep2Verifier() {
        addScheme("nickname", NickNameVerifier.class);
        addScheme("gender", GenderVerifier.class);

    }
}
