/*
 * Single-method callback that hands the implementer a string type.
 */
package com.dorlelin.clouddisk.helper;

public interface ToolBarClickListener {

    void titleBarViewClick(String type);
}
