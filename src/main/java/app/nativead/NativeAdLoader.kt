package app.nativead

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 说明：原生广告加载器路由注册接口
 * <p>
 */
interface NativeAdLoader : IProvider {
    /**
     * 加载原生广告
     *
     * @param context 上下文
     * @param contentId 广告组，广告的唯一性
     * @return 广告组
     */
    suspend fun loadNativeAds(context: Context, contentId: String): ArrayList<NativeAdBean?>?
}
