/*
 * Declares no methods, so implementers take on no obligations.
 */
package com.dorlelin.clouddisk.business.login.view;

public interface ISafeView {
}
