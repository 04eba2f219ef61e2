/*
 * Orders a device list by positions saved per user and device in SPUtil settings, and stores new
 * positions after a drag. Keys join the saved user name and the device MAC from st_0_Devmac with
 * an underscore; sort assigns positions to unsaved devices, and swap rewrites them for a moved
 * range.
 */
package com.sydevia.manager;

import android.content.Context;

import com.basic.G;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.utils.SPUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Deprecated
public class DevListSortManager {
    //按保存顺序进行排序
    public static void sort(Context context, List<SDBDeviceInfo> devList) {
        // Unsaved devices get positions counting down from size - 1, so three new devices in list
        // order get 2, 1 and 0, and the sort reverses them.
        int size = devList.size();
        String userId = SPUtil.getInstance(context).getSettingParam("user_username", "");
        String devId;
        int index;
        for (SDBDeviceInfo info : devList) {
            devId = G.ToString(info.st_0_Devmac);
            index = SPUtil.getInstance(context).getSettingParam(userId + "_" + devId, -1);
            if(index == -1){//当前没有保存的也进行添加
                SPUtil.getInstance(context).setSettingParam(userId + "_" + devId, --size);
                index = size;
            }
            info.index = index;
        }

        Collections.sort(devList, new Comparator<SDBDeviceInfo>() {
            @Override
            public int compare(SDBDeviceInfo arg0, SDBDeviceInfo arg1) {
                return arg0.index - arg1.index;
            }
        });
    }
    public static void swap(Context context, List<SDBDeviceInfo> list, int from, int to){
        String userId = SPUtil.getInstance(context).getSettingParam("user_username", "");
        // Each position in the range from..to is stored as the index of the device now at that
        // position; positions past the list end are skipped, and from equal to to changes nothing.
        if(from < to){//如果是从前向后拖动
            for(int i = from; i <= to; i++){
                if(i <= list.size() - 1){
                    list.get(i).index = i;
                    SPUtil.getInstance(context).setSettingParam(userId + "_" + G.ToString(list.get(i).st_0_Devmac), i);
                }
            }
        }else if(from > to){//如果是从后面向前拖动
            for(int i = from; i >= to; i--){
                if(i <= list.size() - 1){
                    list.get(i).index = i;
                    SPUtil.getInstance(context).setSettingParam(userId + "_" + G.ToString(list.get(i).st_0_Devmac), i);
                }
            }
        }
    }
}
