/*
 * Decodes a preview frame or a bitmap with the zxing reader, parses the first result and asks
 * InfoHandlerFactory for a matching handler. A bitmap is decoded once when time-prior; otherwise
 * it is retried at several scales, first whole and then cropped. A successful multi-scale pass
 * swaps input.mBitmap for the scaled bitmap it decoded. No result and an unparsable result come
 * back as handlers for reserved codes, not as exceptions.
 */
package com.huawei.scanner.model.mode.qrcode.zxing;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.model.api.Image;
import com.huawei.scanner.model.api.InfoHandler;
import com.huawei.scanner.model.mode.qrcode.QrCodeService;
import com.huawei.scanner.util.BitmapUtil;
import com.huawei.base.log.Logger;
import com.huawei.zxing.MultiFormatReader;
import com.huawei.zxing.Result;
import com.huawei.zxing.ResultPoint;
import com.huawei.zxing.client.result.ParsedResult;
import com.huawei.zxing.resultdispatch.ResultHandlerFactory;

import java.util.HashMap;

public class ZxingService implements QrCodeService {
    /**
     * Maps a parsed type name, as ParsedResult.getType().toString() returns it, to a string
     * resource id that serves as the integer type code; InfoHandlerFactory keys its factories by
     * these values.
     */
    public static final HashMap<String, Integer> QRCODE_TYPE_MAP = new HashMap<String, Integer>();
    static {
        QRCODE_TYPE_MAP.put("ADDRESSBOOK",
                R.string.qr_code_type_contacts_972);
        QRCODE_TYPE_MAP.put("EMAIL_ADDRESS",
                R.string.qr_code_type_email_355);
        QRCODE_TYPE_MAP.put("URI",
                R.string.qr_code_type_uri_721);
        QRCODE_TYPE_MAP.put("TEXT",
                R.string.qr_code_type_text_838);
        QRCODE_TYPE_MAP.put("TEL",
                R.string.qr_code_type_tel_593);
        QRCODE_TYPE_MAP.put("SMS",
                R.string.Button_QRCode_MessageType);
        QRCODE_TYPE_MAP.put("WIFI",
                R.string.barcode_type_wifi);
        QRCODE_TYPE_MAP.put("PRODUCT",
                R.string.qr_code_type_product_674);
        QRCODE_TYPE_MAP.put("ISBN",
                R.string.qr_code_type_isbn);
        QRCODE_TYPE_MAP.put("GEO",
                R.string.qr_code_type_geo);
        QRCODE_TYPE_MAP.put("CALENDAR",
                R.string.qr_code_type_calendar);
    }
    /**
     * Set by getDecodeResult on a successful decode and cleared by scan before the whole-image
     * pass; scan reads it to decide whether the cropped pass runs.
     */
    private boolean mIsDecodeSuccess;
    
    /**
     * Returns the box around the result points, with each coordinate truncated to int, or null
     * when the point array is null. Example: points (10.7, 20), (50, 5.2) and (30, 40) give left
     * 10, top 5, right 50, bottom 40. An empty array skips the loop and gives a Rect from
     * MAX_VALUE to MIN_VALUE.
     */
    private Rect getQrCodeRect(Result inforesult) {
        ResultPoint[] resultPoint = inforesult.getResultPoints();
        int resultPointLeftX = Integer.MAX_VALUE;
        int resultPointLeftY = Integer.MAX_VALUE;
        int resultPointRightX = Integer.MIN_VALUE;
        int resultPointRightY = Integer.MIN_VALUE;
        Rect rectPosition = null;
        if (resultPoint != null) {
            for (ResultPoint point : resultPoint) {

                if (point.getX() < resultPointLeftX) {
                    resultPointLeftX = (int) point.getX();
                }

                if (point.getY() < resultPointLeftY) {
                    resultPointLeftY = (int) point.getY();
                }

                if (point.getX() > resultPointRightX) {
                    resultPointRightX = (int) point.getX();
                }

                if (point.getY() > resultPointRightY) {
                    resultPointRightY = (int) point.getY();
                }
            }
            rectPosition = new Rect(resultPointLeftX, resultPointLeftY, resultPointRightX,
                    resultPointRightY);
        }
        return rectPosition;
    }

