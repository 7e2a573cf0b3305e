/*
 * Success callbacks for each checking, code and modify step, plus one shared error method.
 */
package com.dorlelin.clouddisk.business.person.view;

public interface IModifyPhoneView {
    void checkSuccess();

    void checkPhoneSuccess();

    void getVerifySuccess();

    void modifySuccess();

    void error(String msg);
}
