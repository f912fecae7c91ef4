/*
 * Opens the translation activity when a screenshot is available. forwardServer reads the
 * screenshot bitmap from the ScreenshotManager singleton and starts the activity only if that
 * bitmap is present and not empty. parseMessage ignores its input.
 */
package com.huawei.hitouch.cardprocessmodule.servercontroll.iserverimpl;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.cardprocessmodule.servercontroll.IServer;
import com.huawei.hitouch.cardprocessmodule.utils.ActivityUtil;
import com.huawei.hitouch.screenshootmodule.manager.ScreenshotManager;
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil;

import java.util.Optional;

public class TranslationServer implements IServer {
    private static final String TAG = "TranslationServer";

    private Context mContext;

    public TranslationServer(Context context) {
        mContext = context;
    }

    @Override
    public boolean forwardServer(IForwardCallBack callBack) {
        Logger.logInfo(TAG, "forwardServer to translation");
        Optional<Bitmap> bitmapWrapper = ScreenshotManager.getInstance().getScreenShotsBitmap();
        // An absent Optional becomes null here, so a missing screenshot and an empty bitmap both
        // lead to the error log.
        if (!BitmapUtil.isEmptyBitmap(bitmapWrapper.orElse(null))) {
            ActivityUtil.startTranslationActivity(mContext);
        } else {
            Logger.logError(TAG, "forwardServer to translation, screenshot is null, fail to jump.");
        }
        // True is returned even when the jump was skipped, and the callback is never used.
        return true;
    }

    @Override
    public void parseMessage(int biOrigin, int category, Object data) {
    }
}
