/*
 * Converts between strings and bytes with a given charset, replacing bad input instead of failing,
 * and classifies single UTF-16 chars as CJK, Chinese ideograph or punctuation by Unicode block or
 * code range.
 */
package com.huawei.hivision.utils;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;

public class StringUtils {
    private static final String TAG = "ocrar_2019_Mar18_1950";

    private static final int STRING_BUILDER_INIT_SIZE = 16;

    private StringUtils() {
    }

    /**
     * decode
     *
     * @param charset charset
     * @param byteTarget byteTarget
     * @return target
     */
    public static String decode(final Charset charset, final byte[] byteTarget) {
        // Neither argument is checked, so both must be non-null; with REPLACE set, malformed or
        // unmappable bytes become the decoder's replacement character instead of throwing, and the
        // catch returns an empty string as a last resort.
        CharsetDecoder decoder = charset.newDecoder();
        decoder.onMalformedInput(CodingErrorAction.REPLACE);
        decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
        CharBuffer charBuffer = null;
        try {
            charBuffer = decoder.decode(ByteBuffer.wrap(byteTarget));
        } catch (CharacterCodingException ignore) {
            ArTranslateLog.error(TAG, "decode failed: CharacterCodingException");
        }
        return charBuffer == null ? "" : charBuffer.toString();
    }

    /**
     * encode
     *
     * @param charset charset
     * @param strTarget strTarget
     * @return byte[]
     */
    public static byte[] encode(final Charset charset, final String strTarget) {
        // Returns null for null arguments but an empty array if encoding throws, so callers see
        // two different failure values.
        if (charset == null || strTarget == null) {
            return null;
        }
        CharsetEncoder encoder = charset.newEncoder();
        encoder.onMalformedInput(CodingErrorAction.REPLACE);
        encoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
        ByteBuffer bBuffer = null;
        try {
            bBuffer = encoder.encode(CharBuffer.wrap(strTarget));
        } catch (CharacterCodingException ignore) {
            ArTranslateLog.error(TAG, "encode failed: CharacterCodingException");
        }
        byte[] byteBuffer = new byte[0];
        if (bBuffer != null) {
            // The encoded buffer's limit is the number of bytes produced, so copying exactly that
            // many skips any spare capacity in its backing array.
            byteBuffer = new byte[bBuffer.limit()];
            bBuffer.get(byteBuffer);
        }
        return byteBuffer;
    }

    /**
     * isChinesePunctuation
     *
     * @param result result
     * @return boolean
     */
    public static boolean isChinesePunctuation(final char result) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(result);
        // Whole Unicode blocks are accepted, so besides CJK punctuation this is also true for
        // general punctuation such as dashes and ellipsis and for fullwidth letters and digits.
        if (ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
            return true;
        } else if (ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION) {
            return true;
        } else if (ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
            return true;
        } else if (ub == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS) {
            return true;
        } else {
            return ub == Character.UnicodeBlock.VERTICAL_FORMS;
        }
    }

    /**
     * removeLineSeparator
     *
     * @param origin origin
     * @return String
     */
    public static String removeLineSeparator(final String origin) {
        // split takes a regular expression and drops trailing empty strings; only the platform
        // separator is removed, so with \n as separator "ab\ncd" becomes "abcd" while a \r from
        // Windows-style text stays. A null origin throws.
        String[] lineSeparator = origin
                .split(System.lineSeparator());
        StringBuffer result = new StringBuffer(STRING_BUILDER_INIT_SIZE);
        for (final String value : lineSeparator) {
            result.append(value);
        }
        return result.toString();
    }

    /**
     * Determines if a character is CJK by code point.
     *
     * @param ch The character to be judged.
     * @return true if the character is CJK.
     */
    public static boolean isCJKByRange(final char ch) {
        // Ranges are inclusive, and below 9FBF the only gap is 2FE0 to 2FEF. Each char is one
        // UTF-16 unit, so surrogate halves, which fall between D7AF and F900, never match.
        if (ch >= '\u2E80' && ch <= '\u2FDF') {
            return true;
        }
        if (ch >= '\u2FF0' && ch <= '\u30FF') {
            return true;
        }
        if (ch >= '\u3100' && ch <= '\u31BF') {
            return true;
        }
        if (ch >= '\u31C0' && ch <= '\u4DFF') {
            return true;
        }
        if (ch >= '\u4E00' && ch <= '\u9FBF') {
            return true;
        }
        if (ch >= '\uAC00' && ch <= '\uD7AF') {
            return true;
        }
        if (ch >= '\uF900' && ch <= '\uFAFF') {
            return true;
        }
        return ch >= '\uFE30' && ch <= '\uFE4F';
    }

    /**
     * Judge if a char is Chinese by its unicode.
     *
     * @param ch Character to judge.
     * @return If it is a Chinese.
     */
    public static boolean isChineseByRange(final char ch) {
        // Only the 4E00 to 9FBF range of isCJKByRange, so kana, Hangul and CJK punctuation return
        // false here.
        return ch >= '\u4E00' && ch <= '\u9FBF';
    }
}
