/*
 * A phone number is a 1 followed by ten digits, with a minimum length of eleven.
 */
package com.dalmelia.mzg.core.verify.base;

import com.dalmelia.core.rule.FieldVerifier;

public class PhoneVerifier extends FieldVerifier {

    @Override
    public String getRegex() {
        return "1\\d{10}";
    }

    @Override
    public int lenMinRequired() {
        return 11;
    }
}
