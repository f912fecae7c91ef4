/*
 * Filter settings made through a nested builder: build passes the builder itself to the private
 * constructor, which copies the four values through its getters at that moment. Later changes to
 * the builder do not reach an object already built.
 */
package com.huawei.scanner.codescan.options

class FilterOptions private constructor(builder: FilterOptionsBuilder) {

    class FilterOptionsBuilder {
        private var codeTypes: List<Int>? = null
        private var removeOnly: Boolean? = false
        /**
         * Has no setter, so it stays false in every built object.
         */
        private var keepAlive: Boolean? = false
        /**
         * Takes keepAlive's current value, false, because properties initialise in declaration
         * order.
         */
        private var autoSelect: Boolean? = keepAlive

        fun setCodeTypes(codeTypes: List<Int>?): FilterOptionsBuilder {
            this.codeTypes = codeTypes
            return this
        }

        fun getCodeTypes(): List<Int>? {
            return codeTypes
        }

        fun setRemoveOnly(removeOnly: Boolean?): FilterOptionsBuilder {
            this.removeOnly = removeOnly
            return this
        }

        fun getRemoveOnly(): Boolean? {
            return removeOnly
        }

        fun setAutoSelect(autoSelect: Boolean?): FilterOptionsBuilder {
            this.autoSelect = autoSelect
            return this
        }

        fun getAutoSelect(): Boolean? {
            return autoSelect
        }

        fun getKeepAlive(): Boolean? {
            return keepAlive
        }

        fun build(): FilterOptions {
            return FilterOptions(this)
        }

        /**
         * Leaves codeTypes null, sets removeOnly and autoSelect to true, and keeps keepAlive
         * false.
         */
        fun buildDefault(): FilterOptions {
            setCodeTypes(null)
            setRemoveOnly(true)
            setAutoSelect(true)
            return build()
        }
    }

    val codeTypes: List<Int>? = builder.getCodeTypes()

    val removeOnly: Boolean? = builder.getRemoveOnly()

    val autoSelect: Boolean? = builder.getAutoSelect()

    val keepAlive: Boolean? = builder.getKeepAlive()
}
