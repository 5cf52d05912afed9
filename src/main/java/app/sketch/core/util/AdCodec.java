package app.sketch.core.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AdCodec {

    /**
     * The MD5 digest of the text's UTF-8 bytes as 32 lower-case hex digits (VipCharge's nonce).
     */
    public static String encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
