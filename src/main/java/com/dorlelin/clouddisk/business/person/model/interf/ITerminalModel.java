/*
 * Contract for listing a user's terminals and for setting one terminal, given by its int slave id,
 * as main.
 */
package com.dorlelin.clouddisk.business.person.model.interf;

import com.jl.base.http.BaseObserver;
import com.dorlelin.clouddisk.business.person.entity.TerminalInfoEntity;

import java.util.List;

public interface ITerminalModel {
    void getTerminalList(String userid, BaseObserver<List<TerminalInfoEntity>> observer);
    void setMainTerminal(String userid,int slaveid, BaseObserver<Object> observer);
}
