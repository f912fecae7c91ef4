/*
 * Each numeric id from CameraDimens and BubbleColorIds is turned into its "type/entry" name
 * through the application's Resources and compared with the expected name, so a mismatch fails on
 * the name it resolved to.
 */
package com.huawei.scanner;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import com.huawei.bubblewidget.BubbleColorIds;
import com.huawei.scanner.cameramodule.CameraDimens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resource ids that the code names as numbers keep their values in the packaged resources. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {
    /**
     * An id absent from the packaged resources makes getResourceTypeName throw
     * Resources.NotFoundException.
     */
    private static String name(int id) {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        return res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id);
    }

    @Test
    public void numericIdsNameTheirResources() {
        assertEquals("dimen/camera_margin_s", name(CameraDimens.marginS));
        assertEquals("dimen/camera_padding_l", name(CameraDimens.paddingL));
        assertEquals("color/bubble_color", name(BubbleColorIds.bubbleColor));
    }
}
