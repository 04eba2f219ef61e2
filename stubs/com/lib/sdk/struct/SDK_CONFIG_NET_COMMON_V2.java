// Stand-in for the device SDK struct of the same name (the native SDK is not available).
// Public st_N_ fields are packed in order by com.basic.G; byte arrays have fixed sizes.
package com.lib.sdk.struct;

import com.basic.G;

/** LAN search / Wi-Fi configuration answer of one device: 244 bytes. */
public class SDK_CONFIG_NET_COMMON_V2 {
    public byte[] st_00_HostName = new byte[64];
    public byte[] st_01_HostIP = new byte[4];
    public byte[] st_02_Submask = new byte[4];
    public byte[] st_03_Gateway = new byte[4];
    public int st_04_HttpPort;
    public int st_05_TCPPort;
    public int st_06_SSLPort;
    public int st_07_UDPPort;
    public int st_08_MaxConn;
    public int st_09_MonMode;
    public int st_10_MaxBps;
    public int st_11_TransferPlan;
    public int st_12_bUseHSDownLoad;
    public byte[] st_13_sMac = new byte[32];
    public byte[] st_14_sSn = new byte[64];
    public int st_15_DeviceType;
    public byte[] st_16_Reserved = new byte[32];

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
