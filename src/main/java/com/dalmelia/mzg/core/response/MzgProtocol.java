/*
 * Declares a class with no fields or methods.
 */
package com.dalmelia.mzg.core.response;

public class MzgProtocol {
}
