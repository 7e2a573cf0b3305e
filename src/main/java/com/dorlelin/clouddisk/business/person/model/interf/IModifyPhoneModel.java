/*
 * Contract for checking a user's phone number and submitting a phone update, both reporting to a
 * BaseObserver.
 */
package com.dorlelin.clouddisk.business.person.model.interf;

import com.jl.base.http.BaseObserver;

import java.util.Map;

public interface IModifyPhoneModel {
    void checkPhone(String userid, String phone, BaseObserver<Object> observer);
    void updatePhone(Map map, BaseObserver<Object> observer);
}
