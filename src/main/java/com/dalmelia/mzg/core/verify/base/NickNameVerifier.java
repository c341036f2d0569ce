/*
 * A nickname has 2 to 10 characters, each a Latin letter, digit, space or CJK ideograph from
 * U+4E00 to U+9FA5.
 */
package com.dalmelia.mzg.core.verify.base;

import com.dalmelia.core.rule.FieldVerifier;

public class NickNameVerifier extends FieldVerifier {

    @Override
    public String getRegex() {
        return "^[a-zA-Z0-9\\u4e00-\\u9fa5 ]+$";
    }

    @Override
    public int lenMinRequired() {
        return 2;
    }

    @Override
    public int lenMaxRequired() {
        return 10;
    }
}
