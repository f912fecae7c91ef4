/*
 * Holds an OCR result as an array of text lines with a bounding rectangle, scale and orientation,
 * and can reshape those lines. checkTextLineSpacing drops numeric lines, measures each line's mean
 * character width, and splits lines at wide gaps or after very wide characters. It rebuilds each
 * piece's text and character boxes and drops pieces that look numeric. splitIndexBegin and
 * textIndexBegin carry cursor state across separatedText calls within one line and are reset for
 * each line. straightenLines then snaps nearly aligned line angles to a common angle.
 */
package com.huawei.hivision.ocr;

import android.graphics.Rect;

import com.huawei.hivision.Orientation;
import com.huawei.hivision.exception.OcrException;
import com.huawei.hivision.utils.ArTranslateLog;
import com.huawei.hivision.utils.GeometryUtils;

import java.util.ArrayList;
import java.util.Objects;

import org.opencv.core.Point;
import org.opencv.core.RotatedRect;

/**
 * The Class OcrTextBlock stores the OCR results.
 * The text in an OCR block consists of one or more text lines.
 *
 */
public class OcrTextBlock {

    /**
     * A gap between neighbouring characters wider than this many mean character widths closes the
     * current piece.
     */
    private static final float EXPAND_AVERAGE_SIZE = 1.75f;
    /**
     * A single character at least this many mean widths wide closes the piece after itself.
     */
    private static final float EXPAND_AVERAGE_SIZE_SECOND = 2.5f;
    private static final int STRING_BUILDER_INIT_SIZE = 16;
    private static final int ARRAY_LIST_INIT_SIZE = 10;
    /**
     * Lines are straightened only when there are more than this many. separatedText also uses it
     * so the double space is not appended when the split falls on either of the last two
     * characters.
     */
    private static final int TEXT_LINE_MIN_LENGTH = 2;
    /**
     * The Text lines stored in this object.
     */
    OcrTextLine[] ocrTextLines;

    /**
     * The bounding rectangle of this text block.
     */
    private Rect boundingRect;

    /**
     * Index in the line's character array where the current piece starts.
     */
    private int splitIndexBegin = 0;
    /**
     * Offset into the line's full text where the current piece's text starts. It advances past
     * each emitted piece, its added spaces and one separator.
     */
    private int textIndexBegin = 0;

    private double enlargeScale = 1.0;

    private Orientation textOrientation = Orientation.ROTATE_0;

    /**
     * Provides a representation of a block of text
     * (consisting of one or more textlines) found in an image
     *
     * @param ocrTextLines  an array of OcrTextLine objects
     * @param boundingRect  rectangle that bounds the text block
     * @param enlargeScale  contains the enlargeScale of OCR
     * @param textOrientation text orientation
     */
    public OcrTextBlock(OcrTextLine[] ocrTextLines,
                        Rect boundingRect,
                        double enlargeScale,
                        Orientation textOrientation) {
        Objects.requireNonNull(ocrTextLines);
        Objects.requireNonNull(enlargeScale);
        Objects.requireNonNull(textOrientation);
        // The input array is copied so later changes to the caller's array do not alter this
        // block; the line objects themselves are shared.
        OcrTextLine[] textLines = new OcrTextLine[ocrTextLines.length];
        System.arraycopy(ocrTextLines, 0, textLines, 0, ocrTextLines.length);
        this.ocrTextLines = textLines;

        // With no bounding rect given, one is computed from the lines' rects. Null lines or null
        // rects leave null entries in the array passed to GeometryUtils.
        if (boundingRect == null) {
            Rect[] rectArray = new Rect[ocrTextLines.length];
            for (int i = 0; i < ocrTextLines.length; i++) {
                if (ocrTextLines[i] != null && ocrTextLines[i].getBoundingRect() != null) {
                    rectArray[i] = ocrTextLines[i].getBoundingRect();
                }
            }
            this.boundingRect = GeometryUtils.calculateBoundingRect(rectArray);
        } else {
            this.boundingRect = boundingRect;
        }
        this.enlargeScale = enlargeScale;
        this.textOrientation = textOrientation;
    }

    /**
     * Walks the line's full text from textIndexBegin alongside the piece text built from
     * characters. Where the full text has a space that the piece lacks, a space is inserted into
     * stringBuilder at the same relative offset, and the number of inserted spaces is returned.
     * For example, full text "ab cd" with piece "abcd" inserts one space at offset 2, giving "ab
     * cd".
     */
    private int calSpacesAdded(char[] textArray, char[] textArrayBlock, int spaceCnt, StringBuilder stringBuilder) {
        int spaceCount = spaceCnt;
        for (int i = textIndexBegin; i < textArray.length; i++) {
            if (i - textIndexBegin >= textArrayBlock.length) {
                break;
            }

            if (textArrayBlock[i - textIndexBegin - spaceCnt] != textArray[i]&& textArray[i] == ' ') {
                ArTranslateLog.debug("OCRAR_OCRRecognize", "add space to text.");
                stringBuilder.insert(i - textIndexBegin, ' ');
                spaceCount++;
            }
        }
        return spaceCount;
    }

