/*
 * Wraps the HiAI OCRDetector as an OcrEngine: start creates the detector, recognize runs it on an
 * image's bitmap, and stop releases it. recognize maps the image language to a detector code and
 * detects locally or through the cloud, depending on cloudFlag. On result 0 the output passes
 * through handleHiAiOcr, which flattens it into OcrTextLines, then through checkNumeric, which
 * drops lines that parse as numbers, and finally straightenLines. A missing detector or a nonzero
 * result gives an empty block. Static counters give every detected block and line a block id and a
 * group id that keep rising across all instances.
 */
package com.huawei.hivision.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.text.OCRDetector;
import com.huawei.hiai.vision.visionkit.text.Text;
import com.huawei.hiai.vision.visionkit.text.TextBlock;
import com.huawei.hiai.vision.visionkit.text.TextLine;
import com.huawei.hiai.vision.visionkit.text.config.VisionTextConfiguration;
import com.huawei.hivision.Orientation;
import com.huawei.hivision.exception.OcrException;
import com.huawei.hivision.utils.ArTranslateLog;
import com.huawei.hivision.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.opencv.core.Point;
import org.opencv.core.RotatedRect;

/**
 * The type HiAiOcr
 *
 */
public class HiAiOcr implements OcrEngine {
    private static final String TAG = "HiAiOcr";
    private static final int ARRAY_LIST_INIT_SIZE = 10;
    /**
     * The number of corner points per line, which matches the four corners that RotatedRect.points
     * fills.
     */
    private static final int POINT_SIZE = 4;
    private static final int ACCESS_CLOUD_FLAG = 1;
    /**
     * Static and never reset, so ids keep rising across calls and instances; sGroupCounter counts
     * usable lines and sBlockCounter counts blocks.
     */
    private static long sGroupCounter = 0;
    private static long sBlockCounter = 0;
    private OCRDetector mOcrDetector;
    private AtomicBoolean mIsStartedOcrAtomic;
    private AtomicReference<Context> mContextAtomic;
    /**
     * Starts at -1, so detection stays local until setCloudFlag passes ACCESS_CLOUD_FLAG.
     */
    private int cloudFlag = -1;

    /**
     * No shown code changes the scale from 1.0, while handleHiAiOcr resets the orientation on each
     * run; every OcrTextBlock built here takes both values.
     */
    private AtomicReference<Double> mEnlargeScaleAtomic;
    private AtomicReference<Orientation> mOrientationAtomic;

    /**
     * Instantiates a new Hiai ocr engine.
     *
     * @param context the context
     */
    public HiAiOcr(Context context) {
        mIsStartedOcrAtomic = new AtomicBoolean(false);
        mContextAtomic = new AtomicReference<>();
        mEnlargeScaleAtomic = new AtomicReference<>(1.0d);
        mOrientationAtomic = new AtomicReference<>(Orientation.ROTATE_0);

        ArTranslateLog.debug(TAG, " Lifecycle constructor called with: context = [" + context + "]");
        mContextAtomic.set(context);
    }

    /**
     * Used when a line's corner points split into several rotated rects: each piece becomes a
     * partial line that carries the full line text and the current group and block ids, so all the
     * pieces of one line share a group id. Each stored rect is a clone.
     */
    private void addCurveLine(List<OcrTextLine> curveLines,
                              List<RotatedRect> curvedRectList, String lineText) {
        int curveSize = curvedRectList.size();
        for (int i = 0; i < curveSize; i++) {
            Point[] ptsArray = new Point[POINT_SIZE];
            curvedRectList.get(i).points(ptsArray);
            OcrTextLine curvedLine = new OcrTextLine(lineText, curvedRectList.get(i).clone(), ptsArray);
            curvedLine.setPartial(true);
            curvedLine.setOcrGroupId(sGroupCounter);
            curvedLine.setBlockId(sBlockCounter);
            curveLines.add(curvedLine);
        }
    }

    /**
     * Adds one non-partial line whose four corners come from the given rect; unlike addCurveLine,
     * it stores the rect itself without cloning it.
     */
    private void addSingleLine(List<OcrTextLine> textLines, RotatedRect textLineRect, String lineText) {
        Point[] ptsArray2 = new Point[POINT_SIZE];
        textLineRect.points(ptsArray2);
        OcrTextLine textLine = new OcrTextLine(lineText, textLineRect, ptsArray2);
        textLine.setPartial(false);
        textLine.setOcrGroupId(sGroupCounter);
        textLine.setBlockId(sBlockCounter);
        textLines.add(textLine);
    }

