/*
 * Signs a string with SHA256withRSA, using a private key given as Base64-encoded PKCS#8 bytes, and
 * returns the signature as Base64 through Base642. Empty input, a key Base642 cannot decode, and
 * the checked exceptions caught here all give null instead of an exception.
 */
package com.huawei.scanner.auth.crypto;

import android.text.TextUtils;

import com.huawei.base.log.Logger;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaUtil {

    private static boolean isEmptyString(String content, String privateKey, String charSet) {
        return TextUtils.isEmpty(content) || TextUtils.isEmpty(privateKey) || TextUtils.isEmpty(charSet);
    }

    /**
     * content, privateKey and charSet must all be non-empty, or null is returned before any crypto
     * work. charSet names the encoding used to turn content into the signed bytes, so both sides
     * must use the same one to verify.
     */
    public static String sign(String content, String privateKey, String charSet) {
        if (isEmptyString(content, privateKey, charSet)) {
            return null;
        }
        try {
            // convent Base64 format to byte array
            byte[] encodeBytes = Base642.decode(privateKey);
            // Base642.decode returns null for malformed Base64, for example a length that is not a
            // multiple of four.
            if (encodeBytes == null) {
                return null;
            }
            // The decoded bytes must be an RSA private key in PKCS#8 form; otherwise
            // generatePrivate throws InvalidKeySpecException, which is logged below.
            PKCS8EncodedKeySpec pkcsKeySpec = new PKCS8EncodedKeySpec(encodeBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // generate private key instance
            PrivateKey pk = keyFactory.generatePrivate(pkcsKeySpec);
            Signature signatureInstance = Signature.getInstance("SHA256withRSA");
            signatureInstance.initSign(pk);
            // feed the content to be signed
            signatureInstance.update(content.getBytes(charSet));
            // The signature is as long as the key modulus. A 256-byte signature encodes to 86
            // four-character blocks, 344 characters ending in "==".
            byte[] hexValues = signatureInstance.sign();
            // convent byte array to Base64 format
            return Base642.encode(hexValues);

        } catch (SignatureException e) {
            Logger.logError("RSAUtil", "Signature Exception" + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            Logger.logError("RSAUtil", "NoSuchAlgorithm Exception" + e.getMessage());
        } catch (InvalidKeyException e) {
            Logger.logError("RSAUtil", "InvalidKey Exception" + e.getMessage());
        } catch (InvalidKeySpecException e) {
            Logger.logError("RSAUtil", "InvalidKeySpec Exception" + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Logger.logError("RSAUtil", "UnsupportedEncoding Exception" + e.getMessage());
        }
        // Reached only after one of the caught exceptions has been logged.
        return null;
    }
}
