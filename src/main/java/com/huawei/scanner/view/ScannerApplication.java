/*
 * Builds the app-wide dependency graph once, when the process starts, and hands the application
 * context to the shared helpers. On termination it releases the OCR engine and the AppUtil state.
 * Other code reaches the graph through getAppComponent.
 */
package com.huawei.scanner.view;

import android.app.Application;

import com.huawei.scanner.di.AppComponent;
import com.huawei.scanner.di.AppModule;
import com.huawei.scanner.di.DaggerAppComponent;
import com.huawei.scanner.model.mode.translate.OcrEngineService;
import com.huawei.scanner.touch.util.EnviromentUtil;
import com.huawei.scanner.util.AppUtil;
import com.huawei.base.log.Logger;
import com.huawei.scanner.util.TaobaoMaUtil;
import com.huawei.scanner.view.sound.SoundPoolPlayer;

public class ScannerApplication extends Application {
    private AppComponent mAppComponent;

    @Override
    public void onCreate() {
        Logger.d("Scan_ScannerApplication", "onCreate");
        super.onCreate();
        // Built first in onCreate, so getAppComponent returns null only if it is called before the
        // application has been created.
        mAppComponent =
                DaggerAppComponent.builder().appModule(new AppModule(this)).build();
        AppUtil.initialize(this);
        EnviromentUtil.setAppContext(this);
        EnviromentUtil.setPackageContext(this);
        TaobaoMaUtil.initialize(this, null);
        SoundPoolPlayer.getInstance().init(this);
    }

    public AppComponent getAppComponent() {
        return mAppComponent;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // The OCR engine is released only outside unit tests, while AppUtil.release runs in both
        // cases.
        if(!AppUtil.isUnitTest()){
            OcrEngineService.getInstance().releaseOcrEngine();
        }
        AppUtil.release();
    }
}
