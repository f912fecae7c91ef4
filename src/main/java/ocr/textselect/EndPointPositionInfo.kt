/*
 * Mutable line and word index pair marking one selection endpoint.
 */
package ocr.textselect

data class EndPointPositionInfo(
    var lineIndex: Int,
    var wordIndex: Int
) {
    fun setPosition(startIndex: Int, endIndex: Int) {
        this.lineIndex = startIndex
        this.wordIndex = endIndex
    }
}
