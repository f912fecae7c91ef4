/*
 * Checks three text rules with plain assertions. TlvEncoder packs a tag byte, then the value's
 * UTF-8 byte count, then those bytes. CodeTextCleaner drops a single leading byte order mark.
 * AppRouterQrParser accepts only a code that starts with its exact, case-matching prefix, and
 * passes the whole text on in the intent it builds.
 */
package com.huawei.scanner.qrcodemodule.result;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

/** The rules that read a scanned code's text before the app acts on it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CodeResultRulesTest {
    @Test
    public void tlvIsTagThenByteLengthThenUtf8Value() {
        TlvEncoder encoder = new TlvEncoder();
        assertArrayEquals(new byte[] {7, 3, 'a', 'b', 'c'}, encoder.encodeTlv((byte) 7, "abc"));
        byte[] accented = encoder.encodeTlv((byte) 1, "\u00e9");
        assertEquals(2, accented[1]);
        assertEquals(4, accented.length);
        // An empty value gives an empty array, not a tag followed by a zero length.
        assertEquals(0, encoder.encodeTlv((byte) 1, "").length);
    }

    @Test
    public void onlyOneLeadingByteOrderMarkIsStripped() {
        // Of two leading marks only the first goes, and a mark inside the text is left alone.
        assertEquals("\uFEFFcode", CodeTextCleaner.INSTANCE.stripBom("\uFEFF\uFEFFcode"));
        assertEquals("co\uFEFFde", CodeTextCleaner.INSTANCE.stripBom("co\uFEFFde"));
    }

    @Test
    public void appRouterCodeNeedsThePrefixAtTheStartAndPassesTheWholeCodeOn() {
        String code = "AS=AppRouter&TP=APP\npkg=x";
        AppRouterQrParser parser = new AppRouterQrParser(code);
        assertTrue(parser.isAppRouter());
        Intent intent = parser.buildArsTipsIntent();
        // The extra holds the full code, prefix and second line included, not just the part after
        // the prefix.
        assertEquals(code, intent.getStringExtra("message"));
        assertEquals("com.huawei.systemserver", intent.getComponent().getPackageName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A leading space or lower case fails, so the prefix must match exactly at position zero.
        assertFalse(new AppRouterQrParser(" AS=AppRouter&TP=APP").isAppRouter());
        assertFalse(new AppRouterQrParser("as=approuter&tp=app").isAppRouter());
    }
}
