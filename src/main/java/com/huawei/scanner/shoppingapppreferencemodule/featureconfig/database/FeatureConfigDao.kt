package com.huawei.scanner.shoppingapppreferencemodule.featureconfig.database

import androidx.room.Dao
import androidx.room.Query
import com.huawei.scanner.featureconfig.model.FeatureEntity

/**
 * 功能配置DAO
 * 用于管理功能配置信息
 */
@Dao
interface FeatureConfigDao {
    /**
     * Matches on the name column. Returns null when no row has that key.
     */
    @Query(value = "SELECT * FROM feature WHERE name = :index")
    fun getFeature(index: String): FeatureEntity?
}
