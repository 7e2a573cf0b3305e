/*
 * Callbacks reporting success of the rename, delete and right operations, or an error.
 */
package com.dorlelin.clouddisk.business.network.view;

public interface IClientDetailView {

    void setNameSuccess();

    void deleteSuccess();

    void setRightSuccess();

    void error(String message);
}