    /**
     * Keeps only non-empty lines that don't look numeric. A one-character line is dropped if it
     * parses as a double; a longer line is dropped if the whole text, the text minus its first
     * character or the text minus its last character parses. Example: "12.5%" is dropped because
     * "12.5" parses, while "ab1" is kept since "ab1", "b1" and "ab" all fail. Double.parseDouble
     * also accepts forms such as "NaN" or "1f", so such lines are dropped as well.
     */
    private OcrTextBlock checkNumeric(OcrTextBlock textBlock) {
        List<OcrTextLine> lines = new ArrayList<>(ARRAY_LIST_INIT_SIZE);
        for (OcrTextLine ocrTextLine : textBlock.getTextLines()) {
            if (ocrTextLine.getText().length() > 0) {
                String inputText = ocrTextLine.getText();
                if (inputText.length() == 1) {
                    if (!isDouble(inputText)) {
                        lines.add(ocrTextLine);
                    }
                } else {
                    String eraseFirstChar = ocrTextLine.getText().substring(1, inputText.length());
                    String eraseLastChar = ocrTextLine.getText().substring(0, inputText.length() - 1);
                    if (!isDouble(inputText) && !isDouble(eraseFirstChar) && !isDouble(eraseLastChar)) {
                        lines.add(ocrTextLine);
                    }
                }
            }
        }

        OcrTextLine[] textLines = new OcrTextLine[lines.size()];
        int size = lines.size();
        for (int i = 0; i < size; i++) {
            textLines[i] = lines.get(i);
        }
        return new OcrTextBlock(textLines, null, mEnlargeScaleAtomic.get(), mOrientationAtomic.get());
    }

    private OcrTextBlock getEmptyBlock() {
        OcrTextLine[] textLines = new OcrTextLine[0];
        return new OcrTextBlock(textLines, null, mEnlargeScaleAtomic.get(), mOrientationAtomic.get());
    }

