/*
 * Adds a device display name used to label fish-eye windows.
 */
package com.sydevia.media.monitor;

import com.ui.media.PlayerAttribute;

public class MonitorPlayerAttribute extends PlayerAttribute {
    public String devName;
}
