/*
 * Builds a personal-center screen that shows the current user's name, opens account-related
 * activities, and talks to FunSDK to fetch user info, check usernames and rename the user.
 * onCreate registers the fragment with FunSDK and onDestroy unregisters it; every SDK request
 * passes mUserId, and replies arrive later in OnFunSDKResult, which switches on msg.what. onResume
 * chooses the name to show and whether to fetch user info from the login type. The user-info reply
 * sets mBind and the binding-phone row's visibility. Renaming runs through EditTextDialog: each
 * edit sends a registration check whose seq is offset by InitValue, and a confirmed name goes to
 * SysModifyUserName, whose success stores the name and reruns onResume.
 */
package com.sydevia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.base.BaseFragment;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.ui.controls.ListSelectItem;
import com.ui.controls.dialog.LoadingDialog;
import com.utils.VerificationUtils;
import com.xm.csee.R;
import com.sydevia.activity.AboutAppActivity;
import com.sydevia.activity.BindngPhoneActivity;
import com.sydevia.activity.FeedbackActivity;
import com.sydevia.activity.PersonalSettingActivity;
import com.sydevia.activity.WebMallActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.utils.CheckNetWork;
import com.sydevia.utils.SPUtil;
import com.sydevia.widget.MarqueeView;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalSettingFragment extends BaseFragment implements View.OnClickListener, IFunSDKResult {

    // 用户头像
    private ImageView mIvUser;
    // 用户名
    private MarqueeView mTvName;
    // 小觅商城
    private ListSelectItem mLsiPersonalXM;
    // 绑定手机
    private ListSelectItem mLsiPersonalPhone;
    // 设置
    private ListSelectItem mLsiPersonalSet;
    // 意见反馈
    private ListSelectItem mListFeedback;
    // 关于
    private ListSelectItem mLsiPersonalAbout;
    // 退出登录
    private TextView mTvExitLogin;
    // 退出APP
    private TextView mTvExitApp;
    /**
     * Handle from FunSDK.RegUser, passed as the first argument of every SDK call so replies are
     * routed to OnFunSDKResult; released in onDestroy.
     */
    private int mUserId;
    /**
     * Set by the user-info reply: true when it held a valid phone or email, and while true
     * onResume skips SysGetUerInfo.
     */
    private Boolean mBind = false;
    /**
     * Sequence offset for username checks: seq is name length plus 0x11111 (69905), so a
     * 6-character name sends 69911, while other calls send 0; OnFunSDKResult uses seq >= InitValue
     * to keep check failures out of the generic error dialog.
     */
    private final int InitValue = 0x11111;

    /**
     * Built lazily on the first rename tap and reused afterwards, so the listeners are attached
     * only once.
     */
    private EditTextDialog dialog;
    /**
     * Last name sent for a registration check; the check reply is applied only while the dialog
     * text still equals it.
     */
    private String checkUserName = "";
    /**
     * Name sent with SysModifyUserName, written to preferences and DataCenter when the rename
     * succeeds.
     */
    private String newName = "";

    private Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        // Kept for the SPUtil, LoadingDialog, Toast and Intent calls, which all take this activity
        // as context.
        mActivity = activity;
        super.onAttach(activity);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate so the handle already exists when onResume issues its first
        // SysGetUerInfo.
        mUserId = FunSDK.RegUser(this);
    }

    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_personal_center, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        mIvUser = (ImageView) v.findViewById(R.id.userhead);
        mIvUser.setOnClickListener(this);
        mTvName = (MarqueeView) v.findViewById(R.id.local_user);
        mTvName.setOnClickListener(this);
        mLsiPersonalXM = (ListSelectItem) v.findViewById(R.id.local_xm_mall);
        mLsiPersonalPhone = (ListSelectItem) v.findViewById(R.id.binding_mobile);
        mLsiPersonalSet = (ListSelectItem) v.findViewById(R.id.personal_set);
        mListFeedback = (ListSelectItem) v.findViewById(R.id.personal_feedback);
        mLsiPersonalAbout = (ListSelectItem) v.findViewById(R.id.personal_about);
        mTvExitLogin = (TextView) v.findViewById(R.id.login_page_btn_login);
        mTvExitApp = (TextView) v.findViewById(R.id.exit_app);
        // Both rows start hidden; the mall row is never shown again here, and the phone row is
        // shown only by a user-info reply lacking a valid phone and email.
        mLsiPersonalXM.setVisibility(View.GONE);
        mLsiPersonalPhone.setVisibility(View.GONE);
        mLsiPersonalXM.setOnClickListener(this);
        mLsiPersonalPhone.setOnClickListener(this);
        mLsiPersonalSet.setOnClickListener(this);
        mListFeedback.setOnClickListener(this);
        mLsiPersonalAbout.setOnClickListener(this);
        mTvExitLogin.setOnClickListener(this);
        mTvExitApp.setOnClickListener(this);
        // Logout is visible by default; onResume hides it only for login type 3.
        mTvExitLogin.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Type 1 reads credentials from DataCenter, type 5 from SPUtil preferences, type 2 only
        // shows a translated label, and type 3 only hides logout.
        if (DataCenter.Instance().mLoginSType == 1) {
            String loginName = DataCenter.Instance().getCurrentLoginUser();
            String loginPwd = DataCenter.Instance().getCurrentUserPassword();
            mTvName.setDrawText(loginName);
            // Skips the fetch once a previous reply set mBind, so later resumes don't re-query the
            // server.
            if (!mBind) {
                FunSDK.SysGetUerInfo(mUserId, loginName, loginPwd, 0);
            }
        } else if (DataCenter.Instance().mLoginSType == 2) {
            mTvName.setDrawText(FunSDK.TS("login_visit"));
        } else if (DataCenter.Instance().getLoginSType() == 5) {
            if (!mBind) {
                String loginName = SPUtil.getInstance(mActivity).getSettingParam("user_username_wechat", "");
                String loginPwd = SPUtil.getInstance(mActivity).getSettingParam("user_password_wechat", "");
                FunSDK.SysGetUerInfo(mUserId, loginName, loginPwd, 0);
            }
            String sysName = SPUtil.getInstance(mActivity).getSettingParam("user_sys_username_wechat", "");
            // Names containing the wx_Android_ or wx_IOS_ markers are underlined in the theme
            // colour; these are the same names onClick allows to be renamed.
            if (!sysName.contains("wx_Android_") && !sysName.contains("wx_IOS_")) {
                mTvName.setUnderLine(false);
                mTvName.setDrawText(sysName);

            } else {
                mTvName.setDrawText(sysName);
                mTvName.setUnderLine(true);
                mTvName.setTextColor(getResources().getColor(com.ui.libs.R.color.theme_color));
            }

        } else if (DataCenter.Instance().mLoginSType == 3) {
            mTvExitLogin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userhead:
            case R.id.local_user: {
                // Rename works only for login type 5 with a marked name; taps in any other case do
                // nothing.
                if (DataCenter.Instance().getLoginSType() == 5) {
                    String name = SPUtil.getInstance(mActivity).getSettingParam("user_sys_username_wechat", "");
                    if (name.contains("wx_IOS_") || name.contains("wx_Android_")) {
                        if (dialog == null) {
                            dialog = new EditTextDialog().setHintText(FunSDK.TS("Example_for_Modify_UserName")).setTitle(FunSDK.TS("Modify_The_Username")).setTip(FunSDK.TS("Modify_The_Username_Tips")).setEditListener(new EditTextDialog.EditResultListener() {
                                @Override
                                public void onResult(String text) {
                                    // Empty input and input equal to the example hint are ignored;
                                    // otherwise a loading dialog is shown, which the next
                                    // OnFunSDKResult dismisses.
                                    if (StringUtils.isNotEmpty(text) && !text.equals(FunSDK.TS("Example_for_Modify_UserName"))) {
                                        LoadingDialog.getInstance(mActivity).show(FunSDK.TS("saving"));
                                        newName = text;
                                        FunSDK.SysModifyUserName(mUserId, text, 0);
                                    }
                                }
                            }).setTextChangedListener(new EditTextDialog.SimpleTextWatcher() {
                                @Override
                                public void afterTextChanged(Editable s) {
                                    // Locally invalid names disable the confirm button with a red
                                    // tip and send no request; valid names re-enable it and ask
                                    // the server whether the name is taken.
                                    if (!VerificationUtils.isXMAccountUserNameCorrect(s.toString())) {
                                        dialog.setTip(FunSDK.TS("illegal_username")).setTipTextColor(getResources().getColor(R.color.red)).setEnable(false, getResources().getColor(R.color.hint_color));
                                    } else {
                                        dialog.setTip(FunSDK.TS("Modify_The_Username_Tips")).setTipTextColor(getResources().getColor(R.color.black)).setEnable(true, getResources().getColor(com.ui.libs.R.color.theme_color));
                                        checkUserName = s.toString();
                                        FunSDK.SysCheckUserRegiste(mUserId, s.toString(), s.length() + InitValue);
                                    }
                                }
                            });
                        }
                        // Prevents showing the same dialog fragment twice and resets the tip left
                        // by an earlier check.
                        if (!dialog.isAdded()) {
                            dialog.setTip(FunSDK.TS("Modify_The_Username_Tips")).setTipTextColor(getResources().getColor(R.color.black));
                            dialog.show(mActivity.getFragmentManager(), "cnm");
                        }
                    }
                }
            }
            break;
            case R.id.local_xm_mall: {
                // A zero from NetWorkUseful means no usable network, so the mall page is not
                // opened.
                if (CheckNetWork.NetWorkUseful(mActivity) == 0) {
                    Toast.makeText(mActivity, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent mall = new Intent(mActivity, WebMallActivity.class);
                startActivity(mall);
            }
            break;
            case R.id.binding_mobile: {
                Intent mobileIntent = new Intent(mActivity, BindngPhoneActivity.class);
                startActivity(mobileIntent);
            }
            break;
            case R.id.personal_set: {
                Intent set = new Intent(mActivity, PersonalSettingActivity.class);
                startActivity(set);
            }
            break;
            case R.id.personal_feedback: {
                Intent feedback = new Intent(mActivity, FeedbackActivity.class);
                startActivity(feedback);
            }
            break;
            case R.id.personal_about: {
                Intent about = new Intent(mActivity, AboutAppActivity.class);
                startActivity(about);
            }
            break;
            case R.id.login_page_btn_login: {
                // Logout is not done here: a MessageEvent(3) is posted for an EventBus subscriber
                // to handle, with a loading dialog shown meanwhile.
                LoadingDialog.getInstance(mActivity).show();
                EventBus.getDefault().post(new MessageEvent(3));
            }
            break;
            case R.id.exit_app:
                MyApplication.getInstance().exit();
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Dismissed on every reply, including username-check replies, so any pending saving dialog
        // closes whichever reply comes first.
        LoadingDialog.getInstance(mActivity).dismiss();
        // Replies with this code are dropped without any error or further handling.
        if (msg.arg1 == -214313) {
            return 0;
        }
        // Negative results from ordinary calls (seq below InitValue) show the generic error;
        // negative check replies fall through to the switch, where 5046 marks the name as taken.
        if (msg.arg1 < 0 && ex.seq < InitValue) {
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
        } else {
            switch (msg.what) {
                // Success path of the rename: the stored name, DataCenter and the label all take
                // newName.
                case 5070: {
                    Toast.makeText(mActivity.getApplicationContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    SPUtil.getInstance(mActivity).setSettingParam("user_sys_username_wechat", newName);
                    mTvName.setDrawText(newName);
                    DataCenter.Instance().setCurrentLoginUser(newName);
                    // Rerunning onResume re-reads the saved name; a name without the markers loses
                    // its underline, and user info is fetched again if mBind is still false.
                    onResume();
                }
                break;
                case 5049: {
                    String phone = null;
                    String email = null;
                    try {
                        // Phone falls back from "phone" to "mobile_phone" and email from "mail" to
                        // "email" when the first key is empty.
                        JSONObject dataObj = new JSONObject(ex.str).getJSONObject("data");
                        phone = dataObj.optString("phone");
                        email = dataObj.optString("mail");
                        String username = dataObj.optString("username");
                        if (TextUtils.isEmpty(phone)) {
                            phone = dataObj.optString("mobile_phone");
                        }
                        if (TextUtils.isEmpty(email)) {
                            email = dataObj.optString("email");
                        }
                        // An email matching this pattern is treated as absent, so it cannot count
                        // as a binding.
                        if (email.matches("\\w+@company.example")) {
                            email = null;
                        }
                        if (!TextUtils.isEmpty(username)) {
                            DataCenter.Instance().setCurrentLoginUser(username);
                            mTvName.setDrawText(username);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The row is shown and mBind cleared only when neither a valid phone nor a
                    // valid email exists; for example an empty phone with a valid email hides the
                    // row and sets mBind true. If parsing throws, phone and email may still be
                    // null and the row is shown.
                    if (StringUtils.isEmpty(phone) || !XUtils.isMobileNO(phone)) {
                        if (StringUtils.isEmpty(email) || !XUtils.isEmail(email)) {
                            mLsiPersonalPhone.setVisibility(View.VISIBLE);
                            mBind = false;
                            break;
                        }
                    }
                    mLsiPersonalPhone.setVisibility(View.GONE);
                    mBind = true;
                }
                break;
                case 5046: {
                    // Applied only while the dialog text still equals the last name sent for
                    // checking; a negative result marks the name as registered and disables
                    // confirm.
                    if (checkUserName.equals(dialog.getText())) {
                        if (msg.arg1 < 0) {
                            dialog.setTip(FunSDK.TS("already_register_username")).setTipTextColor(getResources().getColor(R.color.red)).setEnable(false, getResources().getColor(R.color.hint_color));
                        } else {
                            dialog.setTip(FunSDK.TS("Modify_The_Username_Tips")).setTipTextColor(getResources().getColor(R.color.black)).setEnable(true, getResources().getColor(com.ui.libs.R.color.theme_color));
                        }
                    }

                }
                break;
            }
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so the SDK stops delivering replies to a destroyed
        // fragment.
        FunSDK.UnRegUser(mUserId);
        super.onDestroy();
    }

}
