package com.huawei.scanner.safelabel.storage

import com.huawei.scanner.safelabel.impl.CustomStorage

/**
 * Storage factory
 */
class StorageFactory {

    /**
     * Create custom data store
     *
     * @param fileName file name
     * @param safeLabelType security tag
     * @return custom data store
     */
    fun createStorage(fileName: String, safeLabelType: String): LocalPersistentStorage {
        // Every store made here shares CustomStorage's single lock, regardless of file name.
        return CustomStorage(fileName, safeLabelType)
    }
}
