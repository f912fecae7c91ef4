package ocr.textselect.util

import app.ocr.geometry.OcrRectUtils
import ocr.textselect.UserSelectionInfo
import com.huawei.base.log.Logger
import com.huawei.common.bean.ocr.OcrTextResult
import java.util.regex.Pattern

// Appends the separator that the prefix id of the next line asks for.
internal fun OcrTextResult.applyPrefixSpacing(prefixId: String, text: StringBuffer) {
    // An empty or unknown id appends nothing.
    when (prefixId) {
        "0" -> text.append('\n')
        "1" -> text.append(" ").append('\n')
        "2" -> text.append(" ")
        "3" -> {
            // Only after a Latin letter, so no space is added at the start or after other
            // characters.
            if (text.isNotEmpty() && text.last().toString().containsLetters()) {
                text.append(" ") // Add spaces within sentences.
            }
        }
        else -> {
        }
    }
}

fun OcrTextResult.getFullText(): String {
    val text = StringBuffer("")
    // This writes to the receiver's first line, and with an empty buffer "3" adds no separator
    // before it.
    lines.firstOrNull()?.prefixId = "3"
    for (line in lines) {
        val prefixId = line.prefixId ?: ""
        applyPrefixSpacing(prefixId, text)
        text.append(line.text)
    }
    return text.toString()
}

fun OcrTextResult.getTextBetweenLines(startString: String,
                        bottomString: String, startLineIndex: Int,
                        endLineIndex: Int, endPrefixId: String?): String {
    // There is no order for line indexes, so convert them.
    val startIndex: Int
    val endIndex: Int
    if (startLineIndex <= endLineIndex) {
        startIndex = startLineIndex
        endIndex = endLineIndex
    } else {
        startIndex = endLineIndex
        endIndex = startLineIndex
    }
    // Skip the first line, it is already in startString.
    val tempStartIndex = startIndex.coerceAtLeast(0) + 1
    // The end line is excluded, the end cannot exceed the text length.
    val tempEndIndex = endIndex.coerceAtMost(lines.size)
    val text = StringBuffer("")
    text.append(startString)
    // Perform an out-of-bounds check.
    if (tempStartIndex < lines.size && tempEndIndex >= 0) {
        for (tempIndex in tempStartIndex until tempEndIndex) {
            val prefixId = lines[tempIndex].prefixId ?: ""
            applyPrefixSpacing(prefixId, text)
            text.append(lines[tempIndex].text)
        }
    }
    // The end line's own separator goes between the middle text and bottomString.
    applyPrefixSpacing(endPrefixId ?: "", text)
    return text
        .append(bottomString)
        .toString()
}

/**
 * Crop the result to the region selected by the user.
 *
 * @receiver The original ocr result.
 * @param userSelectionInfo User's selection information.
 * @return the result cropped to the user selected region.
 */
fun OcrTextResult.cropResultToSelection(userSelectionInfo: UserSelectionInfo): OcrTextResult? {
    // orderedEndPoints must not be empty; first() and last() throw otherwise. The first point is
    // the start.
    val endPoints = userSelectionInfo.getOrderedEndPoints()
    val startIndex = endPoints.first().lineIndex
    val startWordIndex = endPoints.first().wordIndex

    var realEndIndex = endPoints.last().lineIndex
    val endWordIndex = endPoints.last().wordIndex

    // All edits below go to newResult; null is returned if the copy fails or any line or word
    // index is out of range.
    val resultOptional = OcrRectUtils.copyResult(this)
    if (!resultOptional.isPresent) {
        return null
    }

    val newResult = resultOptional.get()
    val lines = newResult.lines

    if (!OcrRectUtils.isValidIndex(startIndex, lines.size) || !OcrRectUtils.isValidIndex(realEndIndex, lines.size)) {
        return null
    }

    if (!OcrRectUtils.isValidIndex(startWordIndex, lines[startIndex].words.size)) {
        return null
    }

    if (!OcrRectUtils.isValidIndex(endWordIndex, lines[realEndIndex].words.size)) {
        return null
    }

    OcrRectUtils.filterLinesByRange(startIndex, realEndIndex, newResult)

    // If the selected area only has one line of text.
    val startLine = lines[startIndex]
    val endLine = lines[realEndIndex]

    if (startIndex == realEndIndex) {
        // startLine and endLine are the same line here, so both get the text from start word to
        // end word.
        startLine.text = getLineText(startLine, startWordIndex, endWordIndex)
        endLine.text = getLineText(startLine, startWordIndex, endWordIndex)
    } else {
        startLine.text = getLineText(startLine, startWordIndex, startLine.words.lastIndex)
        endLine.text = getLineText(endLine, 0, endWordIndex)
    }

    // Shrink the line bounds to the selected start and end words.
    copyWordBounds(startWordIndex, startLine, endWordIndex, endLine)

    return newResult
}