    /**
     * Measures the gap from each character's right edge to the next character's left edge and
     * closes a piece at a wide gap, a wide character or the last character. If the scan reaches
     * the last character with no earlier split, the original line is added unchanged. For example,
     * with avgWidth 10 a gap of 20 exceeds 17.5 and splits, a gap of 15 does not, and a character
     * 25 wide also splits.
     */
    private ArrayList<OcrTextLine> getSeparatedTextLine(ArrayList<OcrTextLine> arrayList,
                                                        int i,
                                                        OcrCharacter[] ocrCharacter,
                                                        double avgWidth) {
        // The cursors are reset here so each line's pieces are indexed from that line's own first
        // character and text position.
        this.splitIndexBegin = 0;
        this.textIndexBegin = 0;
        ArrayList<OcrTextLine> tmpArrayList = arrayList;
        double spacing;
        boolean separated;

        for (int k = 0; k < ocrCharacter.length; k++) {
            spacing = 0;
            if (k < ocrCharacter.length - 1) {
                spacing = Math.abs((ocrCharacter[k].getRect().right) - (ocrCharacter[k + 1].getRect().left));
            }
            separated = (ocrCharacter[k].getRect().width() >= (double) EXPAND_AVERAGE_SIZE_SECOND * avgWidth);

            if (spacing > (double) EXPAND_AVERAGE_SIZE * avgWidth || (k == ocrCharacter.length - 1) || separated) {
                if (k == ocrCharacter.length - 1 && this.splitIndexBegin == 0) {
                    tmpArrayList.add(ocrTextLines[i]);
                    break;
                } else {
                    tmpArrayList = separatedText(tmpArrayList, ocrTextLines[i], ocrCharacter, k, separated);
                }
            }
        }
        return tmpArrayList;
    }

