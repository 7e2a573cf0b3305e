/*
 * Callback for an action on an adapter item, passing the item's data string and the name of the
 * operation.
 */
package com.dorlelin.clouddisk.business.common;

public interface OnAdapterItemOperator {

    void onItemOperator(String data, String operation);
}
