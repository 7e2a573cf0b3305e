/*
 * Declares an empty model class with no fields or methods.
 */
package com.dorlelin.clouddisk.business.pw.model;

public class SetPwModel {
}
