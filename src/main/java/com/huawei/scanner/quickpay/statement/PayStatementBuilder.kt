/*
 * Builds the quick-pay disclaimer text and puts it on screen. Four sentences are formatted from
 * string resources and stored in order in `statements` as StyledText entries, each tagged with a
 * layout type. fillLayout then turns each entry into a TextView and appends it to the given
 * LinearLayout. The type tag chooses between a plain view and one with a top margin. fillLayout is
 * the only public entry. The list is never cleared, so each call appends four more entries and
 * adds every entry built so far to the layout.
 */
package com.huawei.scanner.quickpay.statement

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.widget.StyledText
import com.huawei.scanner.quickpay.PayResourceIds
import com.huawei.scanner.quickpay.QuickPayDimens
import com.huawei.scanner.quickpay.QuickPayStyles
import java.util.ArrayList
import java.util.Locale

class PayStatementBuilder(private val context: Context) {

    /**
     * Holds the entries in the order they were added. That order is the order the views are added
     * to the layout.
     */
    private val statements = ArrayList<StyledText>(1)

    /**
     * The type passed here is read back later as strType in createItemView, where it picks the
     * view style.
     */
    private fun addStatement(statement: String, type: Int) {
        val styledTitleTitle = StyledText(true, statement, "", type)
        statements.add(styledTitleTitle)
    }

    private fun addFirstSentence() {
        // The first sentence fills the transmission_sentence_2 template with two fragments.
        // Locale.ENGLISH keeps the formatting the same whatever the device locale is.
        val disclaimerTitle = String.format(
            Locale.ENGLISH,
            context.getString(PayResourceIds.transmission_sentence_2),
            context.getString(PayResourceIds.statement_first_part_1),
            context.getString(PayResourceIds.statement_first_part_2)
        )
        // The first sentence is the only one tagged CONTENT_NORMAL, so it gets no top margin.
        addStatement(disclaimerTitle, CONTENT_NORMAL)
    }

    private fun addLaterSentences() {
        // When getString gets an extra argument, it formats that resource with the number (1 here)
        // before the result goes into the outer template.
        val disclaimerSecond = String.format(
            Locale.ENGLISH,
            context.getString(PayResourceIds.transmission_sentence_3),
            context.getString(PayResourceIds.statement_second_part_1, 1),
            context.getString(PayResourceIds.statement_second_part_2),
            context.getString(PayResourceIds.statement_second_part_3)
        )
        addStatement(disclaimerSecond, CONTENT_SPACING)

        // agree_1 is formatted with the number 2 by getString. Its result is then used as the
        // format string itself, with no further arguments.
        val disclaimerThird = String.format(
            Locale.ENGLISH,
            context.getString(PayResourceIds.agree_1, 2)
        )
        addStatement(disclaimerThird, CONTENT_SPACING)

        // The fourth sentence uses the same transmission_sentence_2 template as the first, filled
        // with different fragments. Its fragment statement_fourth_part_1 is formatted with 3.
        val disclaimerFouth = String.format(
            Locale.ENGLISH,
            context.getString(PayResourceIds.transmission_sentence_2),
            context.getString(PayResourceIds.statement_fourth_part_1, 3),
            context.getString(PayResourceIds.statement_fourth_part_2)
        )
        addStatement(disclaimerFouth, CONTENT_SPACING)
    }

    /**
     * Suppresses lint's StringFormatInvalid check for this method. The first sentence must be
     * added before the rest so that it appears at the top.
     */
    @SuppressLint("StringFormatInvalid")
    private fun buildStatements(): List<StyledText> {
        addFirstSentence()
        addLaterSentences()

        Logger.logInfo(TAG, "getPrivacyPolicyContent end")
        return statements
    }

    /**
     * Builds the entries and then adds one view per entry, in list order, to the end of
     * contentLayout.
     */
    fun fillLayout(contentLayout: LinearLayout) {
        buildStatements().forEach {
            contentLayout.addView(createItemView(it))
        }
    }

    private fun createItemView(styledText: StyledText): View {
        // Type 1 gives a plain TextView and type 2 gives one with a top margin. Any other value
        // gives an empty TextView with only alignment set. This builder adds only types 1 and 2.
        return when (styledText.strType) {
            CONTENT_NORMAL -> {
                createTextView(styledText)
            }
            CONTENT_SPACING -> {
                createSpacedTextView(styledText)
            }
            else -> {
                TextView(context).apply {
                    textAlignment = TextView.TEXT_ALIGNMENT_VIEW_START
                    textDirection = TextView.TEXT_DIRECTION_LOCALE
                }
            }
        }
    }

    private fun createTextView(styledText: StyledText): TextView {
        return TextView(context).apply {
            textAlignment = TextView.TEXT_ALIGNMENT_VIEW_START
            textDirection = TextView.TEXT_DIRECTION_LOCALE
            setTextAppearance(context, QuickPayStyles.statement_text)
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            text = styledText.titleStr
        }
    }

    private fun createSpacedTextView(styledText: StyledText): TextView {
        return TextView(context).apply {
            textAlignment = TextView.TEXT_ALIGNMENT_VIEW_START
            textDirection = TextView.TEXT_DIRECTION_LOCALE
            setTextAppearance(context, QuickPayStyles.statement_spaced_text)
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // getDimension returns pixels as a float, and toInt truncates it. For example,
                // 12.75 becomes a margin of 12.
                setMargins(0, context.resources.getDimension(QuickPayDimens.statement_margin_top).toInt(), 0, 0)
            }
            text = styledText.titleStr
        }
    }

}

private const val TAG = "WisdomPayStatement"

/**
 * These type tags are stored in StyledText: 1 means the text sits directly below the previous
 * view, and 2 adds the dimension-based top margin.
 */
private const val CONTENT_NORMAL = 1

private const val CONTENT_SPACING = 2
