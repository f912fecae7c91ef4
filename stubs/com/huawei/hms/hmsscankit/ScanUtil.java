// Stand-in for the vendor's Scan Kit: decodes with ZXing core.
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.YuvImage;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.ml.scan.HmsScanFrame;
import com.huawei.hms.ml.scan.HmsScanFrameOptions;
import com.huawei.hms.ml.scan.HmsScanResult;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * Decoding runs through ZXing core here, where Scan Kit uses its own engine, so the codes found
 * and their corners can differ. The frame becomes a ZXing luminance source, the requested Scan Kit
 * type flags become ZXing format hints, and each ZXing result becomes an HmsScan with a type flag,
 * a content form and corner points.
 */
public class ScanUtil {
    private static final BarcodeFormat[] FORMATS = {
        BarcodeFormat.QR_CODE, BarcodeFormat.AZTEC, BarcodeFormat.DATA_MATRIX, BarcodeFormat.PDF_417,
        BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.EAN_13,
        BarcodeFormat.EAN_8, BarcodeFormat.ITF, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODABAR
    };
    private static final int[] TYPES = {
        HmsScanBase.QRCODE_SCAN_TYPE, HmsScanBase.AZTEC_SCAN_TYPE, HmsScanBase.DATAMATRIX_SCAN_TYPE,
        HmsScanBase.PDF417_SCAN_TYPE, HmsScanBase.CODE39_SCAN_TYPE, HmsScanBase.CODE93_SCAN_TYPE,
        HmsScanBase.CODE128_SCAN_TYPE, HmsScanBase.EAN13_SCAN_TYPE, HmsScanBase.EAN8_SCAN_TYPE,
        HmsScanBase.ITF14_SCAN_TYPE, HmsScanBase.UPCCODE_A_SCAN_TYPE, HmsScanBase.UPCCODE_E_SCAN_TYPE,
        HmsScanBase.CODABAR_SCAN_TYPE
    };

    private ScanUtil() {
    }

