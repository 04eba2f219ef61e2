/*
 * A one-method callback that carries the SDK's message content when buffering ends.
 */
package com.sydevia.xinterface;

import com.lib.MsgContent;

/**
 * Told when a player's first buffering ends, with the SDK result content.
 */
public interface VideoBufferEndListener {
    void videoBufferEnd(MsgContent ex);
}
