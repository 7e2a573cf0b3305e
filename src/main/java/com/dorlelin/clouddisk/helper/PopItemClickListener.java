/*
 * Callback for a popup item click, with the item's tag and message.
 */
package com.dorlelin.clouddisk.helper;

public interface PopItemClickListener {
    void onPopItemClick(String tag, String msg);
}
