package com.huawei.hitouch.textdetectmodule.di

import android.content.Context
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.ContactNativeCardViewHolder
import f.z.c.p
import f.z.d.a0
import h.b.c.m.a_2

object ContactNativeCardViewHolderCreator : p<a_2, h.b.c.j.a_2, ContactNativeCardViewHolder> {
    override fun invoke(factory: a_2, params: h.b.c.j.a_2): ContactNativeCardViewHolder {
        // the context is passed as the first factory parameter
        val activityContext = params.b(0, a0.b(Context::class.java)) as Context
        // The cast throws if the first parameter is null or not a Context, so callers must always
        // supply one.
        return ContactNativeCardViewHolder(activityContext)
    }
}
