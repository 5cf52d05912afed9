/*
 * Computes hex digests of an installed package's signing certificates; getPackageSha1 fetches the
 * signatures and returns the SHA1 digest of the first one.
 */
package app.sketch;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtils {
    public static String digestSignature(Signature sig, String algorithm) {
        byte[] sigBytes = sig.toByteArray();
        // Returned unchanged when MessageDigest does not know the algorithm.
        String signValue = "error!";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            if (messageDigest != null) {
                byte[] digestBytes = messageDigest.digest(sigBytes);
                StringBuilder sb = new StringBuilder();
                for (byte digestByte : digestBytes) {
                    // OR-ing 0x100 forces three hex digits so substring(1, 3) keeps a leading
                    // zero: byte 0x0A becomes 10a, then 0a; byte -1 becomes 1ff, then ff.
                    sb.append(Integer.toHexString((digestByte & 0xFF) | 0x100)
                            .substring(1, 3));
                }
                signValue = sb.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return signValue;
    }

    public static Signature[] getSignatures(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        // Stays null when the package is not installed, so callers must check.
        Signature[] signatures = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            signatures = packageInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return signatures;
    }

    public static String getPackageSha1(Context context, String packageName, String type) {
        Signature[] signs = getSignatures(context, packageName);
        String sha = null;
        if (signs == null) {
            return sha;
        }
        // Any type other than SHA1 leaves sha null; with SHA1 only the first signature is
        // digested.
        for (Signature sign1 : signs) {
            if ("SHA1".equals(type)) {
                sha = digestSignature(sign1, "SHA1");
                break;
            }
        }
        return sha;
    }
}
