/*
 * Receives an operation's result through onSuccess or its failure through onError.
 */
package com.tapsdk.billboard;

import com.tapsdk.billboard.exceptions.TapBillboardException;

public interface Callback<T> {
    void onSuccess(T t);

    void onError(TapBillboardException e);
}
