/*
 * Checks, through Robolectric's ShadowLog, which Logger calls reach the Android log: info and
 * error are expected to be written and debug is not. A null tag or message is expected to write
 * nothing.
 */
package com.huawei.base.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The one logging facade that every log name of the app goes through. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoggerTest {
    @Test
    public void infoAndErrorAreWrittenDebugOnlyForDevelopers() {
        IllegalStateException failure = new IllegalStateException("boom");
        Logger.info("Scan", "started");
        Logger.debug("Scan", "frame");
        Logger.e("Scan", "failed", failure);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Scan");
        // Only two items carry the tag because the debug call between them wrote nothing, so entry
        // 0 is the info call and entry 1 is the error call.
        assertEquals(2, logs.size());
        assertEquals(Log.INFO, logs.get(0).type);
        assertEquals("started", logs.get(0).msg);
        assertEquals(Log.ERROR, logs.get(1).type);
        assertSame(failure, logs.get(1).throwable);
    }

    @Test
    public void nullTagOrMessageWritesNothing() {
        Logger.info(null, "x");
        Logger.error("Tag", null);
        // Covers both calls at once: neither the null-tag message "x" nor any entry tagged "Tag"
        // may be present.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(item -> "x".equals(item.msg) || "Tag".equals(item.tag)));
    }
}
