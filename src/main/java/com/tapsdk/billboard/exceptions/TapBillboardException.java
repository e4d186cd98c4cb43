/*
 * Checked failure handed to Callback.onError; it only wraps an underlying cause.
 */
package com.tapsdk.billboard.exceptions;

public class TapBillboardException extends Exception {
    public TapBillboardException(Throwable cause) {
        super(cause);
    }
}