    // Maps the input language to the language code of the HiAI text detector
    private int getHiAiTextDetectorLanguage(String origin) {
        if (TextUtils.isEmpty(origin)) {
            return 0;
        }
        // Matching is exact and case-sensitive, so "EN" maps to 3 but "en" falls to the default 0,
        // the same code as null, empty or "auto".
        switch (origin) {
            case "zh-CHS":
                return 1;
            case "es":
                return 2;
            case "EN":
                return 3;
            case "pt":
                return 4;
            case "it":
                return 5;
            case "de":
                return 6;
            case "fr":
                return 7;
            case "ru":
                return 8;
            case "ja":
                return 9;
            case "ko":
                return 10;
            case "auto":
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Flattens the detector's blocks into one line array and never returns null. Each block
     * increments sBlockCounter even if it holds no usable lines. Each line with at least four
     * corner points increments sGroupCounter, while lines with null or fewer points are skipped
     * without touching it.
     */
    private OcrTextLine[] handleHiAiOcr(Text result) {
        ArTranslateLog.info(TAG, "handleHiAiOcr");
        if (result == null) {
            return new OcrTextLine[0];
        }
        List<TextBlock> blockList = result.getBlocks();
        // A null block or line list is treated as size zero instead of failing.
        int blockSize = blockList == null ? 0 : blockList.size();
        ArTranslateLog.info(TAG, "blockSize: " + blockSize);
        List<OcrTextLine> textLineList = new ArrayList<>(ARRAY_LIST_INIT_SIZE);
        for (int blockIndex = 0; blockIndex < blockSize; ++blockIndex) {
            TextBlock ocrTextBlock = blockList.get(blockIndex);
            sBlockCounter++;
            // LineList
            List<TextLine> lineList = ocrTextBlock.getTextLines();
            int lineSize = lineList == null ? 0 : lineList.size();
            ArTranslateLog.info(TAG, "lineSize: " + lineSize);

            for (int lineIndex = 0; lineIndex < lineSize; ++lineIndex) {
                // Line
                TextLine ocrTextLine = lineList.get(lineIndex);
                android.graphics.Point[] ptsArray = ocrTextLine.getCornerPoints();
                if (ptsArray == null || ptsArray.length < POINT_SIZE) {
                    continue;
                }
                // PointsArray is not null , get RotatedRect from HiAi points
                List<RotatedRect> curvedRectList = CommonUtils.getRotatedRect(ptsArray);
                // LineText
                String lineText = ocrTextLine.getValue();
                int curveSize = curvedRectList.size();
                sGroupCounter++;
                ArTranslateLog.info(TAG, "groupId: " + sGroupCounter + ",curveSize: " + curveSize + ",points size:"
                        + ptsArray.length);
                // When the points fit a single rect, that rect is not used; the line rect is
                // rebuilt from the converted points with getRotatedRect(points, false, 0.0). A
                // size of 0 goes to addCurveLine, which then adds nothing, though the group id has
                // already advanced.
                if (curveSize == 1) {
                    Point[] ptsArrayDouble = CommonUtils.convertPointsToCvPoints(ptsArray);
                    RotatedRect lineRect = CommonUtils.getRotatedRect(ptsArrayDouble, false, 0.0);
                    ArTranslateLog.info(TAG, "lineRect: " + lineRect);
                    addSingleLine(textLineList, lineRect, lineText);
                } else {
                    addCurveLine(textLineList, curvedRectList, lineText);
                }
            }
        }
        // Orientation is reset here, before recognize reads it to build the result block.
        mOrientationAtomic.set(Orientation.ROTATE_0);
        OcrTextLine[] ret = null;
        if (textLineList.size() > 0) {
            ret = textLineList.toArray(new OcrTextLine[textLineList.size()]);
        }
        return ret == null ? new OcrTextLine[0] : ret;
    }

    private boolean isDouble(String strNum) {
        try {
            Double.parseDouble(strNum);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    /**
     * Only logs; the detector and the started flag are left unchanged.
     */
    @Override
    public void interrupt() {
        ArTranslateLog.debug(TAG, "Lifecycle interrupt called");
    }

    @Override
    public boolean isStarted() {
        ArTranslateLog.debug(TAG, "Lifecycle isStarted called " + mIsStartedOcrAtomic.get());
        return mIsStartedOcrAtomic.get();
    }

    /**
     * Requires start first, since without a detector it returns an empty block. The image's bitmap
     * must be non-null because its size is logged before any other use, and params is not read.
     */
    @Override
    public OcrTextBlock recognize(OcrImage image, Map<String, String> params) {
        ArTranslateLog.debug(TAG, "Lifecycle recognize called");
        if (mOcrDetector == null) {
            ArTranslateLog.debug(TAG, "detector null, return");
            return getEmptyBlock();
        }
        Bitmap bitmap = image.getBitmap();
        ArTranslateLog.info(TAG, "origin bitmap: " + bitmap.getWidth() + " " + bitmap.getHeight());
        String ocrLanguage = image.getInputLanguage();
        ArTranslateLog.info(TAG, "origin ocrLanguage: " + ocrLanguage);

        int detectorAppLanguage = getHiAiTextDetectorLanguage(ocrLanguage);
        Text detectorText = new Text();
        int result;

        ArTranslateLog.info(TAG, "Do OCR Local");
        // The configuration is rebuilt and applied on every call, so the detector language follows
        // each image; the other settings are passed as they stand.
        VisionTextConfiguration configuration = new VisionTextConfiguration.Builder().setAppType(1)
                .setProcessMode(1).setDetectType(196611)
                .setTextShape(1).setLanguage(detectorAppLanguage).build();

        mOcrDetector.setVisionConfiguration(configuration);
        VisionImage image1 = VisionImage.fromBitmap(bitmap);
        // Only a flag equal to ACCESS_CLOUD_FLAG uses detectWithCloud; the default -1 and every
        // other value detect locally.
        if (cloudFlag == ACCESS_CLOUD_FLAG) {
            result = mOcrDetector.detectWithCloud(image1, detectorText, null);
        } else {
            result = mOcrDetector.detect(image1, detectorText, null);
        }
        ArTranslateLog.info(TAG, "result code = " + result);
        // Only 0 counts as success; any other code falls through to an empty block without raising
        // an error.
        if (result == 0) {
            OcrTextLine[] ocrTextLines = handleHiAiOcr(detectorText);

            OcrTextBlock ocrTextBlock = checkNumeric(new OcrTextBlock(ocrTextLines, null, mEnlargeScaleAtomic.get(),
                    mOrientationAtomic.get()));
            // Straightening runs on the block that checkNumeric rebuilt, so filtered-out lines are
            // never straightened.
            ocrTextBlock.straightenLines();
            ArTranslateLog.info(TAG, "Lifecycle handleHiAiOcr end");
            return ocrTextBlock;
        }
        return getEmptyBlock();
    }

    @Override
    public OcrTextBlock recognizeRectOfInterest(OcrImage image, Rect roi, Map<String, String> params) {
        ArTranslateLog.debug(TAG, "Lifecycle recognizeRectOfInterest called");

        // The ROI is ignored and the whole image is recognized
        return recognize(image, params);
    }

    @Override
    public void setCloudFlag(int cloudFlag) {
        this.cloudFlag = cloudFlag;
    }

    /**
     * Builds the detector from the context given at construction; until this runs, recognize
     * returns empty blocks.
     */
    @Override
    public void start(Map<String, String> options) throws OcrException {
        ArTranslateLog.debug(TAG, "Lifecycle start called");
        mOcrDetector = new OCRDetector(mContextAtomic.get());
        mIsStartedOcrAtomic.set(true);
    }

    @Override
    public void stop() {
        ArTranslateLog.debug(TAG, "Lifecycle stop called");

        // Reads the field once; with no detector it returns early and leaves the started flag as
        // it is.
        OCRDetector detector = mOcrDetector;
        if (detector == null) {
            return;
        }

        detector.release();
        // With the field cleared, later recognize calls return empty blocks until start runs
        // again.
        mOcrDetector = null;
        mIsStartedOcrAtomic.set(false);
    }
}
