/*
 * The captcha pattern is six digits, and the minimum length is also six.
 */
package com.dalmelia.mzg.core.verify.base;

import com.dalmelia.core.rule.FieldVerifier;

public class CaptchaVerifier extends FieldVerifier {
    @Override
    public String getRegex() {
        return "\\d{6}";
    }

    @Override
    public int lenMinRequired() {
        return 6;
    }
}
