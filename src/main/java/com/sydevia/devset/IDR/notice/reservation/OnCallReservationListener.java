/*
 * CallSetActivity implements this to store the mode and relabel its row.
 */
package com.sydevia.devset.IDR.notice.reservation;

/** Told by CallModeFragment which call mode (CallModeFragment.MODE_*) was chosen. */
public interface OnCallReservationListener {
    void onUpdateMode(int mode);
}
