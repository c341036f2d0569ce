/*
 * Defines the intent extra key that ProtectApp sets when redirecting.
 */
package com.dalmelia;

public class Constants {
    public static final String KEY_PROTECT_APP = "protect_app";
}
