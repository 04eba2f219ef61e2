/*
 * Callback with one method, which receives the view named iv.
 */
package com.ui.controls.listener;

import android.view.View;

public interface OnSelectedImageListener {
    void OnSelectedImage(View iv);
}
