/*
 * Callbacks for a screen that only needs delete confirmation and error text.
 */
package com.dorlelin.clouddisk.business.task.view;

public interface OperationView {
    void deleteSuccess();

    void error(String err);
}
