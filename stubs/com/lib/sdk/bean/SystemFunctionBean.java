// Part of the SDK stand-in: a stand-in for the device SDK's JSON bean for "SystemFunction" (the device's abilities).
package com.lib.sdk.bean;

public class SystemFunctionBean {
    public OtherFunctionBean OtherFunction;

    public static class OtherFunctionBean {
        public boolean SupportReserveWakeUp;
    }
}
