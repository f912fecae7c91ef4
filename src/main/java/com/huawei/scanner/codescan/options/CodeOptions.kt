/*
 * Immutable pair of a code type and a remove flag, made by a chainable Builder whose build copies
 * its current fields; both stay null unless a setter is called.
 */
package com.huawei.scanner.codescan.options

class CodeOptions private constructor(val codeType: Int?, val remove: Boolean?) {

    data class Builder(private var codeType: Int? = null,
                       private var isRemove: Boolean? = null
    ) {

        fun setRemove(remove: Boolean): Builder {
            this.isRemove = remove
            return this
        }

        // 默认码类型
        fun setDefaultCodeType(): Builder {
            this.codeType = 18
            return this
        }

        fun build(): CodeOptions {
            return CodeOptions(codeType, isRemove)
        }

        /**
         * Sets the default type and remove=true on this same Builder before building, so later
         * build calls on it keep those values.
         */
        fun buildRemove(): CodeOptions {
            setDefaultCodeType()
            setRemove(true)
            return build()
        }
    }
}
