package com.dorlelin.clouddisk.views.pickdatetime;

import java.util.Date;

/**
 * Receives the date the user confirmed in a DatePickDialog.
 */
public interface OnSureListener {
    void onSure(Date date);
}
