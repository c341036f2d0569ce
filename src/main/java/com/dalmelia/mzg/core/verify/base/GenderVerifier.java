/*
 * Gender is one character from the regex class, with a minimum length of one.
 */
package com.dalmelia.mzg.core.verify.base;

import com.dalmelia.core.rule.FieldVerifier;

public class GenderVerifier extends FieldVerifier {
    @Override
    public String getRegex() {
        return "[0,1,2]";
    }

    @Override
    public int lenMinRequired() {
        return 1;
    }
}
