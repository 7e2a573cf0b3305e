/*
 * Loads a user's terminal list and marks one terminal as the main one through an IService made by
 * ServiceFactory. Both calls run on the io scheduler and report back on the Android main thread.
 */
package com.dorlelin.clouddisk.business.person.model;

import com.jl.base.http.BaseObserver;
import com.jl.base.http.ServiceFactory;
import com.dorlelin.clouddisk.business.person.entity.TerminalInfoEntity;
import com.dorlelin.clouddisk.business.person.model.interf.ITerminalModel;
import com.dorlelin.clouddisk.config.IService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class TerminalModel implements ITerminalModel {

    private IService iService;

    public TerminalModel() {
        iService = ServiceFactory.create(IService.class);
    }

    @Override
    public void getTerminalList(String userid, BaseObserver<List<TerminalInfoEntity>> observer) {
        iService.getTerminalList(userid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    @Override
    public void setMainTerminal(String userid, int slaveid, BaseObserver<Object> observer) {
        // The int slave id is converted to its decimal string before the call, so 7 is sent as
        // "7".
        iService.setMainTerminal(userid,slaveid+"")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }
}
