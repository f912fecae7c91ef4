/*
 * ARouter provider contract that builds a card's view from its loaded data.
 */
package app.card

import android.content.Context
import android.view.View
import com.alibaba.android.arouter.facade.template.IProvider

interface CardViewProvider : IProvider {
    fun createView(context: Context, data: CardData): View
}
