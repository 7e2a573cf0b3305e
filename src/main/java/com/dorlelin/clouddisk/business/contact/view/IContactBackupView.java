/*
 * Declares an empty view interface with no callbacks for implementers to provide.
 */
package com.dorlelin.clouddisk.business.contact.view;

public interface IContactBackupView {

}
