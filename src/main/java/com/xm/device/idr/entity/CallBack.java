/*
 * Generic result callback for doorbell requests. IDRDevListModel removes the callback from its map
 * before calling one of these methods, so each request reports at most once.
 */
package com.xm.device.idr.entity;

import android.os.Message;

import com.lib.MsgContent;

/**
 * Result of a doorbell request: onError for an SDK error reply (msg.obj carries the request's
 * entity), onFail when the request ends without a reply (the int is the state left), onSuccess
 * with the result.
 */
public interface CallBack<T> {
    void onError(Message msg, MsgContent ex);

    void onFail(int errorId);

    void onSuccess(T result);
}
