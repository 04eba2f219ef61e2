// Stand-in for the device SDK struct of the same name (the native SDK is not available).
// Public st_N_ fields are packed in order by com.basic.G; byte arrays have fixed sizes.
package com.lib.sdk.struct;

import com.basic.G;

/** LAN search / Wi-Fi configuration answer of one device. */
public class SDK_CONFIG_NET_COMMON_V2 {
    public byte[] st_00_HostName = new byte[64];
    public byte[] st_14_sSn = new byte[64];
    public int st_15_DeviceType;

    @Override
    public boolean equals(Object o) {
        return o instanceof SDK_CONFIG_NET_COMMON_V2
                && G.ToString(st_14_sSn).equals(G.ToString(((SDK_CONFIG_NET_COMMON_V2) o).st_14_sSn));
    }

    @Override
    public int hashCode() {
        return G.ToString(st_14_sSn).hashCode();
    }
}
