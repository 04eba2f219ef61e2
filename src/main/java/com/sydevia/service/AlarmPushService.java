/*
 * Keeps alarm push links for the user's devices and turns incoming alarm results into
 * notifications. On creation it registers with FunSDK, initialises MpsClient with stored
 * credentials and a push token, then fills baseVector from the cached device list or requests the
 * list (result 5000). baseVector holds every device with a valid serial. openedVector and
 * closedVector hold devices whose link or unlink was confirmed (results 6000/6001) or whose push
 * is off, and bindDevice's repeated task links every device in neither. Start commands and
 * DeviceUpdateReceiver broadcasts change single devices through static methods sharing these
 * vectors. Results 6007/6008 notify and ring when that device's push setting is on.
 */
package com.sydevia.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.basic.G;
import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.SMCInitInfo;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.sydevia.devset.AlarmMessActivity;
import com.sydevia.entity.PushDeviceInfo;
import com.sydevia.manager.AlarmRingManager;
import com.sydevia.thread.BaseThreadPool;
import com.sydevia.utils.Define;
import com.sydevia.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmPushService extends Service implements IFunSDKResult {

	private static final String DEFAULT_USERNAME_AND_PWD = "xworld";
	private static final String TAG = "AlarmPushService";

	private NotificationManager manager;
	private Notification notification;

	/**
	 * Static so the static receiver and helpers reach the same lists. They are null until onCreate
	 * runs, and baseVector is whatever DataCenter.getPushVector returns.
	 */
	private static Vector<PushDeviceInfo> baseVector;
	public static Vector<PushDeviceInfo> openedVector;
	public static Vector<PushDeviceInfo> closedVector;

	/**
	 * Handle from FunSDK.RegUser. It goes into every MpsClient call and routes results back to
	 * OnFunSDKResult.
	 */
	private static int userId;

	/**
	 * 推送间隔时间
	 */
	private static final int PUSH_DEVICE_REFRESH_TIME = 60;

	/**
	 * DevList
	 */
	public List<SDBDeviceInfo> mDeviceList = new ArrayList<SDBDeviceInfo>();

	/**
	 * Flag 0 adds a device, looked up by serial in DataCenter, to baseVector unless it is already
	 * there. Flag 1 unlinks and removes it. Any other or missing flag does nothing, and an add
	 * before onCreate is skipped because baseVector is null.
	 */
	public static class DeviceUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra("device_update_flag", -1);
			String sn = intent.getStringExtra("device_sn");

			if (flag == 0) {
				SDBDeviceInfo info = DataCenter.Instance().GetDBDeviceInfo(sn);
				if (info != null) {
					PushDeviceInfo pinfo = new PushDeviceInfo(sn, info);
					if (baseVector != null && !baseVector.contains(pinfo)) {
				
						baseVector.add(pinfo);
					}
				}
			} else if (flag == 1) {
				deleteDevice(sn);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		baseVector = DataCenter.Instance().getPushVector();
	
		openedVector = new Vector<PushDeviceInfo>();
		closedVector = new Vector<PushDeviceInfo>();

		// 注册用户信息
		userId = FunSDK.RegUser(this);

		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The channel id and name are both TAG; alarm notifications in the 6007/6008 case are
		// built on this channel.
		manager.createNotificationChannel(new NotificationChannel(TAG, TAG, NotificationManager.IMPORTANCE_HIGH));

		SMCInitInfo smcInitInfo = new SMCInitInfo();

		// Stored username and password, falling back to the default constant when none is saved.
		G.SetValue(smcInitInfo.st_0_user, SPUtil.getInstance(this)
				.getSettingParam("user_username", DEFAULT_USERNAME_AND_PWD));
		G.SetValue(smcInitInfo.st_1_password,
				SPUtil.getInstance(this).getSettingParam("user_password",
						DEFAULT_USERNAME_AND_PWD));

		String token = XUtils.getPushToken(this);
		G.SetValue(smcInitInfo.st_2_token, token);

		// MpsClient has to be initialised here before the LinkDev and UnlinkDev calls that follow.
		MpsClient.Init(userId, G.ObjToBytes(smcInitInfo), 0);
		
		// With no cached list, onLogin asks for it asynchronously, and result 5000 later runs the
		// same three steps as the else branch.
		if (DataCenter.Instance().GetDevList().isEmpty()) {
			onLogin();
		} else {
			mDeviceList = DataCenter.Instance().GetDevList();
			initPushList();
			initVectorData();
			bindDevice();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// Both extras are required: pushFlag true reopens the device, false unlinks it.
			if (intent.hasExtra("pushFlag") && intent.hasExtra("sn")) {
				boolean pushFlag = intent.getBooleanExtra("pushFlag", false);
				String sn = intent.getStringExtra("sn");

				if (pushFlag) {
					addBindDevice(sn);
				} else {
					removeBindDevice(sn);
				}
				return super.onStartCommand(intent, flags, startId);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Clears baseVector first so repeated list results do not keep stale entries. It then adds
	 * only non-empty serials that pass XUtils.isSn, skipping duplicates.
	 */
	private void initPushList() {
		baseVector.removeAllElements();
		for (SDBDeviceInfo dbInfo : mDeviceList) {
			String sn = G.ToString(dbInfo.st_0_Devmac);
			if (XUtils.notEmpty(sn) && XUtils.isSn(sn)) {
				PushDeviceInfo info = new PushDeviceInfo(sn, dbInfo);
				if (!baseVector.contains(info)) {
				
					baseVector.addElement(info);
				}
			}
		}
	}

	/**
	 * 以登录的用户重新登录
	 */
	private void onLogin() {
		final String pwd = SPUtil.getInstance(this).getSettingParam(
				"user_password", "");
		final String username = SPUtil.getInstance(this).getSettingParam(
				"user_username", "");
		SPUtil.getInstance(this).setSettingParam("user_username", username);
		SPUtil.getInstance(this).setSettingParam("user_password", pwd);
		FunSDK.SysGetDevList(userId, username, pwd, 0);
	}

	/**
	 * On each run, an empty baseVector ends the pass when mDeviceList already has entries or
	 * DataCenter has none; otherwise it is rebuilt from DataCenter. Every device in neither status
	 * vector then gets LinkDev with its index as seq and its local password. Unconfirmed devices
	 * are retried on each repeat.
	 */
	private void bindDevice() {
		BaseThreadPool.getInstance().doTask(new Runnable() {
			@Override
			public void run() {
				
				if (baseVector.size() <= 0) {
					if (mDeviceList.size() > 0) {
						return;
					}
					if (DataCenter.Instance().GetDevList().size() > 0) {
						mDeviceList = DataCenter.Instance().GetDevList();
						initPushList();
					} else {
						return;
					}
				}
				for (int i = 0; i < baseVector.size(); i++) {
					PushDeviceInfo info = baseVector.get(i);
					if (!openedVector.contains(info)) {
						if (!closedVector.contains(info)) {
							MpsClient.LinkDev(userId, G.ToString(info.getInfo().st_0_Devmac),
									G.ToString(info.getInfo().st_4_loginName),
									FunSDK.DevGetLocalPwd(G.ToString(info.getInfo().st_0_Devmac)), i);
						}
					}
				}
			}
		}, 0, PUSH_DEVICE_REFRESH_TIME);
	}

	/**
	 * 打开设备推送
	 * 
	 * @param sn
	 */
	private static void addBindDevice(String sn) {
		if (closedVector == null || XUtils.isEmpty(sn)) {
			return;
		}
		
		for (PushDeviceInfo info : closedVector) { 
			if (XUtils.contrast(info.getSn(), sn)) {
				closedVector.removeElement(info);
				break;
			}
		}
		
		for (PushDeviceInfo info : openedVector) {
			if (XUtils.contrast(info.getSn(), sn)) {
				openedVector.removeElement(info);
				return;
			}
		}
	}

	/**
	 * 关闭设备
	 * 
	 * @param sn
	 */
	private static void removeBindDevice(String sn) {
		if (XUtils.isEmpty(sn)) {
			return;
		}
		
		for (int i = 0; i < baseVector.size(); i++) {
			PushDeviceInfo info = baseVector.get(i);
			if (info.getSn().equals(sn)) {
			
				MpsClient.UnlinkDev(userId,
						G.ToString(info.getInfo().st_0_Devmac), i);
			}
		}
	}

	/**
	 * 删除设备
	 */
	private static void deleteDevice(String sn) {
		if (XUtils.isEmpty(sn) || baseVector == null) {
			return;
		}

		
		addBindDevice(sn);
		
		for (int i = 0; i < baseVector.size(); i++) {
			PushDeviceInfo info = baseVector.get(i);
			if (info.getSn().equals(sn)) {
			
				MpsClient.UnlinkDev(userId, G.ToString(info.getInfo().st_0_Devmac), i);
				baseVector.remove(info);
			}
		}
	}

	/**
	 * Seeds closedVector with devices for which getPush returns false, so bindDevice never links
	 * them.
	 */
	private void initVectorData() {
		for (PushDeviceInfo pinfo : baseVector) {
			if (!pinfo.getPush(AlarmPushService.this, false)) {// If the device is closed
				closedVector.addElement(pinfo);
			}
		}
	}

	/**
	 * 是否进行设备push处理
	 * 
	 * @param baseVector
	 * @param removeVector
	 * @param info
	 */
	public static void addOrRemoveElement(Vector<PushDeviceInfo> baseVector,
			Vector<PushDeviceInfo> removeVector, PushDeviceInfo info) {
		int removePositon = -1;

		baseVector.addElement(info);
		if (removeVector != null && removeVector.size() > 0) {
			for (int i = 0; i < removeVector.size(); i++) {
				PushDeviceInfo pdInfo = removeVector.get(i);
				if (pdInfo.equals(info)) {
					removePositon = i;
					break;
				}
			}
		}
		if (removePositon >= 0) {
			removeVector.remove(removePositon);
		}
		
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		
		switch (msg.what) {
		case 5000: {
			// UpdateData builds the device list from ex.pData. The same three steps as in onCreate
			// follow, so each such result calls bindDevice again.
			mDeviceList = DataCenter.Instance().UpdateData(ex.pData);

			initPushList();
			initVectorData();
			bindDevice();
		}
			break;
		case 6000:
			// The device is found by its serial number (ex.str), not by the position sent as seq:
			// a deletion shifts the positions while requests are pending.
			int at = baseVector == null ? -1 : baseVector.indexOf(new PushDeviceInfo(ex.str, null));
			// A negative arg1 leaves the device in neither vector, so the next bindDevice pass
			// retries it.
			if (msg.arg1 < 0 || at < 0) {
				break;
			}

			PushDeviceInfo info = baseVector.get(at);
			addOrRemoveElement(openedVector, closedVector, info);

			break;
		case 6001:
			at = baseVector == null ? -1 : baseVector.indexOf(new PushDeviceInfo(ex.str, null));
			if (msg.arg1 < 0 || at < 0) {
				break;
			}

			PushDeviceInfo pinfo = baseVector.get(at);
			addOrRemoveElement(closedVector, openedVector, pinfo);

			break;
		case 6005:
			// Clears the device from both vectors, the same way a reopen does.
			addBindDevice(ex.str);
			break;
		case 6007:
		case 6008: {
			String action = null;

			String sn = ex.str;

			JSONObject jsObj = null;
			try {
				// A payload that is not valid JSON leaves jsObj null, and the generic alarm title
				// is used.
				jsObj = new JSONObject(G.ToString(ex.pData));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (jsObj != null && jsObj.has("Event")) {
				action = Define.getPushEventStrId(jsObj.optString("Event"));
			}

			System.out.println("Push"
					+ SPUtil.getInstance(this).getSettingParam(
							"device_push_" + sn, false));

			// Notifies only when the "device_push_" setting for this serial is true; with the
			// false default, devices never switched on stay silent.
			if (!XUtils.isEmpty(sn) && SPUtil.getInstance(this).getSettingParam(
							"device_push_" + sn, false)) {

				String titleStr = (action == null) ? FunSDK.TS("ON_AlarmCb")
						: action;

				Notification.Builder builder = new Notification.Builder(this, TAG).setSmallIcon(R.drawable.logo)
						.setTicker(titleStr).setWhen(System.currentTimeMillis());

				DataCenter.Instance().setCurrentSDBDeviceInfo(
						DataCenter.Instance().GetDBDeviceInfo(sn));

				// The current device is set before this check; a serial unknown to DataCenter ends
				// the handling with no notification.
				if (DataCenter.Instance().getCurrentSDBDeviceInfo() == null) {
					return 0;
				}

				ComponentName cName = new ComponentName(this.getPackageName(),
						AlarmMessActivity.class.getName());
				Intent matchIntent = new Intent(this,
						AlarmMessActivity.class);
				matchIntent.setAction(Intent.ACTION_MAIN);
				matchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				matchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
						| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				
				matchIntent.putExtra("push_notice", true);
				matchIntent.putExtra("sn_val", ex.str);
				matchIntent.putExtra("channel_val", -1);
				matchIntent.setComponent(cName);

				// A random request code keeps each alarm's PendingIntent distinct, so
				// FLAG_UPDATE_CURRENT does not overwrite an earlier alarm's extras. The fixed
				// notification id 1 makes each new alarm replace the one shown.
				PendingIntent contentIntent = PendingIntent.getActivity(this,
						UUID.randomUUID().hashCode(), matchIntent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				notification = builder.setContentTitle(titleStr)
						.setContentText(FunSDK.TS("Serial_Number2") + ex.str).setContentIntent(contentIntent).build();
				notification.flags = Notification.FLAG_AUTO_CANCEL;

				manager.notify(1, notification);
				playSound(this);
			}
		}
			break;
		default:
			break;
		}
		return 0;
	}

	/**
	 * synchronized makes concurrent callers start the ring one at a time.
	 */
	public synchronized void playSound(Context context) {
		AlarmRingManager.getInstance(context).play();
	}

}
