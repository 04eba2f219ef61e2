/*
 * Declares the callbacks a door lock list row raises, each with the tapped view and its row
 * position.
 */
package com.sydevia.adapter;

import android.view.View;

/** Holds the row listener the detection (door lock) lists report to. */
public class DetectionListAdapter {
    public interface OnDetectionListener {
        void onClick(View v, int position);

        void onLongClick(View v, int position);

        void onDelete(View v, int position);

        void onStatusClick(View v, int position);
    }
}
