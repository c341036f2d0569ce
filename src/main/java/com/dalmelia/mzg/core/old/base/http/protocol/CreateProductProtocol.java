package com.dalmelia.mzg.core.old.base.http.protocol;

/**
 * Empty class with no fields or methods.
 */
public class CreateProductProtocol {

}
