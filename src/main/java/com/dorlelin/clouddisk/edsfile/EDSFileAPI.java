/*
 * Loads the native edsfileapi library when the class is first used and exposes its functions for
 * encrypting, decrypting and checking files with a key, each returning an EDSFileAPIResult.
 */
package com.dorlelin.clouddisk.edsfile;

public class EDSFileAPI {
    static {
        System.loadLibrary("edsfileapi");
    }

    public native String stringFromJNI();

    public native EDSFileAPIResult EncryptFileWithKey(String inputFilename, String outputFilename, String key);

    public native EDSFileAPIResult DecryptFileWithKey(String inputFilename, String outputFilename, String key);

    public static native EDSFileAPIResult IsFileEncryptedWithKey(String inputFilename, String key);
}
