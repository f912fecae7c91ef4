/*
 * Holds the parsed banner result: a list of ContentResult entries, each with a ClickAction that
 * wraps an H5 url and a DeepLink. Every field has a default, so partial data still builds an
 * instance, and the isValid checks decide whether a click target is usable.
 */
package com.huawei.hitouch.textdetectmodule.banner

/**活动数据结果*/
data class TextBannerResult(val bannerResults:List<ContentResult> = listOf()){

    data class ContentResult(
        /**定位信息*/
        val position:String = "",
        /**生效时间*/
        val applyTime:String = "",
        /**失效时间*/
        val expiredTime:String = "",
        /**图片url*/
        val imageUrl:String = "",
        /**点击的动作*/
        val action:ClickAction = ClickAction(),
        /**活动id信息*/
        val activityId:String = "",
        /**行动id信息*/
        val actionId:String = "",
        /**能力id信息*/
        val abilityId:String = "",
        /**活动描述*/
        val bannerDesc:String = "",
        /**是否返回接受信息的布尔值*/
        val needReceipt: Boolean = false,
        /**曝光监测链接*/
        val exposureMonitorLink:String = "",
        /**点击监测链接*/
        val clickMonitorLink:String = "",
        /**推广跟踪Id*/
        val promotionTraceId:String = ""
    )

    /**点击后的动作*/
    data class ClickAction(
        /** H5链接*/
        val webUrl:String = "",
        /**焦点app的url*/
        val deepLink:DeepLink = DeepLink()
        ){
            /**
             * A non-blank webUrl is enough even when the DeepLink is empty. A blank webUrl needs a
             * valid DeepLink.
             */
            fun isValid():Boolean{
                return webUrl.isNotBlank() || deepLink.isValid()
            }
    }

    /** 焦点app*/
    data class DeepLink(
        /**url*/
        val url:String = "",
        /**APP名*/
        val appName:String = "",
        /**APP的包名*/
        val appPackage:String = "",
        /** APP的最小版本号*/
        val minVersion:Int = -1
)   {
            /**
             * Both url and appPackage must be non-blank, and whitespace only counts as blank.
             * appName and minVersion, which defaults to -1, are not checked.
             */
            fun isValid():Boolean{
                return url.isNotBlank() && appPackage.isNotBlank()
            }
    }
}
