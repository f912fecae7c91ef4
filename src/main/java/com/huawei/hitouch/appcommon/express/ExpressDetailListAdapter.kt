/*
 * Adapts a list of tracking nodes to ListView rows, inflating the tablet or phone row layout for
 * each position. Each getView call inflates a new row and fills a new ViewHolder, then binds one
 * node into it. A row shows the node message with phone numbers styled as clickable and routed to
 * onPhoneNumberClick, along with a month-day label and a time label. Position 0 gets its own text
 * styles, marker image and hidden top line.
 */
package com.huawei.hitouch.appcommon.express

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.huawei.base.log.Logger
import com.huawei.hitouch.appcommon.R
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * onPhoneNumberClick goes into every spannable built for a row, so taps on a number in any
 * description reach the caller.
 */
class ExpressDetailListAdapter (private val mContext: Context, private val mItemDates: List<ExpressTrackingNode>,
                                private val onPhoneNumberClick: (String) -> Unit) : BaseAdapter() {

    override fun getCount(): Int {
        return mItemDates.size
    }

    /**
     * An out-of-range index gives null instead of throwing; for example, getItem(-1) and
     * getItem(size) both return null.
     */
    override fun getItem(i: Int): Any? {
        var item: Any? = null
        if (i in 0 until mItemDates.size) {
            item = mItemDates[i]
        }
        return item
    }

    /**
     * The position is used as the id, so an id matches a node only while the list order stays the
     * same.
     */
    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    /**
     * The pad layout is chosen when ScreenUtil reports a tablet. The row is inflated with parent
     * but not attached, so the parent's layout params apply. An out-of-range position still
     * returns the inflated row, just unfilled.
     */
    override fun getView(i: Int, convertView: View?, parent: ViewGroup): View {
        val layoutId = if (ScreenUtil.isTablet()) {
            R.layout.pad_express_detail_list_item
        } else {
            R.layout.express_detail_list_item
        }
        val linearLayout = LayoutInflater.from(mContext).inflate(layoutId, parent, false)
        val viewHolder = ViewHolder()
        setViewHolder(viewHolder, linearLayout)
        if (i in 0 until mItemDates.size) {
            buildViewHolder(i, viewHolder)
        }
        return linearLayout
    }

    /**
     * Binds in this order: the message (when non-empty), with link movement so the spans respond
     * to taps, then the time labels, the default circle marker, and finally the position-0
     * overrides.
     */
    private fun buildViewHolder(i: Int, viewHolder: ViewHolder) {
        val mItemDate = mItemDates[i]
        if (!TextUtils.isEmpty(mItemDate.message)) {
            val strSpannableSting = ExpressUtil.setItemPhoneNumberStyle(mContext, mItemDate.message!!,  false, true, onPhoneNumberClick)
            viewHolder.itemDescription!!.movementMethod = LinkMovementMethod.getInstance()
            viewHolder.itemDescription!!.text = strSpannableSting
        }
        // Adjusts the month and time labels for large font settings, with 13 as the size argument.
        BaseAppUtil.applyLargeFontSize(viewHolder.itemMonth, 13)
        BaseAppUtil.applyLargeFontSize(viewHolder.itemTime, 13)
        setTime(viewHolder, mItemDate.time)
        viewHolder.descriptionImage!!.setImageResource(R.drawable.image_circle)
        if (i == THE_FIRST_EXPRESS_DESCRIPTION_ITEM) {
            updateLastTextItem(viewHolder)
        }
    }

    @SuppressLint("ResourceType")
    private fun updateLastTextItem(viewHolder: ViewHolder) {
        viewHolder.itemDescription!!.setTextAppearance(mContext, R.style.text_express_detail_cur_item_desp)
        // setTextAppearance has just restyled the view, so the spannable is rebuilt from the
        // current plain text with the first flag set to true. For an empty message, this is the
        // layout's own text.
        val strSpannableSting = ExpressUtil.setItemPhoneNumberStyle(mContext, viewHolder.itemDescription!!.text.toString(), true, true, onPhoneNumberClick)
        viewHolder.itemDescription!!.text = strSpannableSting
        viewHolder.itemMonth!!.setTextAppearance(mContext, R.style.text_sub_body_express_detail_cur_time)
        viewHolder.itemTime!!.setTextAppearance(mContext, R.style.text_sub_body_express_detail_cur_time)
        viewHolder.descriptionImage!!.setImageResource(R.drawable.img_station_normal)
        viewHolder.topLine!!.visibility = View.INVISIBLE
    }

    private fun setViewHolder(viewHolder: ViewHolder, linearLayout: View) {
        // The casts are unchecked against the layout, so both row layouts must contain these ids
        // with these view types.
        viewHolder.itemDescription = linearLayout.findViewById<View>(R.id.express_detail_item_description) as TextView
        viewHolder.itemMonth = linearLayout.findViewById<View>(R.id.express_detail_month) as TextView
        viewHolder.itemTime = linearLayout.findViewById<View>(R.id.express_detail_time) as TextView
        viewHolder.descriptionImage = linearLayout.findViewById<View>(R.id.express_description_image) as ImageView
        viewHolder.topLine = linearLayout.findViewById(R.id.top_line)
        viewHolder.topDivider = linearLayout.findViewById(R.id.express_detail_item_divider)
    }

    /**
     * A null date only logs an error and leaves both time labels with their layout text.
     */
    private fun setTime(viewHolder: ViewHolder, date: Date?) {
        try {
            if (date == null) {
                Logger.logError(TAG, "parse return null!")
                return
            }
            // For example, 14:05:09 on 3 March in the default zone gives itemMonth "03月03日" and
            // itemTime "14:05:09".
            viewHolder.itemMonth!!.text = getDate(date.time, FORMAT_TIME_MM_DD)
            viewHolder.itemTime!!.text = getDate(date.time, FORMAT_TIME_HH_MM_SS)
        } catch (e: ParseException) {
            Logger.logError(TAG, "can not be parsed")
        }
    }

    /**
     * A new formatter is built on each call, so no formatter state is shared between rows. The
     * device's default time zone decides the wall-clock value shown.
     */
    private fun getDate(time: Long, formatType: String): String {
        val timeZone = TimeZone.getDefault()
        val sdf = SimpleDateFormat(formatType, Locale.ENGLISH)
        sdf.timeZone = timeZone
        return sdf.format(Date(time))
    }

    /**
     * Holds the view references looked up once per inflated row; setViewHolder fills them all
     * before buildViewHolder reads them.
     */
    private class ViewHolder {
        var itemDescription: TextView? = null
        var itemMonth: TextView? = null
        var itemTime: TextView? = null
        var descriptionImage: ImageView? = null
        var topLine: View? = null
        var topDivider: View? = null
    }

    companion object {
        private const val THE_FIRST_EXPRESS_DESCRIPTION_ITEM = 0
        private const val FORMAT_TIME_HH_MM_SS = "HH:mm:ss"
        private const val FORMAT_TIME_MM_DD = "MM月dd日"
        private const val FORMAT_YYYY_MM_DD_HH_MM_SS: String = "yyyyMMddHHmmss"
        private const val TAG = "ExpressDetailListAdapter"
    }
}
