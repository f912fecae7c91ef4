package com.huawei.scanner.mode.translate.view;

import android.content.res.AssetManager;
import android.os.Looper;
import android.view.TextureView;

import com.huawei.scanner.hivisioncommon.calorie.BitmapProvider;
import com.huawei.scanner.hivisioncommon.mainui.contract.ModeController;
import com.huawei.scanner.mode.translate.TranslateLanguageHandle;

/**
 * ArTranslate 业务逻辑接口层
 *
 */

public interface ArTranslatePresenter extends ModeController, BitmapProvider {
    /**
     * 初始化arTranslate
     */
    void init();

    /**
     * 设置arTranslate
     *
     * @param view 承载页面view
     */
    void setView(TranslateView view);

    /**
     * 开启或者关闭ar翻译功能
     *
     * @param arTranslate ar翻译开关
     */
    void setArTranslateMode(boolean arTranslate);

    /**
     * 是否开启ar翻译功能
     *
     * @return ar翻译开关状态
     */
    boolean getArTranslateMode();

    /**
     * 获取当前的语言handle
     *
     * @return TranslateLanguageHandle
     */
    TranslateLanguageHandle getLanguageHandle();

    /**
     * 图片翻译界面启动扫描动画
     */
    void startAnimation();

    /**
     * 图片翻译界面停止扫描动画
     */
    void stopAnimation();

    /**
     * 获取当前的渲染状态
     *
     * @return 返回渲染的状态
     */
    int getRenderState();

    /**
     * 拷贝图片翻译的结果
     *
     */
    void copyTransResult();

    /**
     * 获取当前的翻译文
     *
     * @return 返回当前的翻译文
     */
    String getTranslatedText();

    /**
     * 重新翻译图片
     *
     * @param assetManager 资源管理器
     * @param looper 渲染句柄
     */
    void reTranslateImage(AssetManager assetManager, Looper looper);

    /**
     * startArTranslate
     *
     * @param assetManager 资源管理器
     * @param textureView 预览界面
     */
    void startArTranslate(AssetManager assetManager, TextureView textureView);

    /**
     * 暂停AR翻译
     */
    void pauseArTranslate();

    /**
     * 恢复AR翻译
     */
    void resumeArTranslate();

    /**
     * 更新多屏协同开关的显示状态
     */
    void updateMultiScreenSwitchState();

    /**
     * 是否允许更新多屏协同开关的状态
     *
     * @return 是否允许更新多屏协同开关的状态
     */
    boolean isAllowUpdateMultiScreenSwitchState();

    /**
     * 是否允许显示多屏协同入口
     *
     * @return 是否允许显示入口
     */
    boolean isAllowShowMultiScreen();

    /**
     * 显示多屏协同的入口指导
     */
    void showNewGuideEntranceView();

    /**
     * 隐藏多屏协同的入口指导
     */
    void hideNewGuideEntranceView();

    /**
     * 设置识别区域
     *
     * @param top 区域上方限制高度
     * @param bottom 区域下方限制高度
     */
    void setExclusionZone(float top, float bottom);
}
