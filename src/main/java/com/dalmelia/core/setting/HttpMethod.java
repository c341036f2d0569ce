/*
 * Lists four HTTP request methods as enum constants.
 */
package com.dalmelia.core.setting;

/**
 * HTTP Method
 */

public enum HttpMethod {
    POST, PUT, GET, DELETE
}
