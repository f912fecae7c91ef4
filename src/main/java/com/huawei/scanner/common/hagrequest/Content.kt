/*
 * Holds one content item's fields as a mutable record, with nested objects for images, buttons,
 * labels, links and commands. Every property has a default, so an instance can be built with no
 * arguments and then filled in field by field.
 */
package com.huawei.scanner.common.hagrequest

/**
 * Defaults differ by kind: most strings start empty, commercialFlag starts as the text "false",
 * and needReceipt and visiable start false. Most nested objects start as fresh instances, while
 * clickAction, image, buttonInfos and functionCorner start null. Equality, hashing and copy use
 * all of these properties.
 */
data class Content(
    var abilityId: String? = "",
    var abilityType: String? = "",
    var actionId: String? = "",
    var activityId: String? = "",
    var adId: String? = "",
    var applyTime: String? = "",
    var backgroundImage: BackgroundImageX? = BackgroundImageX(),
    var bannerDesc: String? = "",
    var bannerId: String? = "",
    var bannerImage: ImageInfo? = ImageInfo(),
    var bannerName: String? = "",
    var buttonContent: ButtonContent? = ButtonContent(),
    var buttonLink: ButtonLink? = ButtonLink(),
    var clickAction: ContentClickAction? = null,
    var clickMonitorLink: String? = "",
    var commands: InquiryResultCommandWrapper? = InquiryResultCommandWrapper(),
    var commercialFlag: String? = "false",
    var commercialType: String? = "",
    var contentId: String? = "",
    var corpus: String? = "",
    var corpusType: String? = "",
    var displayCountPerDay: String? = "",
    var expiredTime: String? = "",
    var exposureMonitorLink: String? = "",
    var functionInfo: FunctionInfo? = FunctionInfo(),
    var hagAdContent: String? = "",
    var icon: Icon? = Icon(),
    var image: Image? = null,
    var intervarDuration: String? = "",
    var labelInfo: LabelInfo? = LabelInfo(),
    var monitorType: String? = "",
    var needReceipt: Boolean? = false,
    var position: String? = "",
    var promotionTraceId: String? = "",
    var serviceLink: Interaction? = Interaction(),
    var subTitle: String? = "",
    var title: String? = "",
    var totalDisplayCount: String? = "",
    var type: String? = "",
    var visiable: Boolean? = false,
    var functionText: String? = "",
    var functionVideo: String? = "",
    var buttonInfos: List<ButtonInfo>? = null,
    var functionCorner: CornerMark? = null
)
