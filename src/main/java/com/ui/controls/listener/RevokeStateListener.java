/*
 * Callback with one method, which receives a boolean state.
 */
package com.ui.controls.listener;

public interface RevokeStateListener {
    void OnRevokeStateChange(boolean state);
}
