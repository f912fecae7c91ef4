/*
 * Maps a chip's label to one of seven view-holder classes and returns that holder's container for
 * the chip. It then reports the card as shown through the injected ChipToolbarReporter.
 * closeAction is handed to the holder unchanged, so the holder decides when the card closes. A
 * label that matches none of the seven gets an empty View and no report.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.data.viewholders

import android.content.Context
import android.view.View
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.segmentcardview.ChipTextProvider
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.reporter.ChipToolbarReporter
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 数据查询工厂类
 *
 */
class DataSelectionViewHolderFactory : KoinComponent {
    /**
     * Resolved lazily through Koin on the first call to reportShowCard, so a factory that only
     * hits the else branch never resolves it.
     */
    private val reporter by inject<ChipToolbarReporter>()
    /**
     * 创建工厂方法，传入参数chip，context，返回生成的视图
     */
    fun create(chip: ChipTextProvider, context: Context, closeAction: (() -> Unit)? = null): View{
        Logger.logInfo(TAG, "chipType ${chip.getLabel()}")
        // A null label throws NullPointerException out of create, after the log line above has
        // already printed "chipType null".
        val chipType = chip.getLabel().let {
            it ?: throw NullPointerException()
        }
        return when (chipType) {
            TEXT_CLASSIFICATION_HYPERLINK -> {
                // The view is built first and the report runs in also, so nothing is reported if
                // inflation throws. The reported type comes from a second holder of the same
                // class, so it matches that class's getCardType.
                WebSearchDataSelectionViewHolder(closeAction).getContainerView(context, chip).also {
                    reportShowCard(WebSearchDataSelectionViewHolder(closeAction).getCardType())
                }
            }
            TEXT_CLASSIFICATION_EMAIL -> {
                EmailDataSelectionViewHolder(closeAction).getContainerView(context, chip).also {
                    reportShowCard(EmailDataSelectionViewHolder(closeAction).getCardType())
                }
            }
            TEXT_CLASSIFICATION_PHONE -> {
                PhoneDataSelectionViewHolder(closeAction).getContainerView(context, chip).also {
                    reportShowCard(PhoneDataSelectionViewHolder(closeAction).getCardType())
                }
            }
            TEXT_CLASSIFICATION_EXPRESS -> {
                ExpressDataSelectionViewHolder(closeAction).getContainerView(context, chip).also {
                    reportShowCard(ExpressDataSelectionViewHolder(closeAction).getCardType())
                }
            }
            TEXT_CLASSIFICATION_COORDINATES -> {
                MapDataSelectionViewHolder(closeAction).getContainerView(context, chip).also {
                    reportShowCard(MapDataSelectionViewHolder(closeAction).getCardType())
                }
            }
            TEXT_CLASSIFICATION_FLIGHT_NO -> {
                FlightDataSelectionViewHolder(closeAction).getContainerView(context, chip).also {
                    reportShowCard(FlightDataSelectionViewHolder(closeAction).getCardType())
                }
            }
            TEXT_CLASSIFICATION_TRAIN_NO -> {
                TrainDataSelectionViewHolder(closeAction).getContainerView(context, chip).also {
                    reportShowCard(TrainDataSelectionViewHolder(closeAction).getCardType())
                }
            }
            else -> {
                // Unknown labels fall through to a bare View(context) with no buttons, and no show
                // report is sent.
                Logger.logError(TAG, "chip info from textClassification is not expected")
                View(context)
            }
        }
    }

    /**
     * 上报卡片展示数据
     * @param cardType String，卡片类型
     */
    private fun reportShowCard(cardType: String) {
        // Any type except "invalid" is reported with a second argument of 0. For example,
        // EmailDataSelectionViewHolder gives reportShowToolbar("email", 0).
        if ("invalid" != cardType) {
            reporter.reportShowToolbar(cardType, 0)
        }
    }

    companion object {
        private const val TAG = "DataSelectionViewHolderFactory"
    }
}
