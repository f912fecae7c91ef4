package com.huawei.hivisionsupport.dataclone

import android.content.ContentValues
import android.database.MatrixCursor

/**
 * 数据备份业务接口
 * 每个业务自己的备份功能
 * 1.数据备份是否支持
 * 2.将需要备份的全部键值对添加到MatrixCursor中
 * 3.自己业务处理 恢复键值对
 */
interface DataCloneBusiness {
    /**
     * 判断数据备份是否支持
     *
     * @return 是否支持备份数据
     */
    fun isSupportBackUp(): Boolean

    /**
     * 添加要备份的键值对
     *
     * @param cursor 用于传入要备份的键值对
     */
    fun addDataToMatrixCursor(cursor: MatrixCursor)

    /**
     * 恢复键值对数据到sp文件
     *
     * @param values 备份的键值对集合
     */
    fun restoreData(values: ContentValues)
}
