/*
 * Computes the SHA-256 digest of a file and renders it as lower-case hex. The file is streamed in
 * 4 KB chunks into a MessageDigest, and the 32-byte result goes through toHexString. A missing
 * algorithm or an I/O failure is logged and reported as an empty Optional.
 */
package app.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Optional;

/**
 * hash算法工具类
 */
public class HashAlgorithmUtil {
    private static String toHexString(byte[] keyData) {
        // byte[]->hexString
        StringBuilder sb = new StringBuilder();
        for (byte data : keyData) {
            // Masking with 0xFF maps a signed byte to 0..255, so byte -1 becomes "ff". A one-digit
            // result such as 10 giving "a" is padded to "0a", which keeps two characters per byte
            // and 64 for a SHA-256 digest.
            String hex = Integer.toHexString(data & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }

        return sb.toString();
    }

    public static Optional<String> sha256File(String fileName) {
        LogUtil2.info("HashAlgorithmUtil", "encryptFile");
        FileInputStream fileInputStream = null;
        String hash = null;

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            fileInputStream = new FileInputStream(fileName);
            byte[] bytes = new byte[1024 * 4];
            int byteCount;
            while ((byteCount = fileInputStream.read(bytes)) > 0) {
                md.update(bytes, 0, byteCount);
            }

            hash = HashAlgorithmUtil.toHexString(md.digest());
        } catch (NoSuchAlgorithmException e) {
            LogUtil2.error("HashAlgorithmUtil", "encryptFile NoSuchAlgorithmException is ");
        } catch (IOException e) {
            LogUtil2.error("HashAlgorithmUtil", "encryptFile IOException is ");
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    LogUtil2.error("HashAlgorithmUtil", "close File IOException.");
                }
            }
        }

        if (hash == null) {
            return Optional.empty();
        }

        return Optional.of(hash);
    }
}
