/*
 * An empty RelativeLayout whose overloaded constructors allow inflation from XML or creation in
 * code.
 */
package com.huawei.hitouch.textdetectmodule.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class CordovaViewStub @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr)
