package com.dorlelin.clouddisk.edsfile;

/**
 * Returned by the native EDSFileAPI calls. A field keeps the default shown here unless the native
 * code sets it.
 */
public class EDSFileAPIResult {
    public boolean result = false;                      // Whether the method succeed. result as true mean run as expected.
    public String message;                              // The error message to describe the error.
    public boolean encrypted = false;                   // The file is encrypted or not.
}
