/*
 * Converts between bytes and Base64 text that uses '+' and '/' and '=' padding, through two lookup
 * tables filled once in the static block. decode strips whitespace and checks that the length is a
 * multiple of four. It then decodes every full quadruple and handles the last one separately,
 * because only that one may carry padding. encode splits the input into 3-byte blocks and lets
 * helpers write the padded 1- or 2-byte tail.
 */
package com.huawei.scanner.auth.crypto;

public final class Base642 {
    /**
     * Maps a 6-bit value (0..63) to its Base64 character.
     */
    private static final char[] encodeTable = new char[64];
    /**
     * Indexed by character code below 128, it holds the 6-bit value or -1 for characters outside
     * the alphabet.
     */
    private static final byte[] decodeTable = new byte[128];
    static {
        // Uppercase letters map to 0..25, lowercase to 26..51, digits to 52..61, and '+' and '/'
        // to 62 and 63. Every other slot stays -1, including '='.
        int i;
        for (i = 0; i < 128; i++) {
            decodeTable[i] = -1;
        }
        for (i = 65; i <= 90; i++) {
            decodeTable[i] = (byte) (i - 65);
        }
        for (i = 97; i <= 122; i++) {
            decodeTable[i] = (byte) ((i - 97) + 26);
        }
        for (i = 48; i <= 57; i++) {
            decodeTable[i] = (byte) ((i - 48) + 52);
        }
        decodeTable[43] = 62;
        decodeTable[47] = 63;
        // Fills the encode table as the exact inverse of the decode ranges, so decode(encode(x))
        // returns x.
        for (i = 0; i <= 25; i++) {
            encodeTable[i] = (char) (i + 65);
        }
        for (i = 26; i <= 51; i++) {
            encodeTable[i] = (char) ((i + 97) - 26);
        }
        for (i = 52; i <= 61; i++) {
            encodeTable[i] = (char) ((i + 48) - 52);
        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    private static boolean isWhitespace(char fig) {
        return fig == ' ' || fig == '\r' || fig == '\n' || fig == '\t';
    }

    private static boolean isPadding(char fig) {
        return fig == '=';
    }

    /**
     * The check below 128 keeps the index inside decodeTable, so a non-ASCII char is simply
     * rejected.
     */
    private static boolean isBase64Char(char fig) {
        return fig < 128 && decodeTable[fig] != -1;
    }

    /**
     * Compacts the array in place and returns the new logical length. Characters past that length
     * are stale and must be ignored.
     */
    private static int removeWhitespace(char[] chars) {
        if (chars == null) {
            return 0;
        }
        int index = 0;

        for (char ch : chars) {
            if (!isWhitespace(ch)) {
                chars[index++] = ch;
            }
        }
        return index;
    }

    /**
     * Returns an empty array for null or all-whitespace input, and null when the stripped length
     * is not a multiple of four or decodeChars rejects the content. Example: " Zg==\n" strips to 4
     * characters, one quadruple.
     */
    public static byte[] decode(String encoded) {
        if (encoded == null) {
            return new byte[0];
        }
        char[] base64Data = encoded.toCharArray();
        int len = removeWhitespace(base64Data);
        if (len % 4 != 0) {
            return null;
        }
        int numberQuadruple = len / 4;
        if (numberQuadruple == 0) {
            return new byte[0];
        }
        return decodeChars(base64Data, numberQuadruple);
    }

    /**
     * The output is sized for three bytes per quadruple. It is returned as is only when the last
     * quadruple has no padding; otherwise a shorter copy is returned.
     */
    private static byte[] decodeChars(char[] base64Data, int numberQuadruple) {
        int quadruplePosition;
        byte[] encodedChars = new byte[4];
        char[] encoded = new char[4];
        byte[] decodedChars = new byte[(numberQuadruple * 3)];
        int encodedIndex = 0;
        int decodedIndex = 0;
        // Every quadruple except the last must hold four alphabet characters. Any '=' or other
        // character here returns null.
        for (quadruplePosition = 0; quadruplePosition < numberQuadruple - 1; quadruplePosition++) {
            encoded[0] = base64Data[encodedIndex++];
            if (!isBase64Char(encoded[0])) {
                return null;
            }
            encoded[1] = base64Data[encodedIndex++];
            if (!isBase64Char(encoded[1])) {
                return null;
            }
            encoded[2] = base64Data[encodedIndex++];
            if (!isBase64Char(encoded[2])) {
                return null;
            }
            encoded[3] = base64Data[encodedIndex++];
            if (!isBase64Char(encoded[3])) {
                return null;
            }
            for (int i = 0; i < 4; i++) {
                encodedChars[i] = decodeTable[encoded[i]];
            }
            // The four 6-bit values hold 24 bits, which are split back into three bytes of 8 bits
            // each.
            decodedChars[decodedIndex++] = (byte) (((encodedChars[0] << 2) | (encodedChars[1] >> 4)) & 255);
            decodedChars[decodedIndex++] = (byte) (((encodedChars[1] << 4) | ((encodedChars[2] >> 2) & 15)) & 255);
            decodedChars[decodedIndex++] = (byte) (((encodedChars[2] << 6) | encodedChars[3]) & 255);
        }
        // Reads the last quadruple; encodedIndex then points past the end of the data.
        for (quadruplePosition = 0; quadruplePosition < 4; quadruplePosition++) {
            encoded[quadruplePosition] = base64Data[encodedIndex];
            encodedIndex++;
        }
        if (isBase64Char(encoded[0]) && isBase64Char(encoded[1])) {
            encodedChars[0] = decodeTable[encoded[0]];
            encodedChars[1] = decodeTable[encoded[1]];
            // Four alphabet characters: no padding, so the full three bytes are written and the
            // whole array is returned.
            if (isBase64Char(encoded[2]) && isBase64Char(encoded[3])) {
                encodedChars[2] = decodeTable[encoded[2]];
                encodedChars[3] = decodeTable[encoded[3]];
                int i = decodedIndex + 1;
                decodedChars[decodedIndex] = (byte) (((encodedChars[0] << 2) | (encodedChars[1] >> 4)) & 255);
                decodedIndex = i + 1;
                decodedChars[i] = (byte) (((encodedChars[1] << 4) | ((encodedChars[2] >> 2) & 15)) & 255);
                decodedChars[decodedIndex] = (byte) (((encodedChars[2] << 6) | encodedChars[3]) & 255);
                return decodedChars;
            } else if (isPadding(encoded[2]) && isPadding(encoded[3])) {
                if ((encodedChars[1] & 15) != 0) {
                    return null;
                }
                // only the full quadruples decoded so far are copied, followed by one byte
                byte[] temp = new byte[(((numberQuadruple - 1) * 3) + 1)];
                System.arraycopy(decodedChars, 0, temp, 0, (numberQuadruple - 1) * 3);
                temp[decodedIndex] = (byte) (((encodedChars[0] << 2) | (encodedChars[1] >> 4)) & 255);
                return temp;
            } else if (!isBase64Char(encoded[2]) || !isPadding(encoded[3])) {
                return null;
            } else {
                encodedChars[2] = decodeTable[encoded[2]];
                // With one '=', the low 2 bits of the third char must be zero. An invalid third
                // char has already been rejected above.
                if ((encodedChars[2] & 3) != 0) {
                    return null;
                }
                // only the full quadruples decoded so far are copied, followed by two bytes
                byte[] temp = new byte[(((numberQuadruple - 1) * 3) + 2)];
                System.arraycopy(decodedChars, 0, temp, 0, (numberQuadruple - 1) * 3);
                temp[decodedIndex] = (byte) (((encodedChars[0] << 2) | (encodedChars[1] >> 4)) & 255);
                int nextIndex = decodedIndex + 1;
                // Example for "Zm8=": the values 25, 38 and 60 give 102, then
                // ((38&15)<<4)|((60>>2)&15) = 96+15 = 111. The check 60&3 = 0 passes.
                temp[nextIndex] = (byte) ((((encodedChars[1] & 15) << 4) | ((encodedChars[2] >> 2) & 15)) & 255);
                return temp;
            }
        }
        // Reached when either of the first two characters of the last quadruple is not in the
        // alphabet.
        return null;
    }

    /**
     * Writes the tail for one leftover byte: its top 6 bits, then its low 2 bits shifted to the
     * top of the second 6-bit value, then "==".
     */
    private static char[] encodeOneByte(byte[] data, char[] encodedChars, int encodedPosition, int byteValuePosition) {
        byte b1 = data[byteValuePosition];
        byte b2 = (byte) (b1 & 3);
        // Java shifts a negative byte arithmetically, so the XOR clears the copied sign bits.
        // Example: byte -1 shifted by 2 is still -1, and XOR 192 then cast gives 63.
        b1 = (byte) ((b1 & 0x80) == 0 ? b1 >> 2 : (b1 >> 2) ^ 192);
        byte b3 = (byte) b2;
        int i = encodedPosition + 1;
        encodedChars[encodedPosition] = encodeTable[b1];
        encodedPosition = i + 1;
        encodedChars[i] = encodeTable[b3 << 4];
        i = encodedPosition + 1;
        encodedChars[encodedPosition] = '=';
        encodedChars[i] = '=';
        return encodedChars;
    }

    /**
     * Writes the tail for two leftover bytes as three characters plus one '='.
     */
    private static char[] encodeTwoBytes(byte[] data, char[] encodedChars, int encodedPosition, int byteValuePosition) {
        byte b1 = data[byteValuePosition];
        int byteValuePosition2 = byteValuePosition + 1;
        byte secondByte = data[byteValuePosition2];
        byteValuePosition2 = (byte) (b1 & 3);
        b1 = (byte) ((b1 & 0x80) == 0 ? b1 >> 2 : (b1 >> 2) ^ 192);
        byte b2 = (byte) ((secondByte & 0x80) == 0 ? secondByte >> 4 : (secondByte >> 4) ^ 240);
        byte b3 = (byte) (byteValuePosition2 & 15);
        byte b4 = (byte) (secondByte & 15);
        int i = encodedPosition + 1;
        encodedChars[encodedPosition] = encodeTable[b1];
        encodedPosition = i + 1;
        // The low 2 bits of the first byte and the top 4 bits of the second byte make up the
        // second 6-bit value.
        encodedChars[i] = encodeTable[(b3 << 4) | b2];
        i = encodedPosition + 1;
        // The low 4 bits of the second byte, shifted left by 2, form the third character, whose
        // bottom 2 bits are zero.
        encodedChars[encodedPosition] = encodeTable[b4 << 2];
        encodedChars[i] = '=';
        return encodedChars;
    }

    /**
     * Expects data.length to be 3*nBlocks plus 0, 1 or 2, with bits set to 0, 8 or 16 to match.
     * The output has room for 4*totalBlocks characters.
     */
    private static char[] encodeBlocks(byte[] data, int bits, int nBlocks, int totalBlocks) {
        byte b3;
        byte b1;
        byte b2;
        char[] encodedChars = new char[(totalBlocks * 4)];
        int encodedPosition = 0;
        int byteValuePosition = 0;
        for (int i = 0; i < nBlocks; i++) {
            int i2 = byteValuePosition + 1;
            b1 = data[byteValuePosition];
            byteValuePosition = i2 + 1;
            b2 = data[i2];
            byte b5 = data[byteValuePosition];
            byteValuePosition++;
            // Each 3-byte block splits into 6+2, 4+4 and 2+6 bits, which are regrouped into four
            // 6-bit values.
            i2 = (byte) (b2 & 15);
            b3 = (byte) (b1 & 3);
            // The same XOR masks as in the tail helpers remove the sign extension from
            // right-shifting negative bytes.
            b1 = (byte) ((b1 & 0x80) == 0 ? b1 >> 2 : (b1 >> 2) ^ 192);
            b2 = (byte) ((b2 & 0x80) == 0 ? b2 >> 4 : (b2 >> 4) ^ 240);
            byte b4 = (byte) ((b5 & 0x80) == 0 ? b5 >> 6 : (b5 >> 6) ^ 252);
            encodedChars[encodedPosition++] = encodeTable[b1];
            encodedChars[encodedPosition++] = encodeTable[(b3 << 4) | b2];
            encodedChars[encodedPosition++] = encodeTable[(i2 << 2) | b4];
            // A mask of 63 keeps the low 6 bits of the third byte, so no sign handling is needed.
            encodedChars[encodedPosition++] = encodeTable[b5 & 63];
        }
        // byteValuePosition now points at the first leftover byte, where the tail helpers begin.
        return bits == 8 ? encodeOneByte(data, encodedChars, encodedPosition, byteValuePosition) : bits == 16 ? encodeTwoBytes(data, encodedChars, encodedPosition, byteValuePosition) : encodedChars;
    }

    /**
     * Returns null for null input and "" for an empty array.
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        int bits = data.length * 8;
        if (bits == 0) {
            return "";
        }
        // Example: 5 bytes give 40 bits, so 1 full block and 16 leftover bits, 2 blocks in all.
        // That yields 8 characters ending in one '='. With 4 bytes, 8 bits are left over and the
        // output ends in "==".
        int leftoverBits = bits % 24;
        int nBlocks = bits / 24;
        int totalBlocks = leftoverBits != 0 ? nBlocks + 1 : nBlocks;
        return new String(encodeBlocks(data, leftoverBits, nBlocks, totalBlocks));
    }
}
