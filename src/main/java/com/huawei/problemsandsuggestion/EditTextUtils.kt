package com.huawei.problemsandsuggestion

import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.widget.EditText
import android.widget.TextView

/**
 * Bind a text watcher to this editText, use the textView as the display area for @param watcherBehavior
 *
 * @receiver editText input editText
 * @param textView text view for output from @param watcherBehavior
 * @param watcherBehavior process after text change and give one string as output,
 *        the output string are redirected to textView
 */
fun EditText.bindTextWatcher(textView: TextView, watcherBehavior: (String) -> String) {
    this.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            return
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            return
        }

        override fun afterTextChanged(s: Editable?) {
            // A null Editable skips the update and leaves the previous output in textView.
            textView.text = watcherBehavior(s?.toString() ?: return)
        }
    })
}

/**
 * Calculate whether the text is longer than the [EditText.maxLines]
 */
fun EditText.isOverflowing(): Boolean {
    // lineCount is 0 before layout, so this is false until the text has been laid out.
    return this.lineCount > this.maxLines
}

/**
 * Keep the parent from intercepting touch events while the text overflows,
 * so the longer text can be scrolled inside this EditText
 */
fun EditText.setPriorityScroll() {
    this.setOnTouchListener { v, event ->
        when (v) {
            this -> {
                if (this.isOverflowing()) {
                    v?.let {
                        // The parent stops intercepting for this gesture, and is released again on
                        // ACTION_UP.
                        it.parent.requestDisallowInterceptTouchEvent(true)
                        if (event.action == MotionEvent.ACTION_UP) {
                            it.parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
                // Returning false keeps the EditText's own handling, such as scrolling and cursor
                // placement.
                false
            }
            else -> false
        }
    }
}
