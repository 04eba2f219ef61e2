// Part of the SDK stand-in: a stand-in for the device SDK's JSON bean for a door lock's users (reply of "GetUsrInfo").
package com.lib.sdk.bean.doorlock;

import java.util.List;

public class DoorLockAuthManageBean {
    public UserListBean PassWdManger;
    public UserListBean FingerManger;
    public UserListBean CardManger;

    public static class UserListBean {
        public List<UserBean> Admin;
        public List<UserBean> General;
        public List<UserBean> Guest;
        public List<UserBean> Temporary;
        public List<UserBean> Force;

        public static class UserBean {
            public String SerialNum;
            public String NickName;
        }
    }
}
