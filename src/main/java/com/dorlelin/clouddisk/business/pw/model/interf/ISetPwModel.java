/*
 * Declares an empty interface with no methods for implementers to provide.
 */
package com.dorlelin.clouddisk.business.pw.model.interf;

public interface ISetPwModel {
}
