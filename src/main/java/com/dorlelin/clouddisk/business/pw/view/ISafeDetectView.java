/*
 * Declares an empty view interface with no callbacks.
 */
package com.dorlelin.clouddisk.business.pw.view;

public interface ISafeDetectView {
}
