/*
 * Names the two kinds of upload error: token errors and uploader errors.
 */
package com.dalmelia.mzg.core.upload;

public enum UploadCode {
    TOKEN_ERROR,UPLOADER_ERROR,
}
