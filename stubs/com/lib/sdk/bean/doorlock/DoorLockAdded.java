// Part of the SDK stand-in: a stand-in for the device SDK's JSON bean for "Consumer.IsDoorLockAdded".
package com.lib.sdk.bean.doorlock;

public class DoorLockAdded {
    public boolean IsAdded;
}
