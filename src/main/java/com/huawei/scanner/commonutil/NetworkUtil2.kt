/*
 * Checks connectivity through the application context's ConnectivityManager and percent-encodes
 * strings so they decode correctly with JavaScript's decodeURIComponent; both functions are
 * stateless.
 */
package com.huawei.scanner.commonutil

import android.content.Context
import android.net.ConnectivityManager
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * 网络工具类
 *
 */
object NetworkUtil2 {
    private const val TAG = "NetworkUtil"

    /**
     * 网络连接状态的判断
     * @return 是否连接，true连接，false未连接
     */
    @JvmStatic
    fun isNetworkConnected(): Boolean {
        // 创建ConnectivityManager对象
        val connect = BaseAppUtil.getAppContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // 获取当前活动网络信息
        val info = connect.activeNetworkInfo
        // 判断当前是否在线
        return info != null && info.isConnected
    }

    /**
     * UrlEncoder.encode会把空格替换成+而JavaScript decodeURIComponent方法无法正确解码
     * URL编码
     * @param toBeEncodeString 待URL编码字符串
     * @return 编码后的字符串
     */
    fun encodeUriComponent(toBeEncodeString: String): String {
        var result = toBeEncodeString
        try {
            // URLEncoder does form encoding; a literal plus in the input is already %2B here, so
            // the next replacement turns only encoded spaces into %20.
            var encodeString = URLEncoder.encode(toBeEncodeString, "UTF-8")
            encodeString = encodeString.replace("\\+".toRegex(), "%20")
            // These replacements restore ! ' ( ) ~, which encodeURIComponent leaves unencoded.
            // Example: "a b(c)" encodes to a+b%28c%29 and ends as a%20b(c).
            encodeString = encodeString.replace("\\%21".toRegex(), "!")
            encodeString = encodeString.replace("\\%27".toRegex(), "\'")
            encodeString = encodeString.replace("\\%28".toRegex(), "(")
            encodeString = encodeString.replace("\\%29".toRegex(), ")")
            result = encodeString.replace("\\%7E".toRegex(), "~")
        } catch (exception: UnsupportedEncodingException) {
            // On failure the input is returned unencoded.
            Logger.logError(TAG, "encodeUriComponent error")
        }
        return result
    }

}
