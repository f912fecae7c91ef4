/*
 * Encrypts and decrypts strings with AES/CBC, deriving the working password in two stages from
 * asset files loaded on first use. checkInit reads three lines from hiaction.info and sixteen
 * numbers split over two key material files. getRootKey runs PBKDF2 over chars derived from those
 * numbers, salted with the second line, and decodeKey uses that root key to decrypt the first line
 * into the data password. encode and decode then use the data password, writing ciphertext as a
 * 16-character IV prefix followed by upper-case hex, and LOCK guards the shared static key state.
 */
package com.huawei.hitouch.hitouchcommon.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.base.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class AESEncrypt {

    private static final String TAG = "AESEncrypt";

    private static final String PBKDF2_ALGORITHM = "PBKDF2WithHmacSHA256";

    private static final String ALGORITHM = "AES/CBC/PKCS5Padding";

    /**
     * The root key is 256 bits, which is 32 bytes, hex-encoded to 64 characters.
     */
    private static final int ITERATION_COUNT = 10000;

    private static final int KEY_LENGTH = 256;

    /**
     * The IV travels as text. encrypt hex-encodes 8 random bytes into 16 characters whose UTF-8
     * bytes form the 16-byte IV, and decrypt reads those characters back from the front.
     */
    private static final int IV_LENGTH = 16;

    private static final int BYTE_ARRAY_INIT_SIZE = 16;

    private static final int STRING_BUFFER_INIT_SIZE = 16;

    private static final int SUBSTING_RADIX = 16;

    private static final int BUFFER_READER_SIZE = 2048;

    private static final Object LOCK = new Object();

    /**
     * fillInitKeyMaterial fills this array. getFirstKeyFactor works on a clone, so deriving a key
     * never changes it.
     */
    private static char[] sInitKeyMaterial = new char[BYTE_ARRAY_INIT_SIZE];

    /**
     * Second line of hiaction.info, used as the PBKDF2 salt in getRootKey.
     */
    private static String sSecondKey;

    /**
     * Hex root key, cached after the first derivation and cleared by resetRootKey.
     */
    private static String sRootKey;

    /**
     * First line of hiaction.info; decodeKey decrypts it with the root key to get the password
     * used by encode and decode.
     */
    private static String sInitKey;

    /**
     * Third line of hiaction.info; this file only checks it for presence, and checkInit reloads
     * while it is null.
     */
    private static String sEncodePassword;

    private AESEncrypt() {
    }

    /**
     * Reloads both asset sources while any of the three lines is null, so a hiaction.info with
     * fewer than three lines is reread on every call. Returns false only for a null context or
     * when opening hiaction.info fails. Read errors inside the loaders are logged and still return
     * true.
     */
    private static boolean checkInit(Context appContext) {
        synchronized (LOCK) {
            if (appContext == null) {
                return false;
            }
            if (sInitKey == null || sSecondKey == null || sEncodePassword == null) {
                InputStream inputStream = null;
                try {
                    inputStream = appContext.getAssets().open("hiaction.info");
                    initEnv(inputStream);
                    initKeyMaterial(appContext);
                } catch (IOException error) {
                    Logger.error(TAG, "checkInit, IOException");
                    return false;
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException error) {
                            Logger.error(TAG, "checkInit finally IOException");
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns an empty string for empty input, failed initialization, an empty data password or
     * any decryption error, so callers cannot tell these cases apart.
     */
    public static String decode(Context context, String encryptedText) {
        if (TextUtils.isEmpty(encryptedText)) {
            Logger.info(TAG, "str is empty");
            return "";
        } else if (!checkInit(context)) {
            Logger.info(TAG, "context is null");
            return "";
        }
        String decodePassword = decodeKey(sInitKey);
        if (!isStrEmpty(decodePassword)) {
            Logger.info(TAG, "start decrypt data from odmf");
            return decrypt(decodePassword, encryptedText);
        }
        return "";
    }

    /**
     * Derives the root key only once, but decrypts encodePassword again on every call.
     */
    private static String decodeKey(String encodePassword) {
        synchronized (LOCK) {
            if (sRootKey == null) {
                sRootKey = getRootKey();
            }
            Logger.info(TAG, "start decrypt rootkey");
            String result = decrypt(sRootKey, encodePassword);
            if (result != null && result.length() > 6) {
                Logger.info(TAG, "result is: ****");
            }
            return result;
        }
    }

    /**
     * The input is 16 IV characters followed by hex ciphertext. Fewer than 16 characters returns
     * an empty string, and exactly 16 leaves an empty hex part that parseHexStr2Byte turns into
     * null, also giving an empty string. For example, 16 characters plus 32 hex digits decrypt two
     * 16-byte blocks.
     */
    private static String decrypt(String password, String encryptedText) {
        try {
            if (encryptedText != null && encryptedText.length() > 6) {
                // The log shows only the first 3 and last 4 characters, and only for inputs longer
                // than 6.
                Logger.info(TAG, "decrypt content is: " + encryptedText.substring(0, 3) + "****" +
                        encryptedText.substring(encryptedText.length() - 4));
            }
            if (encryptedText == null || encryptedText.length() < IV_LENGTH) {
                return "";
            }
            SecretKeySpec secretKey = getKey(password);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            // The IV is the UTF-8 bytes of the first 16 characters.
            cipher.init(Cipher.DECRYPT_MODE, secretKey,
                    new IvParameterSpec(encryptedText.substring(0, IV_LENGTH).getBytes(Charset.forName("UTF-8"))));
            byte[] needCry = parseHexStr2Byte(encryptedText.substring(IV_LENGTH));
            if (needCry != null) {
                // doFinal also removes the PKCS5 padding, and a padding mismatch is caught below
                // and returns an empty string.
                byte[] resultArray = cipher.doFinal(needCry);
                return new String(resultArray, Charset.forName("UTF-8"));
            } else {
                return "";
            }
        } catch (IllegalBlockSizeException | BadPaddingException | NoSuchAlgorithmException
                | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException exception) {
            Logger.error(TAG, "Error occured..." + exception.toString());
            return "";
        }
    }

    /**
     * Shares decode's contract: empty input, failed initialization or an empty data password gives
     * an empty string.
     */
    public static String encode(Context context, String plainText) {
        if (TextUtils.isEmpty(plainText)) {
            return "";
        }
        if (!checkInit(context)) {
            return "";
        }
        String decodePassword = decodeKey(sInitKey);
        if (!isStrEmpty(decodePassword)) {
            return encrypt(decodePassword, plainText);
        }
        return "";
    }

    /**
     * getRandom(8) gives 16 hex characters that serve both as the IV bytes and as the text prefix.
     * For example, a 5-byte plaintext pads to one 16-byte block, so the result is 16 + 32 = 48
     * characters. Since 48 is the shortest possible result, the log substrings are always in
     * range.
     */
    private static String encrypt(String password, String plainText) {
        try {
            String iv = getRandom(8);
            SecretKeySpec secretKey = getKey(password);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv.getBytes(Charset.forName("UTF-8"))));
            String result = iv + parseByte2HexStr(
                    cipher.doFinal(plainText.getBytes(Charset.forName("UTF-8"))));
            Logger.info(TAG, "encrypt result is: " + result.substring(0, 3) + "****" +
                    result.substring(result.length() - 4));
            return result;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException |
                InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException
                | IndexOutOfBoundsException exception) {
            Logger.error(TAG, "Error occured NoSuchAlgorithmException NoSuchPaddingException " +
                    "BadPaddingException InvalidKeyException IllegalBlockSizeException " +
                    "InvalidAlgorithmParameterException...");
            return "";
        }
    }

    private static void fillInitKeyMaterial(String keyMaterialString) {
        String[] keyMaterialStringArray = keyMaterialString.split(" ");
        // Requires exactly 16 space-separated tokens; otherwise the array keeps its previous
        // contents.
        if (keyMaterialStringArray.length == BYTE_ARRAY_INIT_SIZE) {
            for (int i = 0; i < BYTE_ARRAY_INIT_SIZE; i++) {
                try {
                    // Each integer is narrowed to a char, keeping its low 16 bits. A token that
                    // fails to parse leaves its slot unchanged while the rest are still parsed.
                    sInitKeyMaterial[i] = (char) Integer.parseInt(keyMaterialStringArray[i]);
                } catch (NumberFormatException error) {
                    Logger.error(TAG, error.getMessage());
                }
            }
            Logger.info(TAG, "keyMaterialStringArray filled");
        } else {
            Logger.error(TAG, "initKeyMaterial, keyMaterialStringArray length is not match");
        }
    }

    /**
     * Derives the PBKDF2 password chars from the loaded key material.
     */
    public static char[] getFirstKeyFactor() {
        // Slots are overwritten in order, so later steps read values replaced earlier in this
        // method; slot 8, for instance, uses the new slot 7. Each result is cast back to a 16-bit
        // char.
        char[] keyMaterial = sInitKeyMaterial.clone();
        keyMaterial[0] = (char) (keyMaterial[13] - keyMaterial[10]);
        keyMaterial[1] = (char) (keyMaterial[8] + keyMaterial[7]);
        keyMaterial[2] = (char) (keyMaterial[14] + keyMaterial[5]);
        keyMaterial[3] = (char) (keyMaterial[10] & keyMaterial[7]);
        keyMaterial[4] = (char) (keyMaterial[15] & keyMaterial[10]);
        // For int shifts Java uses only the low 5 bits of the shift count, so a count of 33 shifts
        // by 1.
        keyMaterial[5] = (char) (keyMaterial[15] << keyMaterial[2]);
        keyMaterial[6] = (char) (keyMaterial[4] - keyMaterial[14]);
        keyMaterial[7] = (char) (keyMaterial[6] | keyMaterial[4]);
        keyMaterial[8] = (char) (keyMaterial[7] | keyMaterial[15]);
        keyMaterial[9] = (char) (keyMaterial[3] - keyMaterial[14]);
        keyMaterial[10] = (char) (keyMaterial[11] | keyMaterial[8]);
        keyMaterial[11] = (char) (keyMaterial[11] | keyMaterial[5]);
        keyMaterial[12] = (char) (keyMaterial[5] & keyMaterial[12]);
        keyMaterial[13] = (char) (keyMaterial[12] << keyMaterial[7]);
        keyMaterial[14] = (char) (keyMaterial[12] ^ keyMaterial[0]);
        keyMaterial[15] = (char) (keyMaterial[8] | keyMaterial[8]);
        return keyMaterial;
    }

    private static SecretKeySpec getKey(String password) {
        // Takes only the first 16 UTF-8 bytes of the password and pads shorter ones with zeros, so
        // the key is always AES-128. With the 64-character hex root key, only its first 16
        // characters count.
        byte[] keyByte = new byte[BYTE_ARRAY_INIT_SIZE];
        byte[] byteTem = password.getBytes(Charset.forName("UTF-8"));
        System.arraycopy(byteTem, 0, keyByte, 0, byteTem.length < BYTE_ARRAY_INIT_SIZE
                ? byteTem.length : BYTE_ARRAY_INIT_SIZE);
        return new SecretKeySpec(keyByte, "AES");
    }

    /**
     * Returns 2 × size upper-case hex characters, using the default SecureRandom if SHA1PRNG is
     * unavailable.
     */
    public static String getRandom(int size) {
        SecureRandom rdm = null;
        try {
            rdm = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException error) {
            Logger.error(TAG, "NoSuchAlgorithmException:" + "SHA1PRNG ");
            rdm = new SecureRandom();
        }
        byte[] resultByte = new byte[size];
        if (rdm != null) {
            rdm.nextBytes(resultByte);
        }
        return parseByte2HexStr(resultByte);
    }

    private static String getRootKey() {
        try {
            // Requires that initEnv has set sSecondKey and initKeyMaterial has filled the key
            // material, which checkInit does before decodeKey runs.
            byte[] salt = sSecondKey.getBytes(Charset.forName("UTF-8"));
            PBEKeySpec spec = new PBEKeySpec(getFirstKeyFactor(),
                    salt, ITERATION_COUNT, KEY_LENGTH);
            SecretKeyFactory skf = SecretKeyFactory.getInstance(PBKDF2_ALGORITHM);
            byte[] hash = skf.generateSecret(spec).getEncoded();
            // The 32-byte hash becomes a 64-character hex string, and an empty string is returned
            // if PBKDF2 is unavailable.
            return parseByte2HexStr(hash);
        } catch (NoSuchAlgorithmException error) {
            Logger.error(TAG, "NoSuchAlgorithmException");
        } catch (InvalidKeySpecException error) {
            Logger.error(TAG, "InvalidKeySpecException");
        }
        return "";
    }

    private static void initEnv(InputStream inputStream) {
        synchronized (LOCK) {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(inputStream, StandardCharsets.UTF_8), BUFFER_READER_SIZE);
            try {
                // Reads the first three lines in order. A short file or a read error leaves the
                // remaining fields null, so checkInit retries next time, while empty lines are
                // only logged.
                sInitKey = reader.readLine();
                sSecondKey = reader.readLine();
                sEncodePassword = reader.readLine();
            } catch (IOException error) {
                Logger.error(TAG, "read file error");
            }
            if (isStrEmpty(sSecondKey) || isStrEmpty(sInitKey) || isStrEmpty(sEncodePassword)) {
                Logger.error(TAG, "lack of env param, can not encrypt/decrypt.");
            }
        }
    }

    // The key material is split across two asset files, one line each.
    private static void initKeyMaterial(Context context) {
        synchronized (LOCK) {
            if (context == null) {
                return;
            }
            BufferedReader reader = null;
            BufferedReader reader1 = null;
            InputStream inputStream = null;
            InputStream inputStream1 = null;
            try {
                inputStream = context.getAssets().open("key_material_part_1.info");
                reader = new BufferedReader(
                        new InputStreamReader(inputStream, StandardCharsets.UTF_8), BUFFER_READER_SIZE);
                String partOne = reader.readLine();
                inputStream1 = context.getAssets().open("key_material_part_2.info");
                reader1 = new BufferedReader(
                        new InputStreamReader(inputStream1, StandardCharsets.UTF_8), BUFFER_READER_SIZE);
                String partTwo = reader1.readLine();
                // Joining with one space means the two lines' tokens must total 16, for example 8
                // and 8. A missing line adds the token null, which fails to parse.
                String keyMaterialString = partOne + " " + partTwo;
                fillInitKeyMaterial(keyMaterialString);
            } catch (IOException error) {
                Logger.error(TAG, "initKeyMaterial, IOException");
            } catch (NumberFormatException error) {
                Logger.error(TAG, "initKeyMaterial, NumberFormatException");
            } finally {
                // Closing each BufferedReader also closes the stream it wraps.
                StreamUtil.closeStream(inputStream1 != null ? inputStream1 : inputStream);
                StreamUtil.closeStream(reader);
                StreamUtil.closeStream(reader1);
            }
        }
    }

    private static boolean isStrEmpty(String st) {
        return TextUtils.isEmpty(st);
    }

    /**
     * Each byte becomes two upper-case hex digits. The & 0xFF maps negative bytes to 80..FF, so -1
     * gives FF and 10 gives 0A.
     */
    private static String parseByte2HexStr(byte[] buf) {
        StringBuffer sb = new StringBuffer(STRING_BUFFER_INIT_SIZE);
        for (byte be : buf) {
            String hex = Integer.toHexString(be & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase(Locale.ENGLISH));
        }
        return sb.toString();
    }

    /**
     * Reads pairs of hex digits, so "0AFF" gives {10, -1} through 15 × 16 + 15 = 255 cast to a
     * byte. An odd trailing digit is ignored, and empty input returns null. On a bad digit the
     * rest of the array stays zero and the partial array is still returned.
     */
    private static byte[] parseHexStr2Byte(String hexStr) {
        if (hexStr.length() < 1) {
            return null;
        }
        byte[] result = new byte[hexStr.length() / 2];
        try {
            for (int i = 0; i < hexStr.length() / 2; i++) {
                int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), SUBSTING_RADIX);
                int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2), SUBSTING_RADIX);
                result[i] = (byte) (high * SUBSTING_RADIX + low);
            }
        } catch (NumberFormatException error) {
            Logger.error(TAG, "NumberFormatException");
        }
        return result;
    }

    /**
     * The next decodeKey call derives the root key again from the current salt and key material.
     */
    public static void resetRootKey() {
        synchronized (LOCK) {
            sRootKey = null;
        }
    }
}
