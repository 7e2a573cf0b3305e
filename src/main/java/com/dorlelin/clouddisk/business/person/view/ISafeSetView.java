/*
 * Empty view contract that declares no callbacks at all.
 */
package com.dorlelin.clouddisk.business.person.view;

public interface ISafeSetView {
}
