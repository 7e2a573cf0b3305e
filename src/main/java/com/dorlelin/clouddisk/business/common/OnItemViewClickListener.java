/*
 * Callback for a click on a view inside a list item, passing the item's data string and its
 * position.
 */
package com.dorlelin.clouddisk.business.common;

public interface OnItemViewClickListener {
    void onItemViewClick(String data, int pos);
}
