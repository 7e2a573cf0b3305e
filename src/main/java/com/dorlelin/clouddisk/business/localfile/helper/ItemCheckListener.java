/*
 * Single-method callback that receives a list item's index.
 */
package com.dorlelin.clouddisk.business.localfile.helper;

public interface ItemCheckListener {

    void onItemCheckListener(int index);
}
