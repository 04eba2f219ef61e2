/*
 * Works on the media items of an XImagesListAdapter in edit mode: showing and clearing selection
 * boxes, selecting all, deleting checked files and sharing checked paths. Selection is kept in two
 * places: the ButtonCheck on each shown item view and the mChecked flag of the ItemData attached
 * to each item. Only the data flag decides what is deleted or shared. mIsDelete records whether
 * any deletion happened and stays true until setIsDelete resets it.
 */
package com.sydevia.manager;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XImages.XImagesItemData;
import com.ui.controls.XImages.XImagesListAdapter;
import com.sydevia.entity.ItemData;
import com.sydevia.utils.ShareToPlatform;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MediaManager {

    private boolean mIsDelete = false;

    /**
     * 设置图片多选
     *
     * @param mLAT
     */
    public void SetEdit(XImagesListAdapter mLAT, boolean bEdit) {
        // Only the views currently shown are touched, and their boxes are reset to unchecked; the
        // mChecked flags in the item data are left as they are.
        View[] items = mLAT.GetShowItems();
        for (int i = 0; i < items.length; i++) {
            ButtonCheck bc = (ButtonCheck) items[i].findViewById(R.id.bcSelected);
            bc.setVisibility(bEdit ? View.VISIBLE : View.INVISIBLE);
            bc.setBtnValue(0);
        }
    }

    /**
     * 删除选中的图片或视频
     *
     * @param mLAT
     */
    public boolean SetDelete(XImagesListAdapter mLAT) {
        List<XImagesItemData> datas = mLAT.GetItemsData();
        for (int i = 0; i < datas.size(); i++) {
            XImagesItemData item = datas.get(i);
            ItemData data = (ItemData) item.mUserObj;
            if (data.mChecked) {
                int[] times = new int[6];
                getTitle(data.mPath, times);
                // Removing the item shifts later items down one place, so i-- makes the loop
                // revisit the same index; with items [a checked, b checked], both are deleted at
                // index 0.
                mLAT.RemoveItem(data.mPath);
                deleteMedia(data.mPath);
                i--;
                mIsDelete = true;
            }
        }
        // True if this call or an earlier one deleted something since the flag was last cleared.
        return mIsDelete;
    }

    public void setIsDelete(boolean isdelete) {
        this.mIsDelete = isdelete;
    }

    public boolean deleteMedia(String mediaPath) {
        // 删除该文件
        boolean isDelete = false;
        // Returns true when the file is deleted or already absent, and false for a null path or a
        // failed delete.
        if (mediaPath != null) {
            File file = new File(mediaPath);
            if (file != null && file.exists()) {
                isDelete = file.delete();
            } else {
                isDelete = true;
            }
        }
        return isDelete;
    }

    /**
     * 全选或全不选
     *
     * @param mLAT
     * @param bSelectedAll
     */
    public void SetSelectedAll(XImagesListAdapter mLAT, boolean bSelectedAll) {
        // Both views and data are updated, so a later delete or share sees the new selection even
        // for items not currently shown.
        View[] items = mLAT.GetShowItems();
        for (int i = 0; i < items.length; i++) {
            ButtonCheck bc = (ButtonCheck) items[i].findViewById(R.id.bcSelected);
            if (bSelectedAll) {
                bc.setBtnValue(1);
            } else {
                bc.setBtnValue(0);
            }
        }

        List<XImagesItemData> datas = mLAT.GetItemsData();
        for (int i = 0; i < datas.size(); i++) {
            XImagesItemData item = datas.get(i);
            ItemData data = (ItemData) item.mUserObj;
            data.mChecked = bSelectedAll;
        }
    }

    /**
     * 取消
     *
     * @param mLAT
     */
    public void SetCancelAll(XImagesListAdapter mLAT) {
        View[] items = mLAT.GetShowItems();
        for (int i = 0; i < items.length; i++) {
            ButtonCheck bc = (ButtonCheck) items[i].findViewById(R.id.bcSelected);
            bc.setVisibility(View.INVISIBLE);
            bc.setBtnValue(0);
        }

        List<XImagesItemData> datas = mLAT.GetItemsData();
        for (int i = 0; i < datas.size(); i++) {
            XImagesItemData item = datas.get(i);
            ItemData data = (ItemData) item.mUserObj;
            data.mChecked = false;
        }
    }

    public void SetShare(XImagesListAdapter mLAT, int index, Context context) {
        List<String> sharePath = new ArrayList<String>();
        List<XImagesItemData> datas = mLAT.GetItemsData();
        for (int i = 0; i < datas.size(); i++) {
            XImagesItemData item = datas.get(i);
            ItemData data = (ItemData) item.mUserObj;
            if (data.mChecked) {
                sharePath.add(data.mPath);
            }
        }
        // Index 0 shares all checked paths as pictures; index 1 shares one video and shows a tip
        // if more than one is checked; any other index does nothing. With nothing checked, a tip
        // is shown instead.
        if (sharePath.size() >= 1) {
            if (index == 0) {
                ShareToPlatform.getInstance(context).sharePicture(sharePath);
            } else if (index == 1) {
                if (sharePath.size() > 1) {
                    Toast.makeText(context, FunSDK.TS("share_video_tip"), Toast.LENGTH_SHORT).show();
                } else {
                    ShareToPlatform.getInstance(context).shareVideo(sharePath.get(0));
                }
            }
        } else {
            Toast.makeText(context, FunSDK.TS("share_tip"), Toast.LENGTH_SHORT).show();
        }
    }

    public String getTitle(String filePath, int[] times) {

        File f = new File(filePath);
        long lTime = f.lastModified();
        // A missing file has lastModified 0, which gives the epoch in local time. Date counts
        // years from 1900 and months from 0, hence the adjustments; the title is year/month/day
        // without zero padding.
        Date date = new Date(lTime);
        times[0] = date.getYear() + 1900;
        times[1] = date.getMonth() + 1;
        times[2] = date.getDate();
        times[3] = date.getHours();
        times[4] = date.getMinutes();
        times[5] = date.getSeconds();
        return String.valueOf(times[0]) + "/" + times[1] + "/" + times[2];
    }
}