    @Override
    public InfoHandler scan(Image input, Rect cropRect) {
        InfoHandler handler = null;

        MultiFormatReader reader = new MultiFormatReader();
        int width = input.mPreviewWidth;
        int height = input.mPreviewHeight;
        Result qrcodeResult = null;
        Rect rect = null;
        // Type 1 is raw preview bytes decoded within cropRect; rect stays null on this path, so
        // the handler gets no barcode position.
        if (input.getType() == 1) {
            try {
                qrcodeResult = reader.decode(input.getBytes(), width, height, cropRect);
            } catch (Exception e) {
                Logger.d("Scan_ZxingService", "scan error in yuv" + e.getMessage());
            }
        } else if (input.getType() == 3) {
            // Starts empty, so a decode that throws leaves zero results and counts as a failure.
            Result[] resultsTemp = new Result[]{};
            if (input.getIsTimePrior()) {
                try {
                    resultsTemp = reader.decodeWithBitmap(input.mBitmap);
                } catch (Exception e) {
                    Logger.d("Scan_ZxingService", "scan error" + e.getMessage());
                }
                if (null != resultsTemp && resultsTemp.length > 0) {
                    qrcodeResult = resultsTemp[0];
                    rect = getQrCodeRect(qrcodeResult);
                }
            } else {
                // Cleared so the flag reflects only this scan. The cropped pass runs only when the
                // whole-image pass decoded nothing, and it works on input.mBitmap, which a failed
                // pass leaves unchanged.
                mIsDecodeSuccess = false;
                qrcodeResult = getDecodeResult(false, input, reader, resultsTemp);
                if (qrcodeResult != null) {
                    rect = getQrCodeRect(qrcodeResult);
                }

                if (!mIsDecodeSuccess) {
                    qrcodeResult = getDecodeResult(true, input, reader, resultsTemp);
                    if (qrcodeResult != null) {
                        rect = getQrCodeRect(qrcodeResult);
                    }
                }
            }
        }
        if (qrcodeResult == null) {
            handler = InfoHandlerFactory.createInfoHandler(-2, "", null, null);
        } else {
            String format = qrcodeResult.getBarcodeFormat().toString();
            try {
                ParsedResult result = ResultHandlerFactory.parseResult(qrcodeResult);
                String qrCodeType = result.getType().toString();
                int type;
                // An unmapped type name becomes code 0; Android resource ids are never 0, so
                // InfoHandlerFactory treats it as unknown.
                if (QRCODE_TYPE_MAP.containsKey(qrCodeType)) {
                    type = QRCODE_TYPE_MAP.get(qrCodeType);
                } else {
                    type = 0;
                }
                Logger.d("Scan_ZxingService", "qrtype is :" + qrCodeType);
                handler = InfoHandlerFactory.createInfoHandler(type, format, result, rect);
            } catch (Exception e) {
                Logger.e("Scan_ZxingService", "invalid qr code");
                handler = InfoHandlerFactory.createInfoHandler(-1, format, null, null);
            }
        }
        return handler;
    }
    
    // 依次按不同比例缩放图片尝试解码，成功后用解码所用的图片替换原图
    private Result getDecodeResult(boolean isNeedCrop, Image input, MultiFormatReader reader, Result[] resultsTemp) {
        Result qrcodeResult = null;
        // One slot per ratio. Scales run in the order 1, 1.5, 2.5, 0.5, and the loop stops at the
        // first decode.
        Bitmap decodedBitmap[] = new Bitmap[4];
        float ratio[] = new float[] {1F, 1.5f, 2.5f, 0.5F};
        // On the whole-image pass sourceBitmap is input.mBitmap itself, so both branches below
        // resize the same source.
        Bitmap sourceBitmap = isNeedCrop ? BitmapUtil.imageCrop(input.mBitmap) : input.mBitmap;
        for (int iIndex = 0; iIndex < ratio.length; iIndex++) {
            if (!isNeedCrop) {
                decodedBitmap[iIndex] = BitmapUtil
                        .resizeBitmapByScale(input.mBitmap, ratio[iIndex],
                                false);
            } else {
                decodedBitmap[iIndex] = BitmapUtil.resizeBitmapByScale(
                        sourceBitmap, ratio[iIndex], false);
            }

            try {
                // A failed resize ends the search at once with no result, still freeing the crop.
                if (decodedBitmap[iIndex] == null) {
                    recycleCroppedBitmap(isNeedCrop, sourceBitmap, input.mBitmap);
                    return qrcodeResult;
                }
                // resultsTemp is reassigned only locally. If this call throws, it keeps the
                // previous value, which is a failed one because success breaks out. The check
                // below then treats the step as a failure.
                resultsTemp = reader.decodeWithBitmap(decodedBitmap[iIndex]);
            } catch (Exception e) {
                Logger.d("Scan_ZxingService", "scan error in  multi images"
                        + e.getMessage());
            }
            if (resultsTemp != null && resultsTemp.length > 0) {
                // On success the original bitmap is replaced, and recycled unless it is the
                // decoded bitmap itself, so callers must not keep the old reference.
                if (!input.mBitmap.equals(decodedBitmap[iIndex])) {
                    input.mBitmap.recycle();
                }
                input.mBitmap = decodedBitmap[iIndex];
                mIsDecodeSuccess = true;
                Logger.d("Scan_ZxingService", "decodeBitmap success:" + iIndex);
                qrcodeResult = resultsTemp[0];
                break;
            } else {
                // Failed scaled bitmaps are recycled unless one is the input or cropped bitmap
                // itself, which is still in use.
                if (!input.mBitmap.equals(decodedBitmap[iIndex])
                        && decodedBitmap[iIndex] != sourceBitmap) {
                    decodedBitmap[iIndex].recycle();
                }
            }
        }
        // Reached after a loop failure or a success. Passing the current input.mBitmap keeps the
        // crop when it became the decoded bitmap.
        recycleCroppedBitmap(isNeedCrop, sourceBitmap, input.mBitmap);
        return qrcodeResult;
    }

    /**
     * Frees the crop only on the cropped pass, and only when it exists, is not in use and is not
     * already recycled; the uncropped source is never freed here.
     */
    private void recycleCroppedBitmap(boolean isNeedCrop, Bitmap croppedBitmap, Bitmap inUse) {
        if (isNeedCrop && croppedBitmap != null && croppedBitmap != inUse
                && !croppedBitmap.isRecycled()) {
            croppedBitmap.recycle();
        }
    }
}
