/*
 * Places the entities the cloud NLU service found (emails, URLs, locations, phone numbers, express
 * numbers) onto the OCR text so each can be drawn. buildLiveTextResult validates both inputs and
 * takes the lines of the first OCR block only. For each entity value it finds every line
 * containing it, then every run of consecutive elements whose concatenated values equal the value
 * exactly. Each run becomes one NluIdentityResult holding the value, a type label and the run's
 * corner-point arrays, and the final list is passed through distinct().
 */
package com.huawei.hiai.livetext.process;

import android.graphics.Point;

import com.huawei.hiai.livetext.cloud.exception.CloudErrorException;
import com.huawei.hiai.livetext.dto.CloudNluResult;
import com.huawei.hiai.livetext.dto.NluIdentityResult;
import com.huawei.hiai.ocrcommon.logs.ArTranslateLog;
import com.huawei.hiai.vision.visionkit.text.Text;
import com.huawei.hiai.vision.visionkit.text.TextBlock;
import com.huawei.hiai.vision.visionkit.text.TextElement;
import com.huawei.hiai.vision.visionkit.text.TextLine;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class HandlerLiveText {

    private static final String TAG = "HandlerLiveText";

    /**
     * get all lines and check for standard data.
     *
     * @param serverResult ocr result
     * @param serverResultArray nlu result
     * @return text lines of the first block
     * @throws CloudErrorException if the data is empty
     */
    private static List<TextLine> getTextAllLinesAndCheckDataValid(Text serverResult,
            CloudNluResult serverResultArray) throws CloudErrorException {
        // Detect that focusocr data structure is standard
        if (serverResult == null || serverResult.getBlocks() == null || serverResult.getBlocks().size() == 0) {
            // This is thrown when the OCR result is null, has a null block list, or has no blocks
            // at all.
            throw new CloudErrorException(CloudErrorException.ReturnCode.AIRESULT_RESULT_ERROR,
                    "focusocr result data is empty.");
        }
        // Detect that CloudNluResult data is standard.
        if (serverResultArray == null || serverResultArray.getEntity() == null) {
            throw new CloudErrorException(CloudErrorException.ReturnCode.AIRESULT_RESULT_ERROR,
                    "nlp result data is empty.");
        }
        // Take out the block
        TextBlock textBlock = (TextBlock) serverResult.getBlocks().get(0);
        List<TextLine> textlines = textBlock.getTextLines();
        if (textlines == null || textlines.size() == 0) {
            throw new CloudErrorException(CloudErrorException.ReturnCode.AIRESULT_RESULT_ERROR,
                    "focusocr textlines data is empty.");
        }
        return textlines;
    }

    /**
     * buildLiveTextResult
     *
     * @param textCrossLineResult textCrossLineResult
     * @param serverResultArray   serverResultArray
     * @return List<NluIdentityResult>
     */
    public static List<NluIdentityResult> buildLiveTextResult(Text textCrossLineResult,
            CloudNluResult serverResultArray) throws CloudErrorException {
        ArTranslateLog.info(TAG, "start build live text result.");
        // Invalid input throws CloudErrorException before any result is built. Each entity list
        // below may still be null or empty on its own, and the size checks skip those lists.
        List<TextLine> textlines = getTextAllLinesAndCheckDataValid(textCrossLineResult, serverResultArray);
        List<NluIdentityResult> liveTextResultList = new ArrayList<>();
        List<List<Point[]>> points;

        // email
        if (serverResultArray.getEntity().getEmails() != null && serverResultArray.getEntity().getEmails().size() > 0) {
            for (CloudNluResult.Email email : serverResultArray.getEntity().getEmails()) {
                // An entity with no matching element run yields an empty points list, so no result
                // is added for it.
                points = positioning(email.getEmail(), textlines);
                buildLiveTextResult(liveTextResultList, email.getEmail(), "email", points);
            }
        }
        // url
        if (serverResultArray.getEntity().getUrls() != null && serverResultArray.getEntity().getUrls().size() > 0) {
            for (CloudNluResult.URL url : serverResultArray.getEntity().getUrls()) {
                points = positioning(url.getUrl(), textlines);
                buildLiveTextResult(liveTextResultList, url.getUrl(), "url", points);
            }
        }
        // location
        if (serverResultArray.getEntity().getLocations() != null && serverResultArray.getEntity().getLocations().size()
                > 0) {
            for (CloudNluResult.Location location : serverResultArray.getEntity().getLocations()) {
                points = positioning(location.getOriText(), textlines);
                buildLiveTextResult(liveTextResultList, location.getOriText(), "location", points);
            }
        }
        // phone
        if (serverResultArray.getEntity().getPhoneNumbers() != null
                && serverResultArray.getEntity().getPhoneNumbers().size() > 0) {
            for (CloudNluResult.PhoneNumber phoneNumber : serverResultArray.getEntity().getPhoneNumbers()) {
                points = positioning(phoneNumber.getNumber(), textlines);
                buildLiveTextResult(liveTextResultList, phoneNumber.getNumber(), "phoneNumber", points);
            }
        }
        // express
        if (serverResultArray.getEntity().getExpressNumber() != null
                && serverResultArray.getEntity().getExpressNumber().size() > 0) {
            for (CloudNluResult.ExpressNumber expressNumber : serverResultArray.getEntity().getExpressNumber()) {
                points = positioning(expressNumber.getNumber(), textlines);
                buildLiveTextResult(liveTextResultList, expressNumber.getNumber(), "expressNumber", points);
            }
        }
        // Results are built grouped by type in the fixed order email, url, location, phoneNumber,
        // expressNumber before deduplication.
        return removeDuplicatePoints(liveTextResultList);
    }

    /**
     * @param textlines list of TextLine
     * @param s  String
     * @return build result information for draw
     */
    private static List<List<Point[]>> positioning(String s, List<TextLine> textlines) {
        List<List<Point[]>> points = new ArrayList<>();
        for (TextLine textLine : textlines) {
            if (textLine.getValue().contains(s)) {
                List<List<Point[]>> positionings = positioningElement(s, textLine.getElements());
                // One line can yield several runs when the value occurs in it more than once.
                points.addAll(positionings);
            }
        }
        return points;
    }

    /**
     * @param s some words information
     * @param textElements list of TextElement
     * @return list of points
     */
    private static List<List<Point[]>> positioningElement(String s, List<TextElement> textElements) {
        List<List<Point[]>> points = new ArrayList<>();
        // Every element is tried as the start of a run.
        for (int i = 0; i < textElements.size(); i++) {
            StringBuilder sb = new StringBuilder();
            for (int j = i; (s.startsWith(sb.toString())) && j < textElements.size(); j++) {
                sb.append(textElements.get(j).getValue());
                if (s.equals(sb.toString())) {
                    // The break ends this start index after its first exact match; the outer loop
                    // still tries later starts.
                    points.add(buildTextElements(i, j, textElements));
                    break;
                }
            }
        }
        return points;
    }

    /**
     * Build CornerPonits
     *
     * @param start starting point
     * @param end ending point
     * @param cropTextElements list of TextElement
     * @return CornerPonits
     */
    private static List<Point[]> buildTextElements(int start, int end, List<TextElement> cropTextElements) {
        List<Point[]> cornerPointsArray = new ArrayList<>();
        // Out-of-range indices return null. positioningElement only passes start <= end < size, so
        // it never reaches this branch.
        if (start < 0 || start > cropTextElements.size() || end < start || end > cropTextElements.size()) {
            return (List<Point[]>) Optional.empty().orElse(null);
        }
        // Points are added one by one
        for (int o = start; o <= end; o++) {
            // Each element in the run contributes its corner-point array, in text order.
            cornerPointsArray.add(cropTextElements.get(o).getCornerPoints());
        }
        return cornerPointsArray;
    }

    /**
     * Clear duplicate points
     *
     * @param list list of NluIdentityResult
     * @return every points of result
     */
    private static List<NluIdentityResult> removeDuplicatePoints(List<NluIdentityResult> list) {
        // A null or empty input gives a new empty list rather than null.
        if (list == null || list.isEmpty()) {
            return new ArrayList<>();
        }
        // Results that NluIdentityResult.equals treats as equal are dropped, and the first
        // occurrence of each keeps its order.
        return list.stream().distinct().collect(Collectors.toList());
    }

    /**
     * set every value to result for draw
     *
     * @param resultList list of NluIdentityResult
     * @param value recognized value
     * @param type entity type
     * @param points located points
     */
    private static void buildLiveTextResult(List<NluIdentityResult> resultList, String value, String type,
            List<List<Point[]>> points) {
        // One result is added per located run, so a value found twice gives two results with the
        // same value and type but different points.
        for (int m = 0; m < points.size(); m++) {
            NluIdentityResult nluIdentityResult = new NluIdentityResult();
            nluIdentityResult.setValue(value);
            nluIdentityResult.setType(type);
            nluIdentityResult.setPoint(points.get(m));
            resultList.add(nluIdentityResult);
        }
    }
}
