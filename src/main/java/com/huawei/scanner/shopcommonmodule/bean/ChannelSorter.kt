/*
 * Orders weighted items by descending weight, so higher weights sort first and equal weights
 * compare as 0.
 */
package com.huawei.scanner.shopcommonmodule.bean

import com.huawei.scanner.channel.listener.WeightedItem
import java.util.Comparator

class ChannelSorter : Comparator<WeightedItem> {
    override fun compare(o1: WeightedItem, o2: WeightedItem): Int {
        return if (o1.getWeight() > o2.getWeight()) -1 else if (o1.getWeight() < o2.getWeight()) 1 else 0
    }
}
