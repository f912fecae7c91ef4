package com.huawei.base.ui.widget.segmentcardview.state

import com.huawei.base.ui.widget.segmentcardview.ChipClickListener

/**
 * 增加卡片状态
 */
class CardState(content: String) : TextState(content) {
    //卡片信息
    var cardInfo: CardInfo? = null

    //卡片页面
    var cardView: ChipClickListener? = null
}
