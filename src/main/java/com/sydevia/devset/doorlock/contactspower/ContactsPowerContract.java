/*
 * MVP contract for the door lock users screen. The view shows the three lists and confirms saves;
 * the presenter loads a device's config and saves one type's deleted and modified users.
 */
package com.sydevia.devset.doorlock.contactspower;

import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean.UserListBean.UserBean;
import com.sydevia.devset.IDR.IDRBaseContract;

import java.util.List;

/** The names of a door lock's users, by how they open it (type 0 password, 1 finger, 2 card). */
public class ContactsPowerContract {
    public interface View extends IDRBaseContract.BaseView<Presenter> {
        void onUpdateList(List<UserBean> passwdUsers, List<UserBean> fingerUsers, List<UserBean> cardUsers);

        void onSaveSuccess(int type);
    }

    public interface Presenter extends IDRBaseContract.BasePresenter {
        void getConfig(String devId);

        /**
         * ContactsPowerActivity passes null for deletedData and a one-item modifiedData.
         */
        void saveConfig(String devId, int type, List<UserBean> deletedData, List<UserBean> modifiedData);
    }
}
