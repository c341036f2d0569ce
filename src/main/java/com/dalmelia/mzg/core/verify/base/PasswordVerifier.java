/*
 * A password has 6 to 20 word characters (letters, digits, underscore), and the length limits
 * repeat the regex bounds.
 */
package com.dalmelia.mzg.core.verify.base;

import com.dalmelia.core.rule.FieldVerifier;

public class PasswordVerifier extends FieldVerifier {
    @Override
    public String getRegex() {
        return "\\w{6,20}";
    }

    @Override
    public int lenMinRequired() {
        return 6;
    }

    @Override
    public int lenMaxRequired() {
        return 20;
    }
}
