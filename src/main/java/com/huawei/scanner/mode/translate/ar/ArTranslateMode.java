package com.huawei.scanner.mode.translate.ar;

import android.content.res.AssetManager;
import android.graphics.SurfaceTexture;

import com.huawei.scanner.translatearmodule.interf.ArTranslateInterface;

/**
 * AR图像翻译对外接口。
 *
 */
public interface ArTranslateMode {
    /**
     * 停止AR图片翻译
     *
     * @return 停止结果，true为成功，false为失败
     */
    boolean stopTranslateVideo();

    /**
     * 屏幕旋转时进行rotate处理
     *
     * @param renderMode 屏幕方向
     */
    void setRenderMode(int renderMode);

    /**
     * 冻结/取消冻结当前帧（取消冻结就是可以重复图片翻译）
     *
     * @param freeze 是否需要冻结
     * @return 若冻结成功，返回true，否则返回false
     */
    boolean freezeTranslateVideo(boolean freeze);

    /**
     * 设置是否需要进行图片翻译
     *
     * @param enabled 是否需要进行图片翻译
     */
    void setTranslateEnabled(boolean enabled);

    /**
     * 销毁翻译
     */
    void destroy();

    /**
     * 进行图片翻译
     *
     * @param assets 资源管理类
     * @param previewSurface 设置当前预览图surface
     */
    void startTranslateVideo(AssetManager assets, SurfaceTexture previewSurface);

    /**
     * 判断当前是否需要进行图片翻译
     *
     * @return 是否需要进行图片翻译
     */
    boolean isTranslateEnabled();

    /**
     * 初始化，获取图片翻译实例
     *
     * @param callback 图片翻译结果回调
     */
    void init(ArTranslateInterface.ITranslationCallback callback);

    /**
     * 获取图片翻译渲染状态
     *
     * @return 翻译渲染状态
     */
    int getRenderState();

    /**
     * 获取翻译结果
     *
     * @return 返回翻译结果
     */
    String[] getTranslatedText();

    /**
     * 设置预览分辨率
     *
     * @param width 预览的宽
     * @param height 预览的高
     */
    void setPreviewSize(int width, int height);

    /**
     * 监听镜头对焦状态信息
     *
     * @param focused 当前镜头是否对焦成功
     */
    void notifyCameraFocused(boolean focused);

    /**
     * 预览界面SurfaceTexture被销毁时的处理事件
     *
     * @return 处理结果
     */
    boolean onSurfaceTextureDestroyed();

    /**
     * 设置识别区域
     *
     * @param top 区域上方限制高度
     * @param bottom 区域下方限制高度
     */
    void setExclusionZone(float top, float bottom);

    /**
     * 设置翻译服务url
     *
     */
    void setServiceUrl();
}
