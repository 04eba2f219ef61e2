/*
 * Runs the app's sign-in screen. At creation it loads saved credentials and checkbox states from
 * SPUtil and the "Users" preferences, lays out the form, and may start a login on its own when
 * launched from WelcomePageActivity. Account login, visitor login and WeChat login each end in an
 * FunSDK device-list request whose answer reaches OnFunSDKResult as message 5000. There the shared
 * DataCenter login type and the isLoginByOtherWay flag decide what is stored before MainActivity
 * starts and this activity finishes. Third-party sign-in runs through LoginByOtherWay, which calls
 * back onSuccess or onFailure; register and bind screens report back through onActivityResult.
 */
package com.sydevia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.UserPassEditText;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.xm.device.idr.define.Define;
import com.sydevia.MainActivity;
import com.sydevia.loginotherway.LoginByOtherWay;
import com.sydevia.service.AlarmPushService;
import com.sydevia.utils.CacheConfigUtil;
import com.sydevia.utils.CheckNetWork;
import com.sydevia.utils.DeviceWifiManager;
import com.sydevia.utils.SPUtil;

public class LoginPageActivity extends BaseActivity implements ButtonCheck.OnButtonClickListener, LoginByOtherWay.StateListener {

    /**
     * Request codes 1001 and 1004 are distinct so onActivityResult can tell a RegisterActivity
     * result from a BindOtherAccount result.
     */
    public static final int RegisterRequestCode = 0x3E9;
    public static final int BIND_ACCOUNT_REQUEST_CODE = 0x3EC;

    private ButtonCheck mBcShowPsd;
    private ButtonCheck mBcRememberPsd;
    private ButtonCheck mBcAutoLogin;
    private BtnColorBK mBcbLogin;
    private AutoCompleteTextView mActUser;
    private UserPassEditText mEtPassword;

    private TextView mTvRegisterPsd;
    private TextView mTvForgetPsd;
    private Button mBtnVisit;

    /**
     * Seeded from the saved auto-login setting and forced false in initView when that key was
     * never written. While true, focusing the user field does not pop up the suggestion list.
     */
    private boolean isAuto;
    /**
     * Captured from the remember checkbox in onLogin and read later in OnFunSDKResult, so the
     * password is stored according to the box's state when the request was sent, not when the
     * answer arrives.
     */
    private boolean isRememberMe;
    /**
     * Last values read from the form. The account branch of OnFunSDKResult saves these fields, not
     * the arguments passed to onLogin, so every caller of onLogin passes these same fields.
     */
    private String mUserName;
    private String mPwd;

    /**
     * The "Users" file maps each user name to its remembered password, or to an empty string; its
     * keys feed the user-name suggestions.
     */
    private SharedPreferences mUserSp;
    /**
     * A snapshot taken once at creation, so names saved during this session appear as suggestions
     * only after the activity is recreated.
     */
    private String[] mUsers;

    private LoginByOtherWay mLoginByOtherWay;

    private DeviceWifiManager mDevWifiManager;

    private LinearLayout mLoginOtherWayContent;

    /**
     * Set true by onSuccess after the WeChat openId request and reset by onLogin and localLogin.
     * It chooses which branch of the 5000 handler stores the login.
     */
    private boolean isLoginByOtherWay = false;

    /**
     * Simple class name of the launching activity, or null when the extra is absent; only
     * WelcomePageActivity's name lets initView start a login on its own.
     */
    private String fromActivity = "";

