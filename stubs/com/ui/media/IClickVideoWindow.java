// Stand-in for the video UI library's window callback interface (the library is not available).
package com.ui.media;

import android.view.View;

public interface IClickVideoWindow {
    void OnVisibility(Object object, boolean bVisibility);

    int OnWndRoll(int nStartIndex, int nDirect, int nCurShowType);

    void OnClickWnd(Object object, boolean bDouble);

    void onClickPlayBtn(View view, int index);
}
