/*
 * Empty serializable entity type; it declares no fields or methods.
 */
package com.dorlelin.clouddisk.business.img.model.entity;

import java.io.Serializable;

public class AlbumInfoEntity implements Serializable {

}
