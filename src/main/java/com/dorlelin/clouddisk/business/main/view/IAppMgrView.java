/*
 * Empty view contract with no callbacks, so implementers take on no required methods.
 */
package com.dorlelin.clouddisk.business.main.view;

public interface IAppMgrView {
}
