/*
 * Receives a loaded list of photo entities, or an error message on failure.
 */
package com.dorlelin.clouddisk.business.person.view;

import com.dorlelin.clouddisk.sql_entity.PhotoEntity;

import java.util.List;

public interface IAvatarSelectView {

    void getPhotoList(List<PhotoEntity> list);

    void error(String msg);
}