    public static HmsScanResult decode(Context context, HmsScanFrame frame, HmsScanFrameOptions options) {
        LuminanceSource source = toSource(frame);
        if (source == null) {
            return new HmsScanResult(HmsScanResult.SCAN_FAILED, null);
        }
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints(options));
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(source));
        Result[] results;
        try {
            if (options != null && options.isMultiMode()) {
                results = new GenericMultipleBarcodeReader(reader).decodeMultiple(image);
            } else {
                results = new Result[] {reader.decodeWithState(image)};
            }
        } catch (NotFoundException e) {
            results = new Result[0];
        }
        List<HmsScan> scans = new ArrayList<>();
        for (Result result : results) {
            scans.add(toScan(result, image, source instanceof PlanarYUVLuminanceSource));
        }
        return new HmsScanResult(HmsScanResult.SCAN_SUCCESS, scans.toArray(new HmsScan[0]));
    }

    private static LuminanceSource toSource(HmsScanFrame frame) {
        if (frame == null) {
            return null;
        }
        Bitmap bitmap = frame.getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            return new RGBLuminanceSource(width, height, pixels);
        }
        YuvImage yuv = frame.getYuvImage();
        if (yuv != null && yuv.getYuvData() != null) {
            int width = yuv.getWidth();
            int height = yuv.getHeight();
            return new PlanarYUVLuminanceSource(yuv.getYuvData(), width, height, 0, 0, width, height, false);
        }
        return null;
    }

    private static Map<DecodeHintType, Object> hints(HmsScanFrameOptions options) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        int types = options == null ? 0 : options.getHmsScanTypes();
        EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        for (int i = 0; i < TYPES.length; i++) {
            if (types == 0 || (types & TYPES[i]) != 0) {
                formats.add(FORMATS[i]);
            }
        }
        if (formats.isEmpty()) {
            formats.addAll(EnumSet.of(BarcodeFormat.QR_CODE));
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (options != null && options.isPhotoMode()) {
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        }
        return hints;
    }

    /**
     * Positions are given in the upright picture: a camera frame (YUV) comes from the back sensor, mounted a quarter
     * turn, so its pixel (x, y) is the upright picture's (height - 1 - y, x); a bitmap is upright already.
     */
    private static HmsScan toScan(Result result, BinaryBitmap image, boolean cameraFrame) {
        int type = HmsScanBase.QRCODE_SCAN_TYPE;
        for (int i = 0; i < FORMATS.length; i++) {
            if (FORMATS[i] == result.getBarcodeFormat()) {
                type = TYPES[i];
            }
        }
        ResultPoint[] resultPoints = result.getResultPoints();
        List<Point> points = new ArrayList<>();
        if (resultPoints != null) {
            for (ResultPoint point : resultPoints) {
                if (point != null) {
                    points.add(new Point((int) point.getX(), (int) point.getY()));
                }
            }
        }
        if (points.size() == 2 && points.get(0).y == points.get(1).y) {
            points = barsBox(image, points.get(0), points.get(1));
        }
        if (cameraFrame) {
            for (Point point : points) {
                point.set(image.getHeight() - 1 - point.y, point.x);
            }
        }
        // The zoom value is always 1.0 in this stub, whereas Scan Kit reports a zoom ratio for the
        // camera.
        return new HmsScan(result.getText(), type, form(result), points.toArray(new Point[0]), 1.0);
    }

    /**
     * A linear code is read on one row and ZXing gives the two ends of it; the code's corners are where the same
     * bars stop above and below that row (a row counts while at most a tenth of its pixels differ).
     */
    private static List<Point> barsBox(BinaryBitmap image, Point left, Point right) {
        int x0 = Math.max(0, Math.min(left.x, right.x));
        int x1 = Math.min(image.getWidth() - 1, Math.max(left.x, right.x));
        int y = Math.min(Math.max(left.y, 0), image.getHeight() - 1);
        int top = y;
        int bottom = y;
        try {
            BitArray center = image.getBlackRow(y, null).clone();
            while (top > 0 && sameBars(center, image.getBlackRow(top - 1, null), x0, x1)) {
                top--;
            }
            while (bottom < image.getHeight() - 1 && sameBars(center, image.getBlackRow(bottom + 1, null), x0, x1)) {
                bottom++;
            }
        } catch (NotFoundException e) {
            // No row to compare: the box stays the row itself.
        }
        List<Point> box = new ArrayList<>();
        box.add(new Point(x0, top));
        box.add(new Point(x1, top));
        box.add(new Point(x1, bottom));
        box.add(new Point(x0, bottom));
        return box;
    }

    private static boolean sameBars(BitArray center, BitArray row, int x0, int x1) {
        int differ = 0;
        for (int x = x0; x <= x1; x++) {
            if (center.get(x) != row.get(x)) {
                differ++;
            }
        }
        return differ * 10 <= x1 - x0 + 1;
    }

    private static int form(Result result) {
        switch (ResultParser.parseResult(result).getType()) {
            case URI:
                return HmsScan.URL_FORM;
            case WIFI:
                return HmsScan.WIFI_CONNECT_INFO_FORM;
            case ADDRESSBOOK:
                return HmsScan.CONTACT_DETAIL_FORM;
            case SMS:
                return HmsScan.SMS_FORM;
            case TEL:
                return HmsScan.TEL_PHONE_NUMBER_FORM;
            case EMAIL_ADDRESS:
                return HmsScan.EMAIL_CONTENT_FORM;
            case GEO:
                return HmsScan.LOCATION_COORDINATE_FORM;
            case CALENDAR:
                return HmsScan.EVENT_INFO_FORM;
            case ISBN:
                return HmsScan.ISBN_NUMBER_FORM;
            case PRODUCT:
                return HmsScan.ARTICLE_NUMBER_FORM;
            default:
                return HmsScan.PURE_TEXT_FORM;
        }
    }
}
