/*
 * Lists the image processing modes. Integers passed between components are matched against
 * ordinals, so declaration order is part of the contract, and toString yields each label.
 */
package com.huawei.scanner.doccommon.model

enum class ProcessMode(private val label: String) {
    ORIGINAL("original"),
    MONOCHROME("monochrome"),
    STRENGTHEN("strengthen"),
    DEWARPING("bending_flattening"),
    DEBLUR("deblurring"),
    REMOVE_MOIRE("remove_moire"),// 去摩尔纹
    PAPER_STRENGTHEN("paper_strengthen"), //增强 黑白
    PAPER_COLOR_STRENGTHEN("paper_color_strengthen"); //增强 彩色

    override fun toString(): String {
        return label
    }

    companion object {
        /**
         * A null or unknown value falls back to STRENGTHEN. For example, fromValue(8) and
         * fromValue(null) both give STRENGTHEN, while fromValue(5) gives REMOVE_MOIRE.
         */
        fun fromValue(value: Int?): ProcessMode {
            return when (value) {
                ORIGINAL.ordinal -> ORIGINAL
                MONOCHROME.ordinal -> MONOCHROME
                STRENGTHEN.ordinal -> STRENGTHEN
                DEWARPING.ordinal -> DEWARPING
                DEBLUR.ordinal -> DEBLUR
                REMOVE_MOIRE.ordinal -> REMOVE_MOIRE
                PAPER_STRENGTHEN.ordinal -> PAPER_STRENGTHEN
                PAPER_COLOR_STRENGTHEN.ordinal -> PAPER_COLOR_STRENGTHEN
                else -> STRENGTHEN
            }
        }
    }
}
