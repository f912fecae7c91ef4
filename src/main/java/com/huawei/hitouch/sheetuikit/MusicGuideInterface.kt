package com.huawei.hitouch.sheetuikit

/**
 * setSelectIndex supplies the selected index used by the guide.
 */
interface MusicGuideInterface {
    /**
     * 显示音乐引导提示
     *
     */

    fun showMusicGuide()

    /**
     * 传入选中Index
     * @param index 选中index
     */

    fun setSelectIndex(index: Int)
}
