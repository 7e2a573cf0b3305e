/*
 * Callback interface that hands a view a list of client entities, or an error message.
 */
package com.dorlelin.clouddisk.business.network.view;

import com.dorlelin.clouddisk.business.network.model.ClientInfoEntity;

import java.util.List;

public interface IClientListView {

    void getClientList(List<ClientInfoEntity> list);

    void error(String message);

}
