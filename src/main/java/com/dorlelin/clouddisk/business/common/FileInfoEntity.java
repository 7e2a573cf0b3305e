/*
 * Serializable type with no fields or methods, so instances carry no data.
 */
package com.dorlelin.clouddisk.business.common;

import java.io.Serializable;

public class FileInfoEntity implements Serializable {
}