fun OcrTextResult.getSelectedText(userSelectionInfo: UserSelectionInfo,
                    isMixedStyle: Boolean): String {
    // Returns an empty string instead of null for any out-of-range line or word index.
    val endPoints = userSelectionInfo.getOrderedEndPoints()
    val startIndex = endPoints.first().lineIndex
    val startWordIndex = endPoints.first().wordIndex
    val endIndex = endPoints.last().lineIndex
    val endWordIndex = endPoints.last().wordIndex
    if (!OcrRectUtils.isValidIndex(startIndex, lines.size) ||
        !OcrRectUtils.isValidIndex(endIndex, lines.size)
    ) {
        return ""
    }
    if (!OcrRectUtils.isValidIndex(startWordIndex, lines[startIndex].words.size)) {
        return ""
    }
    if (!OcrRectUtils.isValidIndex(endWordIndex, lines[endIndex].words.size)) {
        return ""
    }
    val sb = StringBuilder()

    // If the selected area only has one line of text.
    val startLine = lines[startIndex]
    if (startIndex == endIndex) {
        sb.append(getLineText(startLine, startWordIndex, endWordIndex))
    } else {
        // First, concatenate the first line in the selection.
        if (isMixedStyle) {
            val startString = getLineText(startLine, startWordIndex, startLine.words.lastIndex)
            // The final line of the choice.

            val endSelectedLine = lines[endIndex]
            val bottomString = getLineText(endSelectedLine, 0, endWordIndex)
            sb.append(getTextBetweenLines(startString,
                bottomString, startIndex, endIndex, endSelectedLine.prefixId))
        } else {
            val startString = getLineText(startLine, startWordIndex, startLine.words.lastIndex)
            Logger.logDebug(TAG, "topString: $startString")

            // Second, concatenate the middle line.
            val middleString = OcrRectUtils.joinTextRange(startIndex, endIndex, lines)
            Logger.logDebug(TAG, "middleString: $middleString")

            // Third, the selected last line of text.
            val endLine = lines[endIndex]
            val bottomString = getLineText(endLine, 0, endWordIndex)
            Logger.logDebug(TAG, "bottomString: $bottomString")

            // Finally, add it to Sb.
            sb.append(OcrRectUtils.joinWithSpaces(startString, middleString.toString(), bottomString))
        }
    }
    return sb.toString()
}

private fun getLineText(lineInfo: OcrTextResult.LineInfo, startWordIndex: Int, endWordIndex: Int): String {
    // Perform secure access.
    var tempStartWordIndex = startWordIndex
    var tempEndWordIndex = endWordIndex
    // Reversed indexes are swapped, e.g. (5, 2) gives words 2 to 5.
    if (startWordIndex > endWordIndex) {
        Logger.logError(TAG, "index error, perform switch")
        val temp = startWordIndex
        tempStartWordIndex = endWordIndex
        tempEndWordIndex = temp
    }

    var lineString = ""
    lineString += OcrRectUtils.substringByWords(lineInfo, tempStartWordIndex, tempEndWordIndex)

    return lineString
}

/**
 * Get the word at the given line and word index.
 *
 * @param lineIndex Line cursor.
 * @param wordIndex Word cursor.
 */
fun OcrTextResult.getSelectedWord(lineIndex: Int, wordIndex: Int): OcrTextResult.WordInfo? {
    val copiedResultOptional = OcrRectUtils.copyResult(this)
    if (!copiedResultOptional.isPresent) {
        return null
    }
    val lines = copiedResultOptional.get().lines
    if (lines == null || lines.isEmpty()) {
        Logger.logError(TAG, "empty selected lines")
        return null
    }
    val lineInfo = lines.getOrNull(lineIndex)
    val words = lineInfo?.words
    if (words == null || words.isEmpty()) {
        Logger.logError(TAG, "empty words")
        return null
    }
    // getOrNull also turns a negative index into null.
    return words.getOrNull(wordIndex) ?: run {
        Logger.logError(TAG, "empty selected word")
        null
    }
}

private fun copyWordBounds(startWordIndex: Int, startLine: OcrTextResult.LineInfo, endWordIndex: Int, endLine: OcrTextResult.LineInfo) {
    // Each line and each selected word needs at least four points.
    startLine.points[0].x = startLine.words[startWordIndex].points[0].x
    startLine.points[0].y = startLine.words[startWordIndex].points[0].y
    startLine.points[3].x = startLine.words[startWordIndex].points[3].x
    startLine.points[3].y = startLine.words[startWordIndex].points[3].y

    endLine.points[1].x = endLine.words[endWordIndex].points[1].x
    endLine.points[1].y = endLine.words[endWordIndex].points[1].y
    endLine.points[2].x = endLine.words[endWordIndex].points[2].x
    endLine.points[2].y = endLine.words[endWordIndex].points[2].y
}

private fun String.containsLetters(): Boolean =
    Pattern.compile("[a-zA-Z]").matcher(this).find()

private const val TAG = "OcrTextResultExt"
