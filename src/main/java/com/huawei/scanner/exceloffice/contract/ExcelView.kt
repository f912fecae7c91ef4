package com.huawei.scanner.exceloffice.contract

import android.graphics.Bitmap
import android.view.Menu

/**
 * Excel Office View契约
 *
 */
interface ExcelView {

    /**
     * 获取时长
     *
     * @return 时长
     */
    fun getDuration(): Long

    /**
     * 初始化菜单
     *
     * @param menu 菜单
     */
    fun initMenu(menu: Menu)

    /**
     * 显示加载页面
     *
     */
    fun showLoadingPage()

    /**
     * 显示内容
     *
     */
    fun showContent()

    /**
     * 设置Presenter
     *
     * @param presenter Excel Presenter
     */
    fun attachPresenter(presenter: ExcelPresenter)

    /**
     * 隐藏加载页面
     *
     */
    fun showShareFileNotFound()

    /**
     * 隐藏内容
     *
     */
    fun hideContent()
    /**
     * 显示图片
     *
     * @param bitmap 图片
     */
    fun showImage(bitmap: Bitmap?)

    /**
     * 显示消息
     *
     * @param htmlStr 表格HTML
     */
    fun showMessage(htmlStr: String)

    /**
     * 设置进度
     *
     * @param value 进度值
     */
    fun refreshHtmlPage(height: Int)

    /**
     * 显示错误
     *
     */
    fun showError()

    /**
     * 显示空
     *
     */
    fun showEmpty()

    /**
     * 显示重试
     *
     */
    fun saveToLocal()

    /**
     * 获取菜单
     *
     */
    fun getMenu(): Menu?

    /**
     * 取消对话框
     *
     */
    fun execSaveByHomeBar()

    /**
     * 隐藏菜单
     *
     */
    fun execShareByHomeBar()
}
