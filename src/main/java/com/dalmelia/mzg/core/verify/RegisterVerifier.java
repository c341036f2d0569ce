/*
 * Registers a field verifier for each of five request parameters: nickname, password, phonenum,
 * gender and captcha. These combine the login and step checks with a six-digit captcha rule.
 */
package com.dalmelia.mzg.core.verify;

import com.dalmelia.core.rule.HttpRequestMessageVerifier;
import com.dalmelia.mzg.core.verify.base.CaptchaVerifier;
import com.dalmelia.mzg.core.verify.base.GenderVerifier;
import com.dalmelia.mzg.core.verify.base.NickNameVerifier;
import com.dalmelia.mzg.core.verify.base.PasswordVerifier;
import com.dalmelia.mzg.core.verify.base.PhoneVerifier;

public class RegisterVerifier extends HttpRequestMessageVerifier {
    public RegisterVerifier() {
        addScheme("nickname", NickNameVerifier.class);
        addScheme("password", PasswordVerifier.class);
        addScheme("phonenum", PhoneVerifier.class);
        addScheme("gender", GenderVerifier.class);
        addScheme("captcha", CaptchaVerifier.class);

    }
}
