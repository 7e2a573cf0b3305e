/*
 * Callbacks that TerminalPresenter calls: getTerminalList delivers the list, the other success
 * methods report single actions, and error takes every failure message.
 */
package com.dorlelin.clouddisk.business.person.view;

import com.dorlelin.clouddisk.business.person.entity.TerminalInfoEntity;

import java.util.List;

public interface ITerminalView {
    void getTerminalList(List<TerminalInfoEntity> entity);

    void setSuccess();

    void logoutSuccess();

    void getVerifySuccess();

    void checkSuccess();

    void error(String msg);
}
