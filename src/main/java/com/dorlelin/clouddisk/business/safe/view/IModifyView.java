/*
 * Callbacks for a modify operation: one for success, one carrying an error message.
 */
package com.dorlelin.clouddisk.business.safe.view;

public interface IModifyView {
    public void modifySuccess();
    public void error(String msg);
}
