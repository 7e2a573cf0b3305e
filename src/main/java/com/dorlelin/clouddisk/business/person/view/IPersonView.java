/*
 * Receives the loaded MineInfoEntity, or an error message when loading fails.
 */
package com.dorlelin.clouddisk.business.person.view;

import com.dorlelin.clouddisk.business.person.entity.MineInfoEntity;

public interface IPersonView {
    void getMineInfo(MineInfoEntity mineInfoEntity);

    void error(String msg);
}
