/*
 * Loads device configurations as JSON through FunSDK, parses them into typed objects, and moves
 * values between those objects and registered ConfigView controls by reflection. A caller
 * registers views and listeners, then calls updateConfig or updateConfigView, which records the
 * target class in mConfigMap and requests the data. OnFunSDKResult receives the reply, and
 * dealWithData parses it, replaces the class with the parsed object, rebuilds the field cache and
 * binds the object to the views. saveConfig runs the reverse path, copying view values into the
 * object and sending it back. Each result goes to all registered listeners and may dismiss the
 * shared loading dialog.
 */
package com.sydevia.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.annotation.JSONField;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.ErrorManager;
import com.ui.controls.dialog.LoadingDialog;
import com.sydevia.data.ConfigView;
import com.sydevia.utils.FieldUtils;
import com.sydevia.xinterface.OnConfigViewListener;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * 设备配置配置管理类
 *
 */
public class ConfigManager implements IFunSDKResult {

    public static final String TAG = "ConfigManager";
    /**
     * Operation kinds passed to listeners as configType, telling which kind of request an
     * onSuccess or onFailed call refers to.
     */
    public static final int CONFIG_TYPE_GET = 0;
    public static final int CONFIG_TYPE_SET = 1;
    public static final int CONFIG_TYPE_CMD = 2;

    private Context mContext;
    private int mUserId;
    /**
     * For each JSON name this holds either the Class to parse into (before data arrives, or after
     * sendCmd) or the parsed object; dealWithData also accepts a non-empty ArrayList and parses
     * into the class of its first element.
     */
    private HashMap<String, Object> mConfigMap = new HashMap<>();
    /**
     * Views keyed by getKey() concatenated with getId(); the prefix tests elsewhere pick out keys
     * that begin with the JSON name followed by a colon.
     */
    private HashMap<Object, ConfigView> mViewMap = new HashMap<>();
    /**
     * Field cache filled by FieldUtils.getFields using the JSON name plus a colon as prefix; bind
     * and save look objects up here by ConfigView.getClassName(), and removeConfig drops entries
     * by that prefix.
     */
    private HashMap<String, Object> mFields = new HashMap<>();
    private static String mDevId;
    /**
     * Static and keyed by the activity string, so registering again under the same key replaces
     * the older listener; every entry is notified for every result, whatever JSON name it
     * concerns.
     */
    private static HashMap<String, OnConfigViewListener> mListeners;
    private static ConfigManager mInstance;

    /**
     * Registers this instance as the FunSDK result receiver; mUserId is the handle passed with
     * every FunSDK request made here.
     */
    private ConfigManager() {
        mListeners = new HashMap<String, OnConfigViewListener>();
        mUserId = FunSDK.RegUser(this);
    }

    /**
     * Returns the single shared instance, creating it on first use; a null devId keeps the
     * previous device and a null listener is not registered. This variant leaves the context
     * unchanged, so the loading dialog keeps using whatever context was set before.
     */
    public static ConfigManager getInstance(String activitys, String devId
            , OnConfigViewListener ls) {
        if (mInstance == null) {
            mInstance = new ConfigManager();
        }
        if (devId != null)
            mDevId = devId;
        if (ls != null)
            mListeners.put(activitys, ls);

        return mInstance;
    }

