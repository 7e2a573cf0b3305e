package com.dorlelin.clouddisk.views.lockpattern.util;

import com.dorlelin.clouddisk.views.lockpattern.widget.LockPatternView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Gesture pattern helpers.
 */
public class LockPatternUtil {

    /**
     * SHA-1 of the pattern's cell indexes (row * 3 + column) in drawing order; null for no
     * pattern.
     */
    public static byte[] patternToHash(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return null;
        }
        byte[] res = new byte[pattern.size()];
        for (int i = 0; i < pattern.size(); i++) {
            res[i] = (byte) pattern.get(i).getIndex();
        }
        try {
            return MessageDigest.getInstance("SHA-1").digest(res);
        } catch (NoSuchAlgorithmException e) {
            return res;
        }
    }
}
