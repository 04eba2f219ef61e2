/*
 * Door lock user-names screen built on MVPBaseActivity. initActivity creates the presenter, sets
 * the layout and wires each of the three lists. Once the wake step ends, createWeakResult asks the
 * presenter for the config, and the presenter answers with onUpdateList. Tapping a row opens a
 * rename dialog, whose OK changes the UserBean and sends it back through saveConfig; onSaveSuccess
 * confirms with a toast.
 */
package com.sydevia.devset.doorlock.contactspower;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean.UserListBean.UserBean;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.devset.IDR.MVPBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The users of the current device's door lock in three lists (password, fingerprint, card); a tap
 * renames one.
 */
public class ContactsPowerActivity extends MVPBaseActivity<ContactsPowerContract.Presenter>
        implements ContactsPowerContract.View {
    /**
     * Index i doubles as the user type passed to saveConfig: 0 password, 1 fingerprint, 2 card.
     */
    private static final int[] LIST_IDS = {R.id.dl_passwd_users, R.id.dl_finger_users, R.id.dl_card_users};
    /**
     * users.get(i) mirrors the rows of list i, so a click position maps straight to its UserBean;
     * the inner lists are created once and later only cleared.
     */
    private List<List<UserBean>> users = new ArrayList<>();

    @Override
    protected void initActivity() {
        // super creates the presenter, which createWeakResult needs.
        super.initActivity();
        setContentView(R.layout.doorlock_contacts_power_act);
        ((XTitleBar) findViewById(R.id.dev_set_title)).setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        for (int i = 0; i < LIST_IDS.length; i++) {
            // Copied to a final local so each listener keeps its own index.
            final int type = i;
            users.add(new ArrayList<UserBean>());
            ((ListView) findViewById(LIST_IDS[i])).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    rename(type, users.get(type).get(position));
                }
            });
        }
    }

    @Override
    public ContactsPowerContract.Presenter createPresenter() {
        return new ContactsPowerPresenter(this);
    }

    @Override
    protected void createWeakResult(boolean isSuccess) {
        // presenter is already set here, because initActivity runs before the wake.
        presenter.getConfig(GetCurDevId());
    }

    private void rename(final int type, final UserBean bean) {
        final EditText et = new EditText(this);
        // The dialog starts from the current nickname, which may be empty.
        et.setText(bean.NickName);
        new AlertDialog.Builder(this)
                .setTitle(FunSDK.TS("Modify_Name"))
                .setView(et)
                .setPositiveButton(FunSDK.TS("OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The bean is changed in place, so users holds the new name at once, but
                        // the row text changes only when onUpdateList runs again.
                        bean.NickName = et.getText().toString().trim();
                        // Nothing is deleted: deletedData is null and modifiedData holds only this
                        // user.
                        presenter.saveConfig(GetCurDevId(), type, null, Collections.singletonList(bean));
                    }
                })
                .setNegativeButton(FunSDK.TS("Cancel"), null)
                .show();
    }

    @Override
    public void onUpdateList(List<UserBean> passwdUsers, List<UserBean> fingerUsers, List<UserBean> cardUsers) {
        // A raw array lets the three lists be walked with the same index as LIST_IDS.
        List[] lists = {passwdUsers, fingerUsers, cardUsers};
        for (int i = 0; i < LIST_IDS.length; i++) {
            users.get(i).clear();
            List<String> names = new ArrayList<>();
            // A null list counts as empty, and its ListView gets an empty adapter.
            for (int k = 0; lists[i] != null && k < lists[i].size(); k++) {
                UserBean bean = (UserBean) lists[i].get(k);
                users.get(i).add(bean);
                // A row shows the nickname, or the serial number when the nickname is null or
                // empty.
                names.add(TextUtils.isEmpty(bean.NickName) ? bean.SerialNum : bean.NickName);
            }
            ((ListView) findViewById(LIST_IDS[i])).setAdapter(
                    new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        }
    }

    @Override
    public void onSaveSuccess(int type) {
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
    }
}
