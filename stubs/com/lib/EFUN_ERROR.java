// Stand-in for the device SDK's error code table: the codes this stand-in returns, each with
// the text key ErrorManager shows through FunSDK.TS.
package com.lib;

public class EFUN_ERROR {
    @ErrorLink(resId = "EE_DVR_PASSWORD_NOT_VALID")
    public static final Integer EE_DVR_PASSWORD_NOT_VALID = -11301;
    @ErrorLink(resId = "EE_DVR_NOT_SUPPORT")
    public static final Integer EE_DVR_NOT_SUPPORT = -11406;
    @ErrorLink(resId = "EE_DVR_CONNECT_DEVICE_ERROR")
    public static final Integer EE_DEV_NOT_ONLINE = -100000;
    @ErrorLink(resId = "EE_ADD_DEVICE_EXSIT_ERROR")
    public static final Integer EE_DEV_EXIST = -99992;
    @ErrorLink(resId = "EE_DEV_NOT_EXIST")
    public static final Integer EE_DEV_NOT_EXIST = -99991;
    @ErrorLink(resId = "User_not_exist")
    public static final Integer EE_USER_NOT_EXIST = -200001;
    @ErrorLink(resId = "EE_ACCOUNT_PASSWORD_NOT_VALID")
    public static final Integer EE_ACCOUNT_PASSWORD_NOT_VALID = -200002;
    @ErrorLink(resId = "already_register_username")
    public static final Integer EE_USERNAME_EXIST = -213706;
    @ErrorLink(resId = "EE_VERIFICATION_CODE_ERROR")
    public static final Integer EE_CODE_ERROR = -213705;
    @ErrorLink(resId = "EE_PHONE_NOT_EXIST")
    public static final Integer EE_PHONE_NOT_EXIST = -213704;
    @ErrorLink(resId = "EE_NOT_LOGIN")
    public static final Integer EE_NOT_LOGIN = -213703;
    @ErrorLink(resId = "EE_NOT_FOUND_ALARM_INFO")
    public static final Integer EE_NOT_FOUND_ALARM_INFO = -222400;
    @ErrorLink(resId = "EE_NOT_FOUND_CD")
    public static final Integer EE_NOT_FOUND_CD = -99990;
    @ErrorLink(resId = "EE_FILE_NOT_FOUND")
    public static final Integer EE_FILE_NOT_FOUND = -90000;
}
