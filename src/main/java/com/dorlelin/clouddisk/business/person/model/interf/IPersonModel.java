/*
 * Contract for fetching a MineInfoEntity for a user id and phone number.
 */
package com.dorlelin.clouddisk.business.person.model.interf;

import com.jl.base.http.BaseObserver;
import com.dorlelin.clouddisk.business.person.entity.MineInfoEntity;

public interface IPersonModel {
    void getMineInfo(String userid, String tel, BaseObserver<MineInfoEntity> observer);
}
