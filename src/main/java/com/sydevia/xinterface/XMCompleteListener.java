/*
 * Single no-argument callback invoked on completion.
 */
package com.sydevia.xinterface;

public interface XMCompleteListener {
    public void onComplete();
}
