// The safe-box file encryption of the edsfileapi stand-in (stubs/native/edsfileapi.c) in plain Java, for the
// device stand-in: "EDS1", 4 check bytes, then the data XORed with RC4 keyed by the key's UTF-8 bytes.
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class EdsCipher {

    private static final byte[] MAGIC = {'E', 'D', 'S', '1'};
    private static final int HEADER = 8;

    private final int[] s = new int[256];
    private int i;
    private int j;

    private EdsCipher(String key) {
        byte[] k = key == null ? new byte[0] : key.getBytes(StandardCharsets.UTF_8);
        if (k.length == 0) {
            throw new IllegalArgumentException("empty key");
        }
        for (int n = 0; n < 256; n++) s[n] = n;
        for (int n = 0, m = 0; n < 256; n++) {
            m = (m + s[n] + (k[n % k.length] & 0xff)) & 0xff;
            int t = s[n]; s[n] = s[m]; s[m] = t;
        }
    }

    private int next() {
        i = (i + 1) & 0xff;
        j = (j + s[i]) & 0xff;
        int t = s[i]; s[i] = s[j]; s[j] = t;
        return s[(s[i] + s[j]) & 0xff];
    }

    private void xor(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[65536];
        for (int n; (n = in.read(buf)) != -1; ) {
            for (int p = 0; p < n; p++) buf[p] ^= (byte) next();
            out.write(buf, 0, n);
        }
    }

    /** Writes the encrypted form of in to out. */
    public static void encrypt(InputStream in, OutputStream out, String key) throws IOException {
        EdsCipher c = new EdsCipher(key);
        byte[] head = Arrays.copyOf(MAGIC, HEADER);
        for (int p = 4; p < HEADER; p++) head[p] = (byte) c.next();
        out.write(head);
        c.xor(in, out);
    }

    /** Writes the plain form of in to out; IOException when in is not encrypted with this key. */
    public static void decrypt(InputStream in, OutputStream out, String key) throws IOException {
        EdsCipher c = new EdsCipher(key);
        byte[] head = in.readNBytes(HEADER);
        int state = c.check(head);
        if (state != 1) {
            throw new IOException(state == 0 ? "not encrypted" : "encrypted with another key");
        }
        c.xor(in, out);
    }

    /** Whether data starting with these bytes was encrypted with this key. */
    public static boolean isEncrypted(byte[] head, String key) {
        return new EdsCipher(key).check(head) == 1;
    }

    public static byte[] encrypt(byte[] plain, String key) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(plain.length + HEADER);
        encrypt(new ByteArrayInputStream(plain), out, key);
        return out.toByteArray();
    }

    public static byte[] decrypt(byte[] data, String key) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(0, data.length - HEADER));
        decrypt(new ByteArrayInputStream(data), out, key);
        return out.toByteArray();
    }

    // 1: this key, 0: not encrypted, -1: another key
    private int check(byte[] head) {
        if (head == null || head.length < HEADER || !Arrays.equals(Arrays.copyOf(head, 4), MAGIC)) return 0;
        for (int p = 4; p < HEADER; p++) {
            if ((head[p] & 0xff) != next()) return -1;
        }
        return 1;
    }
}
