package com.sydevia.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/**
 * Screen-coordinate helpers: a position comes from getLocationOnScreen, a center adds half the
 * view's size, and a tip position subtracts half the tip's size from that center; dp2px converts
 * density units.
 */
public class ViewUtils {
    /**
     * 计算提示气泡的位置，使其中心与原视图中心重合
     */
    public static int[] getTipPositionWithView(View tip , View originalView ) {
        // Example: original at (100,200) sized 80x40 has center (140,220); a 60x20 tip goes to
        // (110,210). Results are screen coordinates, not parent-relative.
        return new int[] {
                getViewCenterPoint(originalView)[0] - tip.getWidth() / 2,
                getViewCenterPoint(originalView)[1] - tip.getHeight() / 2
        };
    }

    public static int[] getViewCenterPoint(View view) {
        int[] center = new int[2];
        center[0] = getPostionX(view) + view.getWidth() / 2;
        center[1] = getPostionY(view) + view.getHeight() / 2;
        return center;
    }

    public static int getPostionX(View view) {
        return getPostion(view)[0];
    }

    public static int getPostionY(View view) {
        return getPostion(view)[1];
    }

    public static int[] getPostion(View view) {
        int[] location = new int[2];
        // A null view yields (0,0) here, but the center and tip helpers still read its size and
        // would throw.
        if (view != null) {
            view.getLocationOnScreen(location);
        }
        return location;
    }

    public static int dp2px(Context context, int dp) {
        // The cast truncates, e.g. 1 dp at density 1.5 gives 1.5, returned as 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