    /**
     * Same as the other getInstance, but also replaces the context used for the loading dialog.
     */
    public static ConfigManager getInstance(Context context, String activitys,
                                            String devId, OnConfigViewListener ls) {
        if (mInstance == null) {
            mInstance = new ConfigManager();
        }

        mInstance.mContext = context;
        if (devId != null)
            mDevId = devId;
        if (ls != null)
            mListeners.put(activitys, ls);

        return mInstance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setDevId(String devId) {
        mDevId = devId;
    }

    /**
     * 添加控件对象,一个控件一个对象,相同Key的控件会被替换
     *
     * @param view
     */
    public void addConfigView(ConfigView view) {
        // Because the map key joins getKey() and getId(), two views with the same key but
        // different ids are both kept.
        mViewMap.put(view.getKey() + view.getId(), view);
    }

    /**
     * 添加配置结果监听
     *
     * @param activitys
     * @param ls
     */
    public void addListener(String activitys, OnConfigViewListener ls) {
        if (ls != null)
            mListeners.put(activitys, ls);
    }

    /**
     * 清除同类型控件
     *
     * @param jsonName
     */
    public void clearConfigView(String jsonName) {
        // Keys are collected first and removed afterwards because removing from a HashMap while
        // iterating its entry set would throw ConcurrentModificationException.
        ArrayList<Object> keyList = new ArrayList<>();
        for (Map.Entry<Object, ConfigView> entry : mViewMap.entrySet()) {
            Object key = entry.getKey();
            if (key instanceof String) {//控件大类判断
                // The colon after the name matters: clearing "Net" leaves views keyed under
                // "NetWork" alone.
                if (((String) key).startsWith(jsonName + ":")) {
                    keyList.add(key);
                    continue;
                }
            }
        }
        for (int i = 0; i < keyList.size(); i++) {
            if (mViewMap.containsKey(keyList.get(i))) {
                mViewMap.remove(keyList.get(i));
            }
        }

        keyList.clear();
    }

    /**
     * 当Activity销毁时,需要调用,移除属于该Activity的View对象
     *
     * @param act
     */
    public void clearConfigView(Activity act) {
        ArrayList<Object> keyList = new ArrayList<>();
        ConfigView configView;
        for (Map.Entry<Object, ConfigView> viewEntry : mViewMap.entrySet()) {
            configView = viewEntry.getValue();
            // A null activity matches nothing, so the map is left unchanged.
            if (act != null) {
                if (act.equals(configView.getActivity())) {
                    keyList.add(viewEntry.getKey());
                    continue;
                }
            }
        }
        for (int i = 0; i < keyList.size(); i++) {
            if (mViewMap.containsKey(keyList.get(i))) {
                mViewMap.remove(keyList.get(i));
            }
        }

        keyList.clear();
    }

    /**
     * Just Clear Json
     *
     * @param jsonName
     */
    public void removeConfig(String jsonName) {
        // Does nothing unless the name has an entry, which exists from the moment a request is
        // made (class or parsed object); otherwise cached fields, views and the config itself are
        // dropped, so the next updateConfigView asks the device again.
        if (mConfigMap.containsKey(jsonName)) {
            ArrayList<Object> keyList = new ArrayList<>();
            for (Map.Entry<String, Object> fieldEntry : mFields.entrySet()) {
                String classKey = fieldEntry.getKey();
                if (classKey.startsWith(jsonName + ":")) {
                    keyList.add(classKey);
                }
            }
            for (int i = 0; i < keyList.size(); i++) {
                if (mFields.containsKey(keyList.get(i))) {
                    mFields.remove(keyList.get(i));
                }
            }
            clearConfigView(jsonName);
            mConfigMap.remove(jsonName);
        }

    }
    public void removeListener(String activitys){
        if(mListeners.containsKey(activitys)) {
            mListeners.remove(activitys);
        }
    }
    /**
     * 默认超时时间1024ms
     *
     * @param jsonName
     * @param chnId
     * @param _class
     * @param isLastConfig
     */
    public void updateConfigView(String jsonName, int chnId, Class<?> _class,
                                 boolean isLastConfig) {
        this.updateConfigView(jsonName, chnId, 1024, _class, isLastConfig);
    }

    public void updateConfigView(String jsonName, int chnId, int timeout,
                                 Class<?> _class, boolean isLastConfig) {
        // The dialog is shown before either branch; in the cached branch triggeredListener
        // dismisses it only when isLastConfig is true.
        LoadingDialog.getInstance(mContext).show();
        // A cached entry is rebound at once without contacting the device and reported as a GET
        // success; if a request for the name is still pending, the entry is only the Class
        // placeholder and no fields are cached yet.
        if (mConfigMap.containsKey(jsonName)) {
            bindConfigToView(jsonName);
            triggeredListener(jsonName, true, CONFIG_TYPE_GET, isLastConfig);
        } else {
            mConfigMap.put(jsonName, _class);
            // isLastConfig is sent as 0 or -1; OnFunSDKResult treats any seq other than -1 as the
            // last request of a batch and then dismisses the dialog.
            FunSDK.DevGetConfigByJson(mUserId, mDevId, jsonName, 1024, chnId,
                    timeout, isLastConfig ? 0 : -1);
        }
    }

    /**
     * 默认超时时间5000ms
     *
     * @param jsonName
     * @param chnId
     * @param _class
     * @param isLastConfig
     */
    public void updateConfig(String jsonName, int chnId, Class<?> _class,
                             boolean isLastConfig) {
        updateConfig(jsonName, chnId, 5000, _class, isLastConfig);
    }

    public void updateConfig(String jsonName, int chnId, int timeout,
                             Class<?> _class, boolean isLastConfig) {
        LoadingDialog.getInstance(mContext).show();
        // Unlike updateConfigView this always asks the device; an existing entry is kept, so a
        // previously parsed object is reparsed using its own class.
        if (!mConfigMap.containsKey(jsonName)) {
            mConfigMap.put(jsonName, _class);
        }
        FunSDK.DevGetConfigByJson(mUserId, mDevId, jsonName, 1024, chnId,
                timeout, isLastConfig ? 0 : -1);
    }

    /**
     * @param jsonName
     * @param dataStr
     * @param _class
     * @return 将字符串转化成对应的对象
     */
    public boolean updateConfig(String jsonName, String dataStr,
                                Class<?> _class) {
        LoadingDialog.getInstance(mContext).show();
        if (!mConfigMap.containsKey(jsonName)) {
            mConfigMap.put(jsonName, _class);
        }
        // Parses a string already at hand instead of asking the device, and always dismisses the
        // dialog afterwards.
        return dealWithData(dataStr, jsonName, CONFIG_TYPE_GET, true);
    }

    /**
     * 发送通用命令,结果按_class解析
     *
     * @param jsonName
     * @param jsonId
     * @param dataStr
     * @param _class
     * @param isLastConfig
     */
    public void sendCmd(String jsonName, int jsonId, String dataStr,
                        Class<?> _class,

                        boolean isLastConfig) {
        LoadingDialog.getInstance(mContext).show();
        // Overwrites any cached object for this name with the class, so the command reply is
        // parsed fresh into _class.
        mConfigMap.put(jsonName, _class);
        FunSDK.DevCmdGeneral(mUserId, mDevId, jsonId, jsonName, -1, 5000,
                dataStr != null ? dataStr.getBytes() : null, -1, isLastConfig ? 0 : -1);
    }

    /**
     * Registers no class, so unless jsonName already has an entry in mConfigMap the reply is
     * reported as success without being parsed.
     */
    public void sendCmd(String jsonName, int jsonId, byte[] data, boolean isLastConfig) {
        LoadingDialog.getInstance(mContext).show();
        FunSDK.DevCmdGeneral(mUserId, mDevId, jsonId, jsonName, 1024, 5000, data, -1, isLastConfig ? 0 : -1);

    }

    /**
     * 判断是否进行过保存
     *
     * @param jsonName
     * @return
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public boolean isNeedSave(String jsonName) {
        // This serializes the config, copies the view values in, and serializes again to compare.
        // It then restores the object from the first serialization, and points the field cache at
        // it, so the check leaves no edits behind. If reparsing fails, the config is dropped instead.
        Object obj = mConfigMap.get(jsonName);
        String source = HandleConfigData.getSendData(jsonName, "0x01", obj);

        boolean isContrast = false;
        // With no stored config the method returns false and changes no state.
        if (obj != null) {
            saveValue(jsonName);
            String newSource = HandleConfigData.getSendData(jsonName, "0x01",
                    obj);
            HandleConfigData data = new HandleConfigData();
            if (data.getDataObj(source, obj.getClass())) {
                obj = data.getObj();
                mConfigMap.put(jsonName, obj);
                FieldUtils.getFields(mFields, obj.getClass(), obj, jsonName + ":");
            } else {
                removeConfig(jsonName);
            }
            isContrast = StringUtils.contrast(source, newSource);
        }

        return isContrast;
    }

    /**
     * 保存配置,对于某些控件需要进行及时保存会用到此方法
     *
     * @param jsonName
     * @param chnId
     * @param isLastConfig
     * @return
     */
    public boolean saveConfig(String jsonName, int chnId, boolean isLastConfig) {
        LoadingDialog.getInstance(mContext).show();
        boolean bCmd = false;
        // The return value is true once the set request is sent, not when the device accepts it;
        // acceptance or failure arrives later through OnFunSDKResult as a CONFIG_TYPE_SET event.
        Object obj = mConfigMap.get(jsonName);
        HandleConfigData.getSendData(HandleConfigData.getFullName(jsonName, chnId), "0x01", obj);

        if (obj != null) {
            // View values are written into the cached object first so the serialized JSON carries
            // the edits; hidden views and values that cannot be converted leave their fields
            // unchanged.
            saveValue(jsonName);
            // The payload is built under the channel-qualified name from getFullName, while the
            // request itself carries the bare jsonName and the channel separately.
            String sendJson = HandleConfigData.getSendData(HandleConfigData.getFullName(jsonName, chnId),
                    "0x01", obj);
            FunSDK.DevSetConfigByJson(mUserId, mDevId, jsonName, sendJson,
                    chnId, 5000, isLastConfig ? 0 : -1);
            bCmd = true;
        }
        return bCmd;
    }

    /**
     * Before the reply has been parsed this returns the Class placeholder, so the result may be a
     * Class rather than a config object.
     */
    public Object getConfig(String jsonName) {
        return mConfigMap.get(jsonName);
    }

    /**
     * 清除配置
     **/
    public void clearConfigView() {
        mViewMap.clear();
    }

    /**
     * 清空所有
     **/
    public void clear() {
        // Listeners and the device id are kept; only configs, views and the field cache are
        // dropped.
        mConfigMap.clear();
        mViewMap.clear();
        mFields.clear();
    }

    /**
     * @param jsonName
     */
    private void bindConfigToView(String jsonName) {
        // Binds only views whose key starts with the JSON name and a colon.
        for (Map.Entry<Object, ConfigView> entry : mViewMap.entrySet()) {

            Object key = entry.getKey();
            if (key instanceof String) {
                if (((String) key).startsWith(jsonName + ":")) {
                    bindConfigToView(jsonName, entry.getValue());
                    continue;
                }
            }
        }
    }

    /**
     * Treats the text before the first colon of each view key as its JSON name, binds every view
     * and then dismisses the dialog unconditionally.
     */
    private void bindConfigToViewAll() {
        for (Map.Entry<Object, ConfigView> entry : mViewMap.entrySet()) {
            Object key = entry.getKey();
            if (key instanceof String) {
                String[] array = ((String) key).split(":");
                if (array.length > 0) {
                    bindConfigToView(array[0], entry.getValue());
                }
            }
        }
        LoadingDialog.getInstance(mContext).dismiss();
    }

    /**
     * 绑定数据到界面元素上
     */
    private void bindConfigToView(String jsonName, ConfigView view) {
        // Three kinds of view: id -1 gets only a getter call with the whole config, and its return
        // is ignored; a null field name shows whatever the getter returns for the config;
        // otherwise the named field is read by reflection from the cached object.
        if (view == null) {
            return;
        }
        if (view.getId() == -1) {
            getGetMethodResult(view, mConfigMap.get(jsonName));
            return;
        }
        try {
            Object obj = mFields.get(view.getClassName());
            // No cached object for this class name means the parsed data had no such part, so the
            // control is disabled.
            if (obj == null) {
                view.setEnable(false);
                return;
            }
            try {
                if (view.getFieldName() == null) {
                    Object value = getGetMethodResult(view, mConfigMap.get(jsonName));
                    if (value != null) {
                        view.setValue(value);
                    }
                    return;
                }
                Class<?> _class = obj.getClass();
                Field field = _class.getDeclaredField(view.getFieldName());
                field.setAccessible(true);
                // The modifier set must equal PUBLIC exactly, so a public static or public final
                // field passes only when it carries @JSONField; any other field disables the view.
                if (field.getModifiers() == Modifier.PUBLIC
                        || field.getAnnotation(JSONField.class) != null) {
                    Object fieldObj = field.get(obj);
                    // Ability views only toggle visibility: a Boolean is used as-is and a nonzero
                    // Integer means visible; other types leave visibility unchanged.
                    if (view.isAbility()) {
                        // 表示判断是否具有此种能力.1,具备此能力
                        if (fieldObj instanceof Boolean) {
                            view.setVisible((boolean) fieldObj);
                        } else if (fieldObj instanceof Integer) {
                            view.setVisible((int) fieldObj == 0 ? false : true);
                        }
                    } else {
                        if (fieldObj instanceof String) {
                            String fieldStr = (String) fieldObj;
                            // Strings beginning with 0x are converted with G.getIntFromHex before
                            // display; saveValue converts Integer values back with
                            // G.getHexFromInt.
                            if (!StringUtils.isStringNULL(fieldStr)
                                    && fieldStr.startsWith("0x")) {
                                fieldObj = G.getIntFromHex(fieldStr);
                            }
                        }
                        // The getter, if any, receives the config and the field value and may
                        // substitute a display value; a null return keeps the field value.
                        Object value = getGetMethodResult(view, mConfigMap.get(jsonName), fieldObj);
                        if (value != null) {
                            fieldObj = value;
                        }
                        // Hidden views keep their current value.
                        if (view.isVisible()) {
                            view.setValue(fieldObj);
                        }
                    }
                } else {
                    view.setEnable(false);
                }

            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                view.setEnable(false);
            }

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            view.setEnable(false);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            view.setEnable(false);
        }
    }

    /**
     * 保存控件内设置的值
     */
    private boolean saveValue(String jsonName, ConfigView view) {
        // Reverse of bindConfigToView. Id -1 views only call the setter with the config; a null
        // field name passes the config and, when present, the view value to the setter; otherwise
        // the value is converted to the field's type and written. Returns false when nothing was
        // written.
        if (view == null) {
            return false;
        }

        if (view.getId() == -1) {
            getSetMethodResult(view, mConfigMap.get(jsonName));
            return true;
        }

        try {
            Object obj = mFields.get(view.getClassName());
            if (obj == null) {
                return false;
            }
            try {
                Object value = view.getValue();
                if (view.getFieldName() == null) {
                    if (value == null) {
                        getSetMethodResult(view, mConfigMap.get(jsonName));
                    } else {
                        getSetMethodResult(view, mConfigMap.get(jsonName), value);
                    }
                    return true;
                }

                // A non-null return from the setter replaces the view value before conversion.
                Object getMethodNewValue = getSetMethodResult(view, mConfigMap.get(jsonName), value);

                if (getMethodNewValue != null) {
                    value = getMethodNewValue;
                }

                Class<?> _class = obj.getClass();
                Field field = _class.getDeclaredField(view.getFieldName());
                field.setAccessible(true);
                Object newValue = null;
                //int,boolean和string类型处理.
                if (field.getType() == int.class) {
                    if (value instanceof String) {
                        newValue = Integer.valueOf((String) value);
                    } else if (value instanceof Boolean) {
                        newValue = ((Boolean) value).booleanValue() ? 1 : 0;
                    } else {
                        newValue = value;
                    }

                } else if (field.getGenericType().toString().contains(
                        "java.lang.String")) {
                    if (value instanceof Integer) {
                        newValue = G.getHexFromInt((Integer) value);
                    } else {
                        newValue = "" + value;
                    }
                } else if (field.getType() == boolean.class) {
                    if (value instanceof Integer) {
                        newValue = ((Integer) value) == 1 ? true : false;
                    } else if (value instanceof String) {
                        newValue = StringUtils.contrast((String) value, "true");
                    }
                }

                // Types other than int, String and boolean leave newValue null, so such fields are
                // never written and false is returned; hidden views are skipped the same way.
                if (newValue != null && view.isVisible()) {
                    field.set(obj, newValue);
                } else {
                    return false;
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                return false;
            }

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 保存具体Json内控件的值
     *
     * @param jsonName
     */
    private void saveValue(String jsonName) {
        for (Map.Entry<Object, ConfigView> entry : mViewMap.entrySet()) {
            Object key = entry.getKey();
            if (key instanceof String) {
                if (((String) key).startsWith(jsonName + ":")) {
                    saveValue(jsonName, entry.getValue());
                    continue;
                }
            }
        }
    }

    /**
     * Like saveValue(jsonName) but over every view, taking the JSON name from the text before the
     * first colon of each key.
     */
    private void saveAllValue() {
        for (Map.Entry<Object, ConfigView> entry : mViewMap.entrySet()) {
            Object key = entry.getKey();
            if (!(key instanceof Integer)) {
                String[] array = ((String) key).split(":");
                if (array.length > 0)
                    saveValue(array[0], entry.getValue());
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Any seq other than -1 marks the reply as the last of its batch, which makes
        // triggeredListener dismiss the loading dialog.
        boolean isLastConfig = false;
        if (ex.seq != -1) {
            isLastConfig = true;
        }
        switch (msg.what) {
            case 5128: // 获取配置结果
                // On a failed get the error is shown except for code -11406; in both cases the
                // failure path in triggeredListener also drops the cached config, so a later
                // request starts afresh.
                if (msg.arg1 < 0) {
                    if (msg.arg1 != -11406) {
                        ErrorManager.Instance().ShowError(msg.what, msg.arg1,
                                ex.str, false);
                    }
                    triggeredListener(ex.str, false, CONFIG_TYPE_GET, isLastConfig);
                } else {
                    if (ex.pData != null) {
                        // ex.str is used as the JSON name that selects the registered class in
                        // mConfigMap.
                        dealWithData(G.ToString(ex.pData), ex.str, CONFIG_TYPE_GET, isLastConfig);
                    } else {
                        triggeredListener(ex.str, false, CONFIG_TYPE_GET, isLastConfig);
                    }
                }
                break;
            case 5129: // 设置配置结果
                if (msg.arg1 < 0) {
                    // Set results dismiss the dialog regardless of isLastConfig, and a failed set
                    // keeps the cached config because triggeredListener removes it only on non-SET
                    // failures.
                    LoadingDialog.getInstance(mContext).dismiss();
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
                    triggeredListener(ex.str, false, CONFIG_TYPE_SET, isLastConfig);
                } else {
                    LoadingDialog.getInstance(mContext).dismiss();
                    triggeredListener(ex.str, true, CONFIG_TYPE_SET, isLastConfig);
                }
                break;
            case 5131: // 通用命令结果
                // A failed command reports failure without showing an error and drops the cached
                // entry; a success with no payload is reported as success.
                if (msg.arg1 < 0) {
                    triggeredListener(ex.str, false, CONFIG_TYPE_CMD, isLastConfig);
                } else {
                    if (ex.pData != null) {
                        dealWithData(G.ToString(ex.pData), ex.str, CONFIG_TYPE_CMD, isLastConfig);
                    } else {
                        triggeredListener(ex.str, true, CONFIG_TYPE_CMD, isLastConfig);
                    }
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Parses dataStr into the type registered for jsonName, stores the result, refreshes fields
     * and views and notifies listeners. An unknown name or a null entry is reported as success yet
     * returns false; an empty ArrayList returns false without notifying anyone or dismissing the
     * dialog.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private boolean dealWithData(String dataStr, String jsonName, int configType, boolean isDismissWaitDlg) {
        if (mConfigMap.containsKey(jsonName)) {
            boolean bRet = false;
            Object obj = mConfigMap.get(jsonName);
            if (obj == null) {
                triggeredListener(jsonName, true, configType, isDismissWaitDlg);
                return bRet;
            }
            HandleConfigData data = new HandleConfigData();
            if (obj instanceof Class) {
                bRet = data.getDataObj(dataStr, (Class) obj);
            } else if (obj instanceof ArrayList) {
                if (((ArrayList<?>) obj).size() > 0)
                    bRet = data.getDataObj(dataStr, ((ArrayList<?>) obj).get(0).getClass());
                else
                    return false;
            } else {
                bRet = data.getDataObj(dataStr, obj.getClass());
            }
            if (bRet) {
                obj = data.getObj();
                mConfigMap.put(jsonName, obj);
                // The field cache must be rebuilt from the new object before binding, since
                // bindConfigToView reads values from mFields, not from mConfigMap.
                FieldUtils.getFields(mFields, obj.getClass(), obj, jsonName + ":");
                bindConfigToView(jsonName);
                triggeredListener(jsonName, true, configType, isDismissWaitDlg);
                return true;
            } else {
                triggeredListener(jsonName, false, configType, isDismissWaitDlg);
                return false;
            }
        } else {
            triggeredListener(jsonName, true, configType, isDismissWaitDlg);
        }
        return false;
    }

    private void triggeredListener(String jsonName, boolean bSuccess,
                                   int configType, boolean isDismissWaitDlg) {
        // Failed gets and commands discard the config, fields and views for the name; a failed set
        // keeps them, so the edited object stays cached.
        if (!bSuccess && configType != CONFIG_TYPE_SET) {
            removeConfig(jsonName);
        }
        // Listeners receive results for all names and tell them apart by jsonName and configType.
        if (mListeners.size() > 0) {
            for (Map.Entry<String, OnConfigViewListener> entry : mListeners
                    .entrySet()) {
                OnConfigViewListener listener = entry.getValue();
                if (listener != null) {
                    if (bSuccess) {
                        listener.onSuccess(jsonName, configType);
                    } else {
                        listener.onFailed(jsonName, configType);
                    }
                }
            }
        }
        if (isDismissWaitDlg) {
            LoadingDialog.getInstance(mContext).dismiss();
        }
    }

    /**
     * Invokes the view's getter on getInstanceObj() with the given objects as its argument list,
     * so the getter must take exactly that many parameters (one for the config, two with the field
     * value). Returns null when there is no getter, when it returns null or is void, or when
     * invocation fails.
     */
    private Object getGetMethodResult(ConfigView view, Object... obj) {
        Method method = view.getGetMethod();
        if (method != null) {
            try {
                method.setAccessible(true);
                try {
                    return method.invoke(view.getInstanceObj(), obj);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same as getGetMethodResult but with the view's setter; saveValue uses a non-null return as
     * the value to store.
     */
    private Object getSetMethodResult(ConfigView view, Object... obj) {
        Method method = view.getSetMethod();
        if (method != null) {
            try {
                method.setAccessible(true);
                try {
                    return method.invoke(view.getInstanceObj(), obj);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