    /**
     * Set when the bind screen returns "JumpOverBindAccount"; once set, later WeChat results no
     * longer redirect to binding.
     */
    private boolean isJumpOverBind = false;
    /**
     * Marks that the bind screen was opened from the WeChat result rather than from error -604034,
     * which decides what skipping the binding does in onActivityResult.
     */
    private boolean isBindAnonymousAccount = false;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        Log.i("compile time:   ", "2018-05-125 01:38:22");
        setContentView(R.layout.activity_login_page);
        fromActivity = getIntent().getStringExtra("fromActivity");
        init();
    }

    /**
     * Order matters: initData fills mUsers for the suggestion adapter, findAllViewById creates the
     * views, and initView then writes saved values into them.
     */
    private void init() {
        initData();
        findAllViewById();
        initView();
    }

    private void initData() {
        FunSDK.SysInitNet("203.0.113.1;203.0.113.2;203.0.113.3", 15010);
        mUserSp = getSharedPreferences("Users", Context.MODE_PRIVATE);
        // Every stored user name becomes a suggestion, including names whose saved password is
        // empty.
        mUsers = mUserSp.getAll().keySet().toArray(new String[0]);
        isAuto = SPUtil.getInstance(this).getSettingParam("user_is_checked_auto_login", false);
        // Registering this activity as the state listener is how onSuccess and onFailure get
        // called after third-party sign-in.
        mLoginByOtherWay = new LoginByOtherWay(LoginPageActivity.this);
        mLoginByOtherWay.setStateListener(LoginPageActivity.this);
        mDevWifiManager = DeviceWifiManager.getInstance(this);
    }

    private void findAllViewById() {
        final View view = findViewById(R.id.layoutRoot);
        final TextView username = (TextView) findViewById(R.id.username);
        final TextView psd = (TextView) findViewById(R.id.psd);
        ViewTreeObserver vto = view.getViewTreeObserver();
        // Runs once after the first layout pass, when measured widths exist, and gives both labels
        // the larger width so the two input fields line up.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // The listener removes itself first, because the width changes below trigger
                // another layout pass and would otherwise run it again.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int usernamewidth = username.getMeasuredWidth();
                int psdWidth = psd.getMeasuredWidth();
                // Example: a user-name label measured at 120 px and a password label at 90 px set
                // the password label's width to 120; equal widths take the else path and change
                // nothing.
                if (usernamewidth > psdWidth) {
                    RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams) psd.getLayoutParams();
                    Params.width = usernamewidth;
                    psd.setLayoutParams(Params);
                } else {
                    RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams) username.getLayoutParams();
                    Params.width = psdWidth;
                    username.setLayoutParams(Params);
                }

                // When either checkbox label is longer than 20 characters, the auto-login box is
                // anchored to the right of the remember box. The fields used here are assigned
                // later in this method but before the layout pass runs the listener.
                if (mBcRememberPsd.getRightText().length() > 20
                        || mBcAutoLogin.getRightText().length() > 20) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBcAutoLogin.getLayoutParams();
                    params.addRule(RelativeLayout.RIGHT_OF, mBcRememberPsd.getId());
                    mBcAutoLogin.setLayoutParams(params);
                    mBcAutoLogin.getParent().requestLayout();
                }
                username.requestLayout();
                psd.requestLayout();
            }
        });

        // These ids, like the others given this as listener, are the cases handled in OnClicked.
        findViewById(R.id.wechat_login).setOnClickListener(this);
        findViewById(R.id.qq_login).setOnClickListener(this);
        findViewById(R.id.weibo_login).setOnClickListener(this);
        mActUser = (AutoCompleteTextView) findViewById(R.id.login_page_username);
        mEtPassword = (UserPassEditText) findViewById(R.id.password);
        mBcShowPsd = (ButtonCheck) findViewById(R.id.psd_show);
        // The show-password toggle switches the password field's visibility through SetShowPsd and
        // always returns true. onButtonClick below returns false when it refuses a change.
        mBcShowPsd.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {

            @Override
            public boolean onButtonClick(ButtonCheck bc, boolean isChecked) {
                SetShowPsd(R.id.password);
                return true;
            }
        });

        // A threshold of 1 shows suggestions after the first typed character.
        mActUser.setThreshold(1);
        mBcRememberPsd = (ButtonCheck) findViewById(R.id.login_page_rem_psd);
        mBcRememberPsd.setOnButtonClick(this);
        mBcAutoLogin = (ButtonCheck) findViewById(R.id.login_page_auto_login);
        mBcAutoLogin.setOnButtonClick(this);
        // The remember box is checked when the setting was never saved.
        if (SPUtil.getInstance(this).getSettingParam("user_is_remember_pwd", true)) {
            mBcRememberPsd.setBtnValue(1);
        } else {
            mBcRememberPsd.setBtnValue(0);
        }

        // The auto-login box is cleared only when the key exists and holds false, so a first
        // launch shows it checked.
        if (SPUtil.getInstance(this).contains("user_is_checked_auto_login")
                && !SPUtil.getInstance(this).getSettingParam("user_is_checked_auto_login", false)) {
            mBcAutoLogin.setBtnValue(0);
        } else {
            mBcAutoLogin.setBtnValue(1);
        }
        mBcbLogin = (BtnColorBK) findViewById(R.id.login_page_btn_login);
        mBcbLogin.setOnClickListener(this);
        mTvRegisterPsd = (TextView) findViewById(R.id.login_page_tv_register);
        mTvRegisterPsd.setOnClickListener(this);
        mTvForgetPsd = (TextView) findViewById(R.id.login_page_tv_forget);
        mTvForgetPsd.setOnClickListener(this);
        mBtnVisit = (Button) findViewById(R.id.login_page_btn_visit);
        mBtnVisit.setOnClickListener(this);
        // Choosing a suggestion fills in that user's stored password when the remember box is
        // checked; a name with no entry gets an empty string. The input type is reset to hidden
        // text so a stored password is never shown in clear.
        InitAutoCompleteTextView(R.id.login_page_username, R.layout.item_login_dropdown, mUsers)
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        if (mBcRememberPsd.getBtnValue() == 1) {
                            mEtPassword.setText(mUserSp.getString(mActUser.getText().toString().trim(), ""));
                            mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        } else {
                            mEtPassword.setText("");
                        }
                    }
                });


        // Focusing the field shows the full suggestion list before anything is typed.
        mActUser.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                AutoCompleteTextView view = (AutoCompleteTextView) v;
                if (hasFocus && !isAuto) {
                    view.showDropDown();
                }
            }
        });

        // Clears the password whenever an edit of the user name starts past position 0. Typing "b"
        // after "ab" starts at 2 and clears it. setText and a picked suggestion replace the whole
        // text from 0, so initView and the dropdown can set a name without wiping the password
        // they fill in.
        mActUser.addTextChangedListener(new TextWatcher() {
            private boolean clear;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (start == 0) {
                    clear = false;
                } else {
                    clear = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (clear) {
                    mEtPassword.setText("");
                }
            }
        });
        mLoginOtherWayContent = (LinearLayout) findViewById(R.id.login_other_way_content);
    }

    private void initView() {
        mLoginOtherWayContent.setVisibility(View.VISIBLE);
        // The password is restored only when remember-password was saved as true; unlike in
        // findAllViewById, a missing key counts as false here.
        if (SPUtil.getInstance(this).getSettingParam("user_is_remember_pwd", false)) {
            mEtPassword.setText(SPUtil.getInstance(this).getSettingParam("user_password", ""));
        } else {
            mEtPassword.setText("");
        }
        mUserName = SPUtil.getInstance(this).getSettingParam("user_username", "");
        // Read back from the field so mPwd matches exactly what was restored.
        mPwd = mEtPassword.getText().toString();
        // Set after the password: this replacement starts at 0, so the text watcher leaves the
        // restored password in place.
        mActUser.setText(mUserName);


        // A never-written key disables automatic login even though the auto-login box is shown
        // checked.
        if (!SPUtil.getInstance(this).contains("user_is_checked_auto_login")) {
            isAuto = false;
        }

        // Automatic login needs the Welcome launcher plus a non-empty name and password; a missing
        // value only shows a toast.
        if (isAuto) {
            if (!WelcomePageActivity.class.getSimpleName().equals(fromActivity)) {
                return;
            }
            if (XUtils.isEmpty(mUserName)) {
                Toast.makeText(LoginPageActivity.this, FunSDK.TS("noempty_username"), Toast.LENGTH_SHORT).show();
            } else if (XUtils.isEmpty(mPwd)) {
                Toast.makeText(LoginPageActivity.this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
            } else {
                if (MainActivity.class.getSimpleName().equals(fromActivity)) {
                    return;
                }
                if (!WelcomePageActivity.class.getSimpleName().equals(fromActivity)) {
                    return;
                }
                // Replays the saved login type: 1, as set by onLogin, repeats the account login,
                // and 5 repeats WeChat by clicking its button. Any other value, including the
                // default -1, does nothing.
                int lastLoginType = SPUtil.getInstance(this).getSettingParam("last_login_type", -1);
                if (lastLoginType == 1) {
                    onLogin(mUserName, mPwd);
                } else if (lastLoginType == 5) {
                    findViewById(R.id.wechat_login).callOnClick();
                }
            }
        }
    }

    /**
     * Account-login path: sets login type 1, clears the third-party flag, saves the remember
     * choice, shows the blocking dialog and asks FunSDK for the device list with the given
     * credentials. The answer is handled in OnFunSDKResult.
     */
    private void onLogin(String username, String pwd) {
        isLoginByOtherWay = false;

        DataCenter.Instance().setLoginSType(1);
        isRememberMe = mBcRememberPsd.getBtnValue() == 1;
        SPUtil.getInstance(LoginPageActivity.this).setSettingParam("user_is_remember_pwd", isRememberMe);
        //dialog show and set cancel on touch is false
        getLoadingDlg().show();
        getLoadingDlg().setCanceledOnTouchOutside(false);
        FunSDK.SysGetDevList(GetId(), username, pwd, 0);
    }

    private void localLogin() {
        String path = "/CSFile.db";
        // Both visitor branches use the same database file under the app's media path.
        String dbPath = XUtils.getMediaPath(LoginPageActivity.this) + path;

        // On a device's own Wi-Fi the SDK switches to AP mode with type 3 and MainActivity opens
        // at once, with no SDK answer awaited. Otherwise type 2 and the "local_login_user" user
        // are set, the SDK goes local and a device list is requested with empty credentials; its
        // 5000 answer opens MainActivity.
        if (DeviceWifiManager.isXMDeviceWifi(mDevWifiManager.getSSID())) {
            clearAllCookie();
            stopService(new Intent(LoginPageActivity.this, AlarmPushService.class));
            DataCenter.Instance().setLoginSType(3);
            DataCenter.Instance().GetDevList().clear();
            FunSDK.SysInitAsAPModle(dbPath);
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            isLoginByOtherWay = false;

            DataCenter.Instance().setLoginSType(2);
            DataCenter.Instance().setCurrentLoginUser("local_login_user");
            LoadingDialog.getInstance(LoginPageActivity.this).show();
            Intent serviceIntent = new Intent(LoginPageActivity.this, AlarmPushService.class);
            stopService(serviceIntent);

            FunSDK.SysInitLocal(dbPath);
            FunSDK.SysGetDevList(GetId(), "", "", 0);
        }
    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.login_page_btn_login:
                //记住自动登录
                SPUtil.getInstance(this).setSettingParam("user_is_checked_auto_login", mBcAutoLogin.getBtnValue() != 0);
                // The name is trimmed but the password is not, so spaces count as part of the
                // password.
                mUserName = mActUser.getText().toString().trim();
                mPwd = mEtPassword.getText().toString();

                // Checks run in order (network, where 0 means unusable, then name, then password),
                // and only the first failure shows a toast.
                if (CheckNetWork.NetWorkUseful(LoginPageActivity.this) == 0) {
                    Toast.makeText(LoginPageActivity.this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
                } else if (XUtils.isEmpty(mUserName)) {
                    Toast.makeText(LoginPageActivity.this, FunSDK.TS("noempty_username"), Toast.LENGTH_SHORT).show();
                } else if (XUtils.isEmpty(mPwd)) {
                    Toast.makeText(LoginPageActivity.this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
                } else {
                    onLogin(mUserName, mPwd);
                }
                break;
            case R.id.login_page_btn_visit:
                localLogin();
                break;
            case R.id.login_page_tv_register:
                startActivityForResult(new Intent(LoginPageActivity.this, RegisterActivity.class), RegisterRequestCode);
                break;
            case R.id.login_page_tv_forget:
                startActivity(new Intent(LoginPageActivity.this, ForgetPwdActivity.class));
                break;
            case R.id.wechat_login:
                showDialog();
                // WeChat sets login type 5 before the flow starts, so its later 5000 answer is
                // handled like an account login.
                DataCenter.Instance().setLoginSType(5);
                mLoginByOtherWay.loginByWeChat();
                break;
            case R.id.qq_login:
                showDialog();
                mLoginByOtherWay.loginByQQ();
                break;
            case R.id.weibo_login:
                showDialog();
                mLoginByOtherWay.loginByWeiBo();
                break;

            default:
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        getLoadingDlg().dismiss();

        // Error codes are checked before msg.what: -213630 gets its own message, -604034 opens the
        // bind screen without setting isBindAnonymousAccount, and any other negative code goes to
        // ErrorManager.
        if (msg.arg1 == -213630) {//私有云账号验证失败
            Toast.makeText(this, FunSDK.TS("EE_CLOUD_AUTHENTICATION_FAILURE"), Toast.LENGTH_LONG).show();
        } else if (msg.arg1 < 0) {
            if (msg.arg1 == -604034) {
                //跳转绑定页面，绑定已有账号
                Intent intent = new Intent(this, BindOtherAccount.class);
                startActivityForResult(intent, BIND_ACCOUNT_REQUEST_CODE);
            } else {
                ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
            }
        } else {
            switch (msg.what) {
                case 5000://请求登录结果
                {
                    // Types 1 and 5 share this branch; type 2 is handled below, and type 3 never
                    // gets here because the AP path sends no request.
                    if (DataCenter.Instance().getLoginSType() == 1
                            || DataCenter.Instance().getLoginSType() == 5) {
                        if (isLoginByOtherWay) {
                            if (ex.str == null) {
                                Toast.makeText(getApplicationContext(), FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                                return 0;
                            }
                            String nickName = "";
                            String userName = "";
                            String passWord = "";
                            String sysUserName = "";
                            // ex.str is split on ';' into key=value entries. Each value is
                            // everything after the first '=', or the whole entry when it has none.
                            // Example: "name=nick;uaes=u1;paes=p1" gives nickName "nick", userName
                            // "u1", passWord "p1" and leaves sysUserName "". Keys are matched as
                            // substrings in the order name, uaes, paes, sysUserName, so an entry
                            // containing "name" anywhere goes to nickName.
                            String[] userInfo = ex.str.split("\\;");
                            for (int i = 0; i < userInfo.length; i++) {
                                String temp = userInfo[i];
                                if (temp != null) {
                                    if (temp.contains("name")) {
                                        nickName = temp.substring(temp.indexOf("=") + 1, temp.length());
                                    } else if (temp.contains("uaes")) {
                                        userName = temp.substring(temp.indexOf("=") + 1, temp.length());
                                    } else if (temp.contains("paes")) {
                                        passWord = temp.substring(temp.indexOf("=") + 1, temp.length());
                                    } else if (temp.contains("sysUserName")) {
                                        sysUserName = temp.substring(temp.indexOf("=") + 1, temp.length());
                                    }
                                }
                            }
                            // Once isJumpOverBind is set, this redirect to BindOtherAccount is
                            // skipped and the login completes.
                            if (isCheckAnonymousAccount(sysUserName) && !isJumpOverBind) {
                                //跳转绑定
                                isBindAnonymousAccount = true;
                                Intent intent = new Intent(this, BindOtherAccount.class);
                                startActivityForResult(intent, BIND_ACCOUNT_REQUEST_CODE);
                                return 0;
                            }
                            Define.isFirstLogin(LoginPageActivity.this, userName);
                            Define.putName(LoginPageActivity.this, userName, "");
                            // Third-party credentials go under separate _wechat keys, so the
                            // account keys that initView shows stay as the last account login left
                            // them.
                            SPUtil.getInstance(LoginPageActivity.this).setSettingParam("user_username_wechat", userName);
                            SPUtil.getInstance(LoginPageActivity.this).setSettingParam("user_password_wechat", passWord);
                            SPUtil.getInstance(LoginPageActivity.this).setSettingParam("nick_name", nickName);
                            SPUtil.getInstance(LoginPageActivity.this).setSettingParam("user_sys_username_wechat", sysUserName);
                            DataCenter.Instance().setCurrentLoginUser(userName);
                            DataCenter.Instance().setCurrentUserPassword(passWord);

                        } else {
                            // Account branch: it saves the mUserName and mPwd fields.
                            Define.isFirstLogin(LoginPageActivity.this, mUserName);
                            Define.putName(LoginPageActivity.this, mUserName, "");
                            SPUtil.getInstance(LoginPageActivity.this).setSettingParam("user_username", mUserName);
                            // The password is kept only when remember-password (which auto-login needs) is checked.
                            SPUtil.getInstance(LoginPageActivity.this).setSettingParam("user_password", isRememberMe ? mPwd : "");
                            // commit writes at once; the name is stored even when the password is
                            // not, so it stays in the suggestions with an empty password.
                            mUserSp.edit().putString(mUserName, isRememberMe ? mPwd : "").commit();
                            DataCenter.Instance().setCurrentLoginUser(mUserName);
                            DataCenter.Instance().setCurrentUserPassword(mPwd);
                            // The video-service login runs only when IS_NEUTRAL is false.
                            if (!com.sydevia.utils.Define.IS_NEUTRAL) {
                                FunSDK.XMVideoLogin(GetId(), mUserName, mPwd, 0);
                            }
                        }
                        // Shared tail for types 1 and 5: update the device list, restart the push
                        // service for the new user, add cached temporary devices, and record the
                        // login type that initView replays on the next launch.
                        DataCenter.Instance().UpdateData(ex.pData);//更新设备数据列表
                        Intent serviceIntent = new Intent(LoginPageActivity.this, AlarmPushService.class);
                        stopService(serviceIntent);
                        startService(serviceIntent);
                        CacheConfigUtil.addTempDev(getApplicationContext());//添加缓存的临时设备
                        SPUtil.getInstance(LoginPageActivity.this).setSettingParam("last_login_type", DataCenter.Instance().getLoginSType());
                        startActivity(new Intent(this, MainActivity.class));
                        finish();

                    } else if (DataCenter.Instance().getLoginSType() == 2) {
                        clearAllCookie();
                        DataCenter.Instance().UpdateData(ex.pData);
                        startActivity(new Intent(this, MainActivity.class));
                        finish();
                    }
                }
                break;
                case 8504: {
                    if (msg.arg1 < 0) {
                        ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
                        break;
                    }
                    // A non-negative 8504 answer reruns WeChat sign-in behind the blocking dialog.
                    showDialog();
                    mLoginByOtherWay.loginByWeChat();
                }
                break;

                default:
                    break;
            }
        }
        return 0;
    }

    @Override
    protected void onResume() {
        FunSDK.MyInitNetSDK();
        super.onResume();
    }

    @Override
    public boolean onButtonClick(ButtonCheck bc, boolean isChecked) {

        switch (bc.getId()) {
            case R.id.login_page_auto_login:
                //判断自动登录
                SPUtil.getInstance(this).setSettingParam("user_is_checked_auto_login", isChecked);
                if (isChecked) {
                    mBcRememberPsd.setBtnValue(1);
                }
                break;
            case R.id.login_page_rem_psd:
                // While auto-login is checked, the remember box cannot be changed; a hint asks the
                // user to cancel auto-login first.
                if (mBcAutoLogin.getBtnValue() == 1) {
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Cancel_Auto_Login"), Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case RegisterRequestCode:

                        // Registration hands back the new credentials, which prefill the form for
                        // an immediate login.
                        mActUser.setText(data.getStringExtra("username"));
                        mEtPassword.setText(data.getStringExtra("password"));
                        break;
                    case BIND_ACCOUNT_REQUEST_CODE:
                        if (data != null) {
                            // Skipping binding either reruns WeChat sign-in, when the bind screen
                            // came from the WeChat result, or binds with empty credentials, when
                            // it came from error -604034. A successful binding reruns WeChat
                            // sign-in.
                            if ("JumpOverBindAccount".equals(data.getAction())) {
                                isJumpOverBind = true;

                                if (isBindAnonymousAccount) {
                                    mLoginByOtherWay.loginByWeChat();
                                } else {
                                    showDialog();
                                    FunSDK.SysBindingAccount(GetId(), "", "", 0);
                                }
                            } else if ("BindAccountSuccessfully".equals(data.getAction())) {
                                Toast.makeText(this, FunSDK.TS("bind_account_success"), Toast.LENGTH_SHORT).show();
                                showDialog();
                                mLoginByOtherWay.loginByWeChat();
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case RESULT_CANCELED:
                switch (requestCode) {
                    case BIND_ACCOUNT_REQUEST_CODE:
                        Toast.makeText(this, FunSDK.TS("cancel_bind_account"), Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
        mLoginByOtherWay.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(int type, String openId) {

        switch (type) {
            case 1:
                FunSDK.SysGetDevListEx(GetId(), openId, "wx", 0x01, 0);
                isLoginByOtherWay = true;
                break;
            default:
                onFailure();
                return;
        }
        showDialog();
    }

    @Override
    public void onFailure() {
        // Closes the dialog left open by the sign-in attempt.
        getLoadingDlg().dismiss();
    }

    @Override
    public void onDestroy() {
        // LoginByOtherWay is released before the base teardown.
        mLoginByOtherWay.onDestroy();
        super.onDestroy();
    }//end onDestroy()

    public void showDialog() {
        // Blocking dialog: a touch outside does not cancel it, so it stays until an SDK answer or
        // onFailure dismisses it.
        getLoadingDlg().show();
        getLoadingDlg().setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The shared loading dialog is dismissed only when LoadingDialog.IsSameDialog reports it
        // for this activity.
        if (LoadingDialog.IsSameDialog(this)) {
            getLoadingDlg().dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving the sign-in screen with Back exits the whole application through MyApplication.
        super.onBackPressed();
        MyApplication.getInstance().exit();
    }

    private boolean isCheckAnonymousAccount(String userName) {
        boolean hasAnonymousAccount = false;
        if (userName.contains("wx_Android_") && userName.length() == 37) {
            hasAnonymousAccount = true;
        }
        if (hasAnonymousAccount || (userName.contains("wx_IOS_") && userName.length() == 33)) {
        }
        return false;
    }
}
