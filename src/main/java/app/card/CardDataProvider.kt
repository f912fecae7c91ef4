/*
 * ARouter provider contract that loads a card's data by URL; it may return null.
 */
package app.card

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

interface CardDataProvider : IProvider {
    suspend fun loadCardData(context: Context, url: String): CardData?
}
