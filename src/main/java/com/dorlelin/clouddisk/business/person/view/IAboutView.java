/*
 * Empty view contract: it declares no callbacks for a presenter to call.
 */
package com.dorlelin.clouddisk.business.person.view;

public interface IAboutView {
}