    /**
     * True for anything Double.parseDouble accepts, such as "3.5", "-2", "1e3", "NaN" or a number
     * with surrounding whitespace.
     */
    private boolean isDouble(String str) {
        try {
            Double.parseDouble(str);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    /**
     * Builds one piece from characters splitIndexBegin through index inclusive; for example,
     * splitIndexBegin 3 and index 6 give 4 characters. Spaces from the original text are restored,
     * then both cursors advance to the next piece.
     */
    private ArrayList<OcrTextLine> separatedText(ArrayList<OcrTextLine> list, OcrTextLine textLine,
                                                 OcrCharacter[] ocrCharacters, int index,
                                                 boolean separated) {
        StringBuilder stringBuilder;
        int blockRectSize = Math.abs(this.splitIndexBegin - (index + 1));
        Rect[] blockRect = new Rect[blockRectSize];
        stringBuilder = new StringBuilder(STRING_BUILDER_INIT_SIZE);

        for (int t = 0; t < blockRectSize; t++) {
            stringBuilder.append(ocrCharacters[this.splitIndexBegin + t].getUnicode());
            blockRect[t] = ocrCharacters[this.splitIndexBegin + t].getRect();
        }
        char[] arrayText = textLine.getText().toCharArray();
        char[] arrayTextBlock = stringBuilder.toString().toCharArray();

        int spaceCount = 0;
        spaceCount = calSpacesAdded(arrayText, arrayTextBlock, spaceCount, stringBuilder);

        if (separated && index < ocrCharacters.length - TEXT_LINE_MIN_LENGTH) {
            stringBuilder.append("  ");
            ArTranslateLog.debug("OCRAR_OCRRecognize", "add space to text.");
            spaceCount++;
        }
        // The extra 1 skips the separator assumed between pieces in the full text.
        this.textIndexBegin += spaceCount + arrayTextBlock.length + 1;
        this.splitIndexBegin = index + 1;

        String text = stringBuilder.toString();
        StringBuilder sTemp = new StringBuilder(text);
        StringBuilder stringTemp = new StringBuilder(text);
        sTemp.deleteCharAt(0);
        stringTemp.deleteCharAt(text.length() - 1);
        String textWithoutFirst = sTemp.toString();
        String textWithoutLast = stringTemp.toString();
        // A piece is kept only if it is not numeric, even after dropping its first or last
        // character. For example, "12.5", "$40" and "7%" are all dropped.
        boolean rst = isDouble(text) || isDouble(textWithoutFirst) || isDouble(textWithoutLast);
        if (!rst) {
            try {
                OcrTextLine textLines = new OcrTextLine(text, blockRect);
                list.add(textLines);
            } catch (OcrException e) {
                // An OcrException from the constructor drops only this piece.
                ArTranslateLog.error("OCRAR_OCRRecognize", "checkTextLineSpacing separatedText exception.");
            }
        }
        return list;
    }

    /**
     * Adjust text block to roi.
     *
     * @param rectROI the rect roi
     */
    public void adjustTextBlockToRoi(Rect rectROI) {
        // Each line adjusts itself; the block's boundingRect is not updated here.
        for (OcrTextLine l : ocrTextLines) {
            l.adjustTextLinesToRoi(rectROI);
        }
    }

    /**
     * Segment characters into new lines by the distance between the characters..
     */
    public void checkTextLineSpacing() {
        ArrayList<OcrTextLine> textLinesFilter = new ArrayList<>(ARRAY_LIST_INIT_SIZE);

        // Numeric lines are removed before widths are measured, so the width list and the
        // splitting loop below cover the same remaining lines.
        for (OcrTextLine mun : ocrTextLines) {
            if (!isDouble(mun.getText())) {
                textLinesFilter.add(mun);
            }
        }
        ocrTextLines = textLinesFilter.toArray(new OcrTextLine[textLinesFilter.size()]);

        ArrayList<Double> avgWidthArrayList = new ArrayList<>(ARRAY_LIST_INIT_SIZE);
        for (OcrTextLine mun : ocrTextLines) {
            double avg = 0.0;
            OcrCharacter[] ocrCharacter = mun.getCharacters();
            if (ocrCharacter != null) {
                for (OcrCharacter value : ocrCharacter) {
                    avg += Math.abs(value.getRect().left - value.getRect().right);
                }
                // Mean character width of the line, for example widths 8, 10 and 12 give 10. Lines
                // without characters get no entry.
                avgWidthArrayList.add(avg / ocrCharacter.length);
            }
        }

        ArrayList<OcrTextLine> ocrTextLinesArrayList = new ArrayList<>(ARRAY_LIST_INIT_SIZE);
        // ys indexes avgWidthArrayList separately from i because lines with null characters got no
        // width entry. Both loops skip the same lines, so each width stays matched to its line.
        for (int i = 0, ys = 0; i < ocrTextLines.length; i++) {
            OcrCharacter[] ocrCharacter = ocrTextLines[i].getCharacters();
            if (ocrCharacter == null) {
                continue;
            }
            ocrTextLinesArrayList = getSeparatedTextLine(ocrTextLinesArrayList, i,
                    ocrCharacter, avgWidthArrayList.get(ys));
            ys++;
        }
        OcrTextLine[] ocrTextLinesArray = new OcrTextLine[ocrTextLinesArrayList.size()];
        int size = ocrTextLinesArrayList.size();
        for (int i = 0; i < size; i++) {
            ocrTextLinesArray[i] = ocrTextLinesArrayList.get(i);
        }
        ocrTextLines = ocrTextLinesArray;
        // Angles are computed on the new, split lines.
        straightenLines();

    }

    /**
     * Gets bounding rect.
     *
     * @return the bounding rectangle of this text block.
     */
    public Rect getBoundingRect() {
        return (this.boundingRect);
    }

    /**
     * Gets enlarge scale
     *
     * @return the enlarge scale of this text block.
     */
    public double getEnlargeScale() {
        return enlargeScale;
    }

    /**
     * Gets mInAreaRects.
     *
     * @return a RotatedRect array of the MinAreaRect objects of the lines of text in this text block.
     */
    public RotatedRect[] getMinAreaRects() {
        // Order matches ocrTextLines, and the result is what getVanishingPoint and getMedianAngle
        // receive in straightenLines.
        RotatedRect[] areaRects = new RotatedRect[ocrTextLines.length];
        for (int i = 0; i < ocrTextLines.length; i++) {
            areaRects[i] = ocrTextLines[i].getMinAreaRect();
        }
        return (areaRects);
    }

    /**
     * Get text.
     *
     * @return a String array of the text lines in this text block.
     */
    public String[] getText() {
        String[] text = new String[this.ocrTextLines.length];
        for (int i = 0; i < this.ocrTextLines.length; i++) {
            text[i] = this.ocrTextLines[i].getText();
        }

        return (text);
    }

    /**
     * Get text lines.
     *
     * @return the list of textlines found.
     */
    public OcrTextLine[] getTextLines() {
        return (this.ocrTextLines);
    }

    /**
     * Get text orientation
     * @return the text orientation
     */
    public Orientation getTextOrientation() {
        return textOrientation;
    }

    /**
     * Forces each line's angle to the common angle (towards the vanishing point,
     * or the median angle) when the line's own angle is close to it.
     */
    public void straightenLines() {
        if (ocrTextLines.length <= TEXT_LINE_MIN_LENGTH) {
            return;
        }
        RotatedRect[] mils = getMinAreaRects();
        double a, avgAngle;
        Point vanishingPoint;

        vanishingPoint = GeometryUtils.getVanishingPoint(mils);

        avgAngle = GeometryUtils.getMedianAngle(mils);
        for (OcrTextLine textLine : ocrTextLines) {
            RotatedRect r = textLine.getMinAreaRect();
            a = r.angle;
            // When a vanishing point exists, each line's target is the angle from its own centre
            // to that point. Otherwise the median of all line angles is the target for every line.
            if (vanishingPoint != null) {
                avgAngle = GeometryUtils.getLineAngle(r.center, vanishingPoint);
            }
            // Only lines within 3 degrees of their target are forced. For example, with a target
            // of 10 a line at 8 is snapped to 10 and a line at 14 is left unchanged.
            if (Math.abs(avgAngle - a) < 3) {
                textLine.forceAngle(avgAngle);
            }

        }
    }

}
