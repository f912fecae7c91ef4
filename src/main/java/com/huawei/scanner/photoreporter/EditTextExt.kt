/*
 * EditText extensions: one passes each finished edit through a caller's function and shows the
 * result in another view; the other lets an overflowing field keep its scroll gestures from its
 * parent.
 */
package com.huawei.scanner.photoreporter

import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.widget.EditText
import android.widget.TextView

fun EditText.addWatcher(textView: TextView, watcherBehavior: (String) -> String) {
    this.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            val editable = s ?: return
            val displayText = watcherBehavior(editable.toString())
            textView.text = displayText
        }
    })
}

fun EditText.setPriorityScroll() {
    // While the content has more lines than maxLines, the parent is told not to intercept touches
    // until the finger lifts; returning false keeps normal EditText handling.
    this.setOnTouchListener { view, motionEvent ->
        if (view == this && this.isContentNeedScroll()) {
            view.parent.requestDisallowInterceptTouchEvent(true)
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                view.parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        false
    }
}

fun EditText.isContentNeedScroll() = this.lineCount > this.maxLines
