/*
 * Shows localized messages for FunSDK errors through a shared error dialog. Instance creates the
 * single instance once, and its constructor fills a list of (request id, error number, message)
 * entries. ShowError looks up the pair in that list and otherwise falls back to
 * GetSDKStrErrorByNO, which scans EFUN_ERROR's int constants by reflection. The overload with a
 * listener sends error -11301 to a password dialog for DataCenter's strOptDevID device instead.
 */
package com.mobile.base;

import android.widget.Toast;

import com.lib.EFUN_ERROR;
import com.lib.ErrorLink;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.ui.base.APP;
import com.ui.controls.dialog.ErrorPromptDlg;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.PwdErrorManager;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**处理FunSDK错误类**/
public class ErrorManager 
{
	/**
	 * Searched in insertion order, so the first entry that matches both id and nError decides the
	 * message.
	 */
	ArrayList<ErrorItem> _lists = new ArrayList<ErrorItem>();	
	private ErrorManager()
	{
		AddItem(5109, -10009, FunSDK.TS("EE_LOGIN_ERROR"));
		AddItem(5109, 0, FunSDK.TS("EE_LOGIN_ERROR"));	
		AddItem(5100, -10009, FunSDK.TS("EE_LOGIN_ERROR"));
		AddItem(5004,-99992,FunSDK.TS("EE_ADD_DEVICE_EXSIT_ERROR"));
		AddItem(5004,-200004,FunSDK.TS("EE_ADD_DEVICE_EXSIT_ERROR"));	
		AddItem(5000,-200001,FunSDK.TS("User_not_exist"));

		AddItem(6201,-99990,FunSDK.TS("EE_NOT_FOUND_CD"));
		AddItem(6201,-100000,FunSDK.TS("EE_NOT_FOUND_CD"));
		
		AddItem(6003,-201110,FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"));
		AddItem(5501, -100000, FunSDK.TS("Device_not_online2"));
		AddItem(5109, -11613, FunSDK.TS("connect_faile"));
		AddItem(5046,-213706,FunSDK.TS("already_register_username"));			
	}
	
	public static ErrorManager Instance()
	{
		if(_pInstance == null)
		{
			_pInstance = new ErrorManager();
		}
		return _pInstance;
	}
	
	/**
	 * 显示错误信息
	 * @param nError 错误号
	 * @return 是否为已经识别的错误 0:已经有定义 ;-1:没有定义该错误
	 */
	public int ShowError(int id,int nError,String strError, boolean needFinish)
	{
		for(ErrorItem tmp : _lists)
		{
			if(tmp.id==id && tmp.nError==nError)
			{
				ErrorPromptDlg.getInstance(APP.CurActive()).setErrorMsg(tmp.strShowError,nError+"",needFinish).onShow();
				return 0;
			}
		}
		// No entry for this pair, so the text comes from EFUN_ERROR instead. For example,
		// 5109/-10009 shows EE_LOGIN_ERROR, while another id with -10009 gets whatever EFUN_ERROR
		// links to that number.
		ErrorPromptDlg.getInstance(APP.CurActive()).setErrorMsg(GetSDKStrErrorByNO(nError),nError+"",needFinish).onShow();
		return -1;
	}
	
	public int ShowError(int id,int nError,String strError, boolean needFinish,PwdErrorManager.OnRepeatSendMsgListener repeatLs) {
		if(nError == -11301){ //密码错误
			XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(), DataCenter.Instance().GetDBDeviceInfo(DataCenter.Instance().strOptDevID), id, repeatLs);
			return 0;
		}else{
			return ShowError(id, nError, strError, needFinish);
		}
	}
	
	public void onDissmiss()
	{
		ErrorPromptDlg.getInstance(APP.CurActive()).onDissmiss();
	}
	
	private void AddItem(int id,int nError, String errorMsg)
	{
		ErrorItem item = new ErrorItem(id, nError, errorMsg);
		_lists.add(item);
	}
	
	private static ErrorManager _pInstance=null;
		
	class ErrorItem
	{		
		private int id;
		private String strShowError;
		private int nError;
		public ErrorItem(int id,int nError, String errorMsg)
		{
			this.id = id;
			this.nError = nError;
			strShowError = errorMsg;
		}
		
		public void ShowError(String strError)
		{
			String strShow = strShowError +"\n[Error="+nError +"]";
			if(strError!=null&&!strError.equals(""))
			{
				strShow += "\n[ErrorMSG="+strError+"]";
			}
			Toast.makeText(APP.CurActive(),strShow,Toast.LENGTH_SHORT).show();
		}
	}
	
	public static String GetSDKStrErrorByNO(int nErrorNO){
		Field[] contents = EFUN_ERROR.class.getFields();
		for (Field content : contents) {
			Object obj = null;
			try {
				// Static fields are read with a null receiver. A field that cannot be read leaves
				// obj null and is skipped below.
				obj = content.get(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only Integer constants equal to the number count. The first match whose ErrorLink
			// has a resId decides the text.
			if (obj == null || !(obj instanceof Integer)|| ((Integer) obj).intValue() != nErrorNO) {
				continue;
			}
			
			ErrorLink link = content.getAnnotation(ErrorLink.class);
			if (link == null || link.resId() == null) {
				continue;
			}
			
			return FunSDK.TS(link.resId());
		}
		// Reached when no constant matches or no match carries a usable annotation.
		return FunSDK.TS("Unknown_Error");
	}
}
