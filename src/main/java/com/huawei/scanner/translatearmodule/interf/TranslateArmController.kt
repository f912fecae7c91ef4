package com.huawei.scanner.translatearmodule.interf

import android.content.Context
import android.content.res.AssetManager
import android.os.Looper
import android.view.Surface

import com.huawei.hivision.AnimationCallback
import com.huawei.hivision.ErrorCallback
import com.huawei.hivision.Language
import com.huawei.hivision.MessageCallback
import com.huawei.hivision.Orientation
import com.huawei.hivision.RenderListener
import com.huawei.hivision.SurfaceTextureReady
import com.huawei.hivision.translator.TranslateDataSaveInterface
import com.huawei.hivision.translator.TranslatorParam

/**
 * AR翻译抽象类
 */
interface TranslateArmController {

    /**
     * Has the same signature as TranslateReadyCheck.isReady, so one implementation can satisfy
     * both.
     */
    fun isReady() : Boolean

    /**
     * 初始化应用的ARM
     *
     * @param width      surface的宽
     * @param height     surface的高
     * @param mgr        asset的管理类
     * @param surface    用于AR预览的surface
     * @param looper     用于消息处理的线程
     * @param listener surface创建完成后的回调
     * @return 是否初始化完成
     */
    fun initialize(width: Int, height: Int, mgr: AssetManager?, surface: Surface?,
        looper: Looper?, listener: SurfaceTextureReady?): Boolean

    /**
     * 设置当前的应用的上下文
     *
     * @param ctx 应该为activity
     * @return 是否设置成功
     */
    fun setContext(ctx: Context): Boolean

    /**
     * 设置翻译的源语言
     *
     * @param src 源语言
     * @param dst 目的语言
     * @return 是否设置完成
     */
    fun setupLanguage(src: Language, dst: Language): Boolean

    /**
     * 获取当前翻译的结果
     *
     * @return 当前翻译的内容
     */
    fun getTranslatedText(): Array<String?>

    /**
     * 释放整个资源
     */
    fun release()

    /**
     * 获取当前的渲染状态
     *
     * @return 当前的渲染状态
     */
    fun getRenderState(): Int

    /**
     * 设置当前整个渲染的排斥区域
     *
     * @param top 上排斥区
     * @param bottom 下排斥去
     * @return 是否设置成功
     */
    fun setExclusionZone(top: Float, bottom: Float): Boolean

    /**
     * 设置当前成功拿到翻译后的回调接口
     */
    fun setRenderListener(renderListener: RenderListener?)

    /**
     * 设置错误,消息以及帧回调
     */
    fun setAnimationCallback(animationCallback: AnimationCallback?)
    /**
     * The error and message callbacks accept null, like the animation callback above.
     */
    fun setErrorCallback(errorCallback: ErrorCallback?)
    fun setMessageCallback(messageCallback: MessageCallback?)

    /**
     * 获取当前的图片的帧数据
     *
     * @return 帧数据
     */
    fun getFrameBytes(): ByteArray

    /**
     * 设置当前的翻译引擎的参数
     *
     * @param param NB翻译的参数
     */
    fun setTranslationParam(param: TranslatorParam?)

    /**
     * Accepts null, but getOrientation must return a non-null value, so an implementation needs a
     * fallback after null is set.
     */
    fun setOrientation(orientation: Orientation?)
    fun getOrientation(): Orientation

    fun setTranslationUrl(url: String)
    /**
     * Returns whether the switch succeeded, unlike setSuspended, which reports nothing back.
     */
    fun enableTranslation(freeze: Boolean): Boolean
    /**
     * Unlike the other callback setters, this one takes a non-null callback.
     */
    fun setTranslateResultDataCallback(callback: TranslateDataSaveInterface.TranslateResultDataCallback)
    fun setSuspended(suspended: Boolean)
    fun setCloudFlag(cloudFlag: Int)
}
