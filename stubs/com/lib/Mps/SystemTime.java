// Stand-in for the alarm push server client SDK struct of the same name (the SDK is not available):
// the same fields as the device SDK's time struct.
package com.lib.Mps;

import com.lib.sdk.struct.SDK_SYSTEM_TIME;

public class SystemTime extends SDK_SYSTEM_TIME {
}
