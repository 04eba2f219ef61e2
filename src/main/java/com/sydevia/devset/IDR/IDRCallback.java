/*
 * Generic callback that the repository calls take; T is the success payload and is typed Object
 * where no payload matters.
 */
package com.sydevia.devset.IDR;

import android.os.Message;

import com.lib.MsgContent;

/**
 * Result of a doorbell/door lock request. On failure msg and ex are the SDK's reply when there is
 * one; extraStr is a text to show when there is none.
 */
public interface IDRCallback<T> {
    void onSuccess(T t);

    void onFailed(Message msg, MsgContent ex, String extraStr);
}
