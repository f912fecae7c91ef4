package com.huawei.imageviewpager

/**
 * The items built by ImageItem2.create and ImageListView.createItems are given this algorithm.
 */
interface ImageAlgorithm {
    /**
     * Run the algorithm on the given image.
     * @param srcImage the image to process
     * @return the algorithm result
     */
    suspend fun process(srcImage: ImageItem2): String?
}
