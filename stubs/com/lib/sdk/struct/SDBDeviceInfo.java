// Stand-in for the device SDK struct of the same name (the native SDK is not available).
// Public st_N_ fields are packed in order by com.basic.G; byte arrays have fixed sizes.
package com.lib.sdk.struct;

public class SDBDeviceInfo implements Cloneable {
    public byte[] st_0_Devmac = new byte[64];
    public byte[] st_1_Devname = new byte[128];
    public byte[] st_4_loginName = new byte[16];
    public byte[] st_5_loginPsw = new byte[80];
    public int st_6_nDMZTcpPort;
    public int st_7_nType;
    public boolean isOnline;
    /** Position in the user's own sort order of the device list. */
    public int index;
    private Object channel;

    public void setChannel(Object channel) {
        this.channel = channel;
    }

    @Override
    public Object clone() {
        try {
            SDBDeviceInfo c = (SDBDeviceInfo) super.clone();
            c.st_0_Devmac = st_0_Devmac.clone();
            c.st_1_Devname = st_1_Devname.clone();
            c.st_4_loginName = st_4_loginName.clone();
            c.st_5_loginPsw = st_5_loginPsw.clone();
            return c;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
