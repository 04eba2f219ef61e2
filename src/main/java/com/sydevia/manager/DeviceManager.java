/*
 * Tracks online and motion-detect arming state for a list of devices and forwards rename and
 * delete requests. It does all of this through FunSDK calls whose replies arrive in OnFunSDKResult
 * under this manager's registered user id. A state query per device sn leads, for online non-IDR
 * devices, to a motion-detect config read whose seq indexes mAlarmSns, so the reply can be filed
 * in mAlarmStates by sn. Rename and delete send an index as seq, and their reply handlers use that
 * index on DataCenter's device list. UI changes go through OnUpdateUIListener, which is called
 * without a null check and so must be set before any refresh or reply arrives.
 */
package com.sydevia.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.util.Pair;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.TimeZoneBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.bean.doorlock.DoorLockBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.sydevia.devset.IDR.IDRCallback;
import com.sydevia.devset.doorlock.DoorLockRepository;
import com.sydevia.xinterface.DeviceRefreshListener;
import com.ui.base.APP;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.device.idr.define.Define;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class DeviceManager implements IFunSDKResult {

    private Activity mActivity;

    public List<SDBDeviceInfo> mDeviceList = new ArrayList<>();
    public SDBDeviceInfo mDevInfo;

    /**
     * 修改设备的索引
     */
    public int mCurrentEdit;
    /**
     * Time of the last accepted refresh; starting at 0 lets the first refreshList call through.
     */
    private long mLastTime = 0l;

    private int mUserId;

    private OnUpdateUIListener mOnUpdateUIListener;
    private DeviceRefreshListener mRefreshListener;
    /**
     * Last known motion-detect Enable value per device sn; an sn with no reply yet is absent and
     * reads as false in getCurrentAlarmState.
     */
    private HashMap<String, Boolean> mAlarmStates = new HashMap<>();
    private List<String> mAlarmSns = new ArrayList<>(); // 布防状态查询的 seq 即其下标

    public final static int DEV_LIST_REFRESH_TIME = 2000;

    public static final int UPDATE_DEV_LIST_ID = 0;
    public static final int DEV_STATE_ID = 1;
    public static final int REFRESH_ID = 2;
    public static final int DELETE_ID = 3;

    /**
     * Set while a list refresh waits for its state replies; it blocks further refreshList calls
     * until a state reply or the throttle path calls stopRefresh.
     */
    public boolean mIsRefresh = false;

    public DeviceManager(Activity mActivity) {
        this.mActivity = mActivity;
        // Replies to every FunSDK call made with mUserId come back to OnFunSDKResult on this
        // instance.
        mUserId = FunSDK.RegUser(this);
    }

    public void initDevState() {
        if (mDeviceList.size() > 0) {

            // Builds one semicolon-terminated list of all sns, e.g. "A;B;", so a single call
            // queries every device; with an empty list nothing is sent.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mDeviceList.size(); i++) {
                sb.append(G.ToString(mDeviceList.get(i).st_0_Devmac) + ";");
            }
            //获取在线状态
            FunSDK.SysGetDevState(mUserId, sb.toString(), 0);
        }
    }

    /**
     * 获取单个设备的初始状态
     */
    public void initDevState(String devSn) {
        //获取在线状态
        FunSDK.SysGetDevState(mUserId, devSn, 0);
    }

    /**
     * 刷新设备列表
     */
    public void refreshList() {

        if (!mIsRefresh) {
            long curTime = System.currentTimeMillis();
            // Throttle: with mLastTime at 10000, a call at 11500 (1500 ms later) falls to
            // stopRefresh, which still tells the UI the refresh is over; a call at 12100 proceeds.
            if (curTime - mLastTime > DEV_LIST_REFRESH_TIME) {
                //刷新在线状态
                LoadingDialog.getInstance(mActivity).show("");
                mIsRefresh = true;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < mDeviceList.size(); i++) {
                    sb.append(G.ToString(mDeviceList.get(i).st_0_Devmac) + ";");
                }
                FunSDK.SysGetDevState(mUserId, sb.toString(), 0);
                mLastTime = curTime;
            } else {
                stopRefresh();
            }
        }
    }

    public void stopRefresh() {
        mIsRefresh = false;
        // Tells the UI the refresh ended, with arg and ex both 0.
        mOnUpdateUIListener.onUpdate(REFRESH_ID, 0, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            // 设备在线状态
            case 5009:

                LoadingDialog.getInstance(mActivity).dismiss();

                // Any state reply ends the pending refresh, not only one for a particular sn.
                if (mIsRefresh) {
                    stopRefresh();
                }

                if (msg.arg1 < 0) {
                    // When there are no devices, an error reply is not shown.
                    if (mDeviceList.size() != 0) {
                        ErrorManager.Instance()
                                .ShowError(msg.what, msg.arg1, ex.str, false);
                    }

                } else {
                    //根据设备sn找出设备 更新其设备状态   arg1 表示设备状态1子表示在线，<=0表示离线
                    for (SDBDeviceInfo item : mDeviceList) {
                        // ex.str carries the sn the reply is about; devices are matched by
                        // comparing it with each device's sn string.
                        if (G.ToString(item.st_0_Devmac).equals(ex.str)) {
                            item.isOnline = msg.arg1 > 0;
                            if (mRefreshListener != null) {
                                mRefreshListener.idrStateChange(ex.str, msg.arg1);
                                mRefreshListener.sortDeviceList();
                            }
                            mOnUpdateUIListener.onUpdate(DEV_STATE_ID, msg.arg1, ex.str);
                            // Arming state is read next for online devices that are not IDR types.
                            // The sn is appended only once, so its index stays stable and is sent
                            // as seq: with mAlarmSns ["A","B"], the request for B uses seq 1, and
                            // the 5128 reply with seq 1 is stored under "B".
                            if (item.isOnline && !Define.isIDR(item.st_7_nType)) {
                                if (!mAlarmSns.contains(ex.str)) {
                                    mAlarmSns.add(ex.str);
                                }
                                FunSDK.DevGetConfigByJson(mUserId, ex.str, "Detect.MotionDetect", 1024, 0, 5000, mAlarmSns.indexOf(ex.str));
                            }
                        }
                    }
                }
                break;
            case 5004:
                System.out.println(555);
                break;
            // 布防状态
            case 5128:
                // The reply is used only if it succeeded, has data, is for the motion-detect
                // config and its seq is a valid index into mAlarmSns; otherwise it is ignored and
                // the stored state stays as it was.
                if (msg.arg1 >= 0 && ex.pData != null && "Detect.MotionDetect".equals(ex.str)
                        && ex.seq >= 0 && ex.seq < mAlarmSns.size()) {
                    mAlarmStates.put(mAlarmSns.get(ex.seq), parseEnable(G.ToString(ex.pData)));
                    if (mRefreshListener != null) {
                        mRefreshListener.UpdateDeviceAlarmState();
                    }
                }
                break;
            // 删除设备
            case 5006:
                LoadingDialog.getInstance(mActivity).dismiss();
                if (msg.arg1 < 0) {
                    ErrorManager.Instance()
                            .ShowError(msg.what, msg.arg1, ex.str, false);
                } else {
                    // deleteDevRep runs before the DELETE_ID notification, so the device is
                    // already gone from DataCenter's list when the UI updates.
                    deleteDevRep(msg, ex);
                    mOnUpdateUIListener.onUpdate(DELETE_ID, 0, 0);
                }
                break;
            // 修改设备
            case 5005:
                if (msg.arg1 >= 0) {
                    // Failed edits are ignored here, leaving mCurrentEdit and the DataCenter list
                    // unchanged.
                    modifyDevRep(msg, ex);
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * 布防配置中 "Enable" 的值
     */
    private boolean parseEnable(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            // Returns the Enable flag of the first top-level value that is an object with an
            // Enable key, skipping non-object values. For {"Name":"x","K":{"Enable":true}} the
            // result is true. Unparseable JSON, or no such object, gives false.
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                JSONObject cfg = obj.optJSONObject(it.next());
                if (cfg != null && cfg.has("Enable")) {
                    return cfg.optBoolean("Enable");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean getCurrentAlarmState(int position) {
        // position indexes mDeviceList; a device whose arming reply has not arrived reads as
        // false.
        Boolean state = mAlarmStates.get(G.ToString(mDeviceList.get(position).st_0_Devmac));
        return state != null && state;
    }

    public void setDeviceListRefreshListener(DeviceRefreshListener listener) {
        mRefreshListener = listener;
    }

    /**
     * 重新获取单个设备的在线状态
     */
    public void refreshState(String devSn) {
        initDevState(devSn);
    }

    /**
     * 设备是否接了门锁: first 是否支持, second 门锁 id (the first lock). A device that can't tell
     * (error reply) has none.
     */
    public void checkSupportDoorlock(final String devSn, final IDRCallback<Pair<Boolean, String>> callback) {
        // Two lookups run in sequence: first whether a lock is added, then the lock list. Every
        // outcome reaches callback.onSuccess, including either failure, a lock that is not added
        // and an empty list; onFailed is never called on it.
        final DoorLockRepository repository = DoorLockRepository.getInstance();
        final Pair<Boolean, String> none = new Pair<Boolean, String>(false, null);
        repository.isDoorLockAdded(devSn, new IDRCallback<DoorLockAdded>() {
            @Override
            public void onSuccess(DoorLockAdded added) {
                if (added == null || !added.IsAdded) {
                    callback.onSuccess(none);
                    return;
                }
                repository.getDoorLockInfo(devSn, new IDRCallback<List<DoorLockBean>>() {
                    @Override
                    public void onSuccess(List<DoorLockBean> locks) {
                        // When several locks are returned, only the first lock's id is reported.
                        callback.onSuccess(locks == null || locks.isEmpty() ? none
                                : new Pair<Boolean, String>(true, locks.get(0).DoorLockID));
                    }

                    @Override
                    public void onFailed(Message msg, MsgContent ex, String extraStr) {
                        callback.onSuccess(none);
                    }
                });
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String extraStr) {
                callback.onSuccess(none);
            }
        });
    }

    /**
     * 界面销毁: 只注销回调, 设备列表属于 DataCenter, 不清空
     */
    public void onDestroy() {
        FunSDK.UnRegUser(mUserId);
    }

    public void destroy(){
        // Unlike onDestroy, this also empties mDeviceList, so a later refreshList queries no
        // devices.
        mDeviceList.clear();
        FunSDK.UnRegUser(mUserId);
    }
    public void onTimeSyn(String devSn) {
        /*
         * 时区
		 */
        TimeZoneBean timeZoneBean = new TimeZoneBean();
        // The time zone is sent before the local time. Both calls use seq 0, and their replies
        // fall to the default case of OnFunSDKResult.
        timeZoneBean.timeMin = setTimeZone();
        timeZoneBean.FirstUserTimeZone = 0;
        FunSDK.DevSetConfigByJson(mUserId, devSn, "System.TimeZone", HandleConfigData.getSendData("System.TimeZone", "0x1", timeZoneBean),
                -1, 5000, 0);
		/*
         * 设备时间
		 */
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        // Local wall-clock time in the default time zone, formatted as year-month-day
        // hour:minute:second with 24-hour hours.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String sysTime = sdf.format(cal.getTime());
        FunSDK.DevSetConfigByJson(mUserId, devSn,
                "OPTimeSetting",
                HandleConfigData.getSendData("OPTimeSetting", "0x1", sysTime),
                -1, 5000, 0);
    }

    public void editDevInfo(String devName) {

		/*  编辑设备信息对SDBDeviceInfo中的的端口号属性有要求，这里使用深拷贝清除SDBDeviceInfo中的通道号属性*/
        if (mDevInfo != null) {
            // The clone snapshots the port and sn before checkActivityExist runs, and they are
            // copied back afterward; mDevInfo itself keeps the cleared channel and the new name.
            SDBDeviceInfo devInfoTemp = (SDBDeviceInfo) mDevInfo.clone();
            checkActivityExist();
            //保存端口，不修改端口
            mDevInfo.st_6_nDMZTcpPort = devInfoTemp.st_6_nDMZTcpPort;
            //清除通道号
            mDevInfo.setChannel(null);
            //保存sn
            mDevInfo.st_0_Devmac = devInfoTemp.st_0_Devmac;
            // The name is set both on the copy that is sent and on mDevInfo, which modifyDevRep
            // later stores in DataCenter's list.
            SDBDeviceInfo sendInfo = (SDBDeviceInfo) mDevInfo.clone();
            G.SetValue(sendInfo.st_1_Devname, devName);
            G.SetValue(mDevInfo.st_1_Devname, devName);
            // mCurrentEdit goes out as seq, and the 5005 reply is handled by modifyDevRep. Nothing
            // is sent if mDevInfo is null.
            FunSDK.SysChangeDevInfo(mUserId, G.ObjToBytes(sendInfo), "", "",
                    mCurrentEdit);
        }
    }

    /**
     * 修改设备响应
     *
     * @param msg
     * @param ex
     */
    private void modifyDevRep(Message msg, MsgContent ex) {
        // A negative index, set once an edit completes, skips the write, so a repeated reply does
        // not overwrite the list. The index is into DataCenter's list, which must hold at least
        // mCurrentEdit+1 entries.
        if (mCurrentEdit >= 0) {
            DataCenter.Instance().GetDevList().set(mCurrentEdit, mDevInfo);
            mOnUpdateUIListener.onUpdate(UPDATE_DEV_LIST_ID, 0, 0);
            mCurrentEdit = -1;
        }
    }

    /**
     * 时区
     */
    private int setTimeZone() {
        Calendar cal1 = Calendar.getInstance(Locale.getDefault());
        // 获取UTC时区  例如+8
        int zoneOffset = cal1.get(Calendar.ZONE_OFFSET);

        // Whole minutes, so partial hours are kept. For UTC+8, 28800000 ms gives -480; for +5:30,
        // -330.
        int timezone = zoneOffset / 60 / 1000;
        // 以分钟返回，符号与UTC偏移相反
        return -timezone;
    }


    /**
     * 删除设备响应
     *
     * @param msg
     * @param ex
     */
    private void deleteDevRep(Message msg, MsgContent ex) {
        // ex.seq is the position passed to removeDev, which indexed mDeviceList; here it indexes
        // DataCenter's list, so both lists are expected to share the same order.
        SDBDeviceInfo dInfo = DataCenter.Instance().GetDevList().get(ex.seq);
        String mac = G.ToString(dInfo.st_0_Devmac);
        DataCenter.Instance().GetDevList().remove(ex.seq);
        // The broadcast announces the removal to receivers of this action, carrying the sn, update
        // flag 1 and the device type.
        Intent delete_intent = new Intent("com.sydevia.update_device");
        delete_intent.putExtra("device_sn", mac);
        delete_intent.putExtra("device_update_flag",
                1);
        delete_intent.putExtra("device_type", dInfo.st_7_nType);
        mActivity.sendBroadcast(delete_intent);
        Toast.makeText(mActivity, FunSDK.TS("Delete_dev_s"), Toast.LENGTH_SHORT).show();

    }

    /**
     * 从服务器中删除设备
     */
    public void removeDev(int position) {
        LoadingDialog.getInstance(mActivity).show();
        // Touches outside the dialog cannot dismiss it; the 5006 reply dismisses it on both
        // success and failure.
        LoadingDialog.getInstance(mActivity).setCanceledOnTouchOutside(false);
        SDBDeviceInfo info = mDeviceList.get(position);
        checkActivityExist();
        // position doubles as seq so deleteDevRep can find the entry to remove.
        FunSDK.SysDeleteDev(mUserId, G.ToString(info.st_0_Devmac), "", "", position);
    }

    private void checkActivityExist() {
        // Makes sure APP has a live current activity, falling back to this manager's activity,
        // before SysChangeDevInfo and SysDeleteDev are issued.
        if (APP.CurActive() == null || APP.CurActive().isFinishing()) {
            APP.SetCurActive(mActivity);
        }
    }

    public void setOnUpdateUIListener(OnUpdateUIListener mOnUpdateUIListener) {
        this.mOnUpdateUIListener = mOnUpdateUIListener;
    }

    /**
     * What each value carries: DEV_STATE_ID gives the online state as arg and the sn as ex, while
     * REFRESH_ID, DELETE_ID and UPDATE_DEV_LIST_ID pass 0 and 0.
     */
    public interface OnUpdateUIListener {
        /**
         * @param what 更新类型，见 UPDATE_DEV_LIST_ID、DEV_STATE_ID、REFRESH_ID、DELETE_ID
         */
        void onUpdate(int what, int arg, Object ex);
    }
}
