/*
 * Loads a door lock's authorized users from DoorLockRepository, flattens them into three lists for
 * password, fingerprint and card users, and writes nickname edits back. getConfig must succeed
 * first. It stores the fetched bean list, and saveConfig later edits the first bean of that same
 * list in place and sends the whole list back to the repository. Results reach the view through
 * onUpdateList, onFailed or onSaveSuccess, and dismissLoading is called on each path that starts
 * with showLoading.
 */
package com.sydevia.devset.doorlock.contactspower;

import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.sydevia.devset.IDR.IDRCallback;
import com.sydevia.devset.doorlock.DoorLockRepository;

import java.util.ArrayList;
import java.util.List;

public class ContactsPowerPresenter implements ContactsPowerContract.Presenter {

    private ContactsPowerContract.View view;
    private DoorLockRepository repository;
    /**
     * Last list returned by getConfig, null until that call succeeds, and the only data saveConfig
     * edits. Only index 0 is ever read.
     */
    private List<DoorLockAuthManageBean> doorLockAuthManageBeans;

    public ContactsPowerPresenter(ContactsPowerContract.View view) {
        this.view = view;
        repository = DoorLockRepository.getInstance();
    }

    @Override
    public void getConfig(String devId) {
        view.showLoading(true, null);
        repository.getDoorLockAuthManager(devId, new IDRCallback<List<DoorLockAuthManageBean>>() {
            @Override
            public void onSuccess(@Nullable List<DoorLockAuthManageBean> beans) {
                doorLockAuthManageBeans = beans;
                // A null or empty result still calls onUpdateList with three nulls, so the view
                // clears instead of keeping old rows.
                if (beans == null || beans.size() < 1) {
                    view.onUpdateList(null, null, null);
                } else {
                    DoorLockAuthManageBean.UserListBean passwdUsers = beans.get(0).PassWdManger;
                    DoorLockAuthManageBean.UserListBean fingerUsers = beans.get(0).FingerManger;
                    DoorLockAuthManageBean.UserListBean cardUsers = beans.get(0).CardManger;
                    view.onUpdateList(flatMapData(passwdUsers), flatMapData(fingerUsers), flatMapData(cardUsers));
                }
                view.dismissLoading();
            }

            @Override
            public void onFailed(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String extraStr) {
                view.dismissLoading();
                // A failure with no message or content is shown as an empty list instead of an
                // error.
                if (msg != null && ex != null) {
                    view.onFailed(msg, ex, extraStr);
                } else {
                    view.onUpdateList(null, null, null);
                }
            }
        });
    }

    @Override
    public void saveConfig(String devId, final int type, List<DoorLockAuthManageBean.UserListBean.UserBean> deletedData, List<DoorLockAuthManageBean.UserListBean.UserBean> modifiedData) {
        // Any deleted users make this throw, so callers must pass null or an empty list here.
        if (deletedData != null && deletedData.size() > 0) {
            throw new RuntimeException("deletedData size = " + deletedData.size() + ";APP目前无权删除用户，因此目前deletedData应总为空,检查代码错误");
        }
        if (doorLockAuthManageBeans == null || doorLockAuthManageBeans.isEmpty()) {
            view.onFailed(null, null, FunSDK.TS("Save_Failed"));
            return;
        }
        view.showLoading(true, FunSDK.TS("Saving"));
        DoorLockAuthManageBean.UserListBean beanList = null;
        // type picks the category: 0 password, 1 fingerprint, 2 card. Any other value leaves
        // beanList null and takes the no-data branch.
        switch (type) {
            case 0:
                beanList = doorLockAuthManageBeans.get(0).PassWdManger;
                break;
            case 1:
                beanList = doorLockAuthManageBeans.get(0).FingerManger;
                break;
            case 2:
                beanList = doorLockAuthManageBeans.get(0).CardManger;
                break;
            default:
                break;
        }
        // When the chosen category has no users, nothing is sent and the save is still reported as
        // successful.
        if (beanList == null) {
            Log.e("ccy", "type = " + type + ";无任何用户数据??");
            view.dismissLoading();
            view.onSaveSuccess(type);
        } else {
            List<DoorLockAuthManageBean.UserListBean.UserBean> flatMapData = flatMapData(beanList);
            // flatMapData adds references to the same UserBean objects, so setting NickName on a
            // match changes the bean inside doorLockAuthManageBeans that is sent next. Matching
            // uses indexOf, so it follows UserBean's equals, and edits with no match are dropped.
            for (int i = 0; i < modifiedData.size(); i++) {
                DoorLockAuthManageBean.UserListBean.UserBean currentBean = modifiedData.get(i);
                int index = flatMapData.indexOf(currentBean);
                if (index != -1) {
                    DoorLockAuthManageBean.UserListBean.UserBean realBean = flatMapData.get(index);
                    realBean.NickName = currentBean.NickName;
                }
            }
            repository.setDoorlockAuthManage(devId, doorLockAuthManageBeans, new IDRCallback<Object>() {
                @Override
                public void onSuccess(@Nullable Object o) {
                    // Rebuilds all three lists from the edited beans so the view shows the saved
                    // nicknames.
                    view.onUpdateList(flatMapData(doorLockAuthManageBeans.get(0).PassWdManger),
                            flatMapData(doorLockAuthManageBeans.get(0).FingerManger),
                            flatMapData(doorLockAuthManageBeans.get(0).CardManger));
                    view.dismissLoading();
                    view.onSaveSuccess(type);
                }

                @Override
                public void onFailed(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String extraStr) {
                    view.dismissLoading();
                    view.onFailed(msg, ex, extraStr);
                }
            });
        }
    }

    /**
     * Concatenates one category's user groups in a fixed order (Admin, General, Guest, Temporary,
     * Force), skipping null groups. Null input gives an empty list, never null. For example, two
     * admins and one guest give [admin1, admin2, guest].
     */
    private List<DoorLockAuthManageBean.UserListBean.UserBean> flatMapData(DoorLockAuthManageBean.UserListBean beans) {
        List<DoorLockAuthManageBean.UserListBean.UserBean> data = new ArrayList<>();
        if (beans != null) {
            if (beans.Admin != null) {
                data.addAll(beans.Admin);
            }
            if (beans.General != null) {
                data.addAll(beans.General);
            }
            if (beans.Guest != null) {
                data.addAll(beans.Guest);
            }
            if (beans.Temporary != null) {
                data.addAll(beans.Temporary);
            }
            if (beans.Force != null) {
                data.addAll(beans.Force);
            }
        }
        return data;
    }

    @Override
    public void onDestroy() {
        // Forwards teardown to the shared repository instance.
        repository.onDestroy();
    }
}
