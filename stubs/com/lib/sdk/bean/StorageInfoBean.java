// Part of the SDK stand-in: a stand-in for the device SDK's JSON bean for "StorageInfo" (one per disk; sizes are hex strings).
package com.lib.sdk.bean;

import java.util.List;

public class StorageInfoBean {
    public int PartNumber;
    public List<PartitionBean> Partition;

    public static class PartitionBean {
        public int DirverType;
        public String RemainSpace;
        public String TotalSpace;
    }
}
