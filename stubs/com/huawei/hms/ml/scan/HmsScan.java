// Stand-in for the vendor's scan result item: one code decoded by ZXing core.
package com.huawei.hms.ml.scan;

import android.graphics.Point;
import android.graphics.Rect;

public class HmsScan extends HmsScanBase {
    public static final int PURE_TEXT_FORM = 0;
    public static final int URL_FORM = 1;
    public static final int WIFI_CONNECT_INFO_FORM = 2;
    public static final int CONTACT_DETAIL_FORM = 3;
    public static final int SMS_FORM = 4;
    public static final int TEL_PHONE_NUMBER_FORM = 5;
    public static final int EMAIL_CONTENT_FORM = 6;
    public static final int LOCATION_COORDINATE_FORM = 7;
    public static final int EVENT_INFO_FORM = 8;
    public static final int ISBN_NUMBER_FORM = 9;
    public static final int ARTICLE_NUMBER_FORM = 10;

    private final String originalValue;
    private final int scanType;
    private final int scanTypeForm;
    private final Point[] cornerPoints;
    private final double zoomValue;

    public HmsScan(String originalValue, int scanType, int scanTypeForm, Point[] cornerPoints, double zoomValue) {
        this.originalValue = originalValue;
        this.scanType = scanType;
        this.scanTypeForm = scanTypeForm;
        this.cornerPoints = cornerPoints == null ? new Point[0] : cornerPoints;
        this.zoomValue = zoomValue;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public int getScanType() {
        return scanType;
    }

    /** The kind of content, guessed from the text: URL, Wi-Fi, contact, SMS, tel, email, geo, event or text. */
    public int getScanTypeForm() {
        return scanTypeForm;
    }

    public Point[] getCornerPoints() {
        return cornerPoints.clone();
    }

    public double getZoomValue() {
        return zoomValue;
    }

    /** Bounds of the corner points; an empty rect when ZXing gave none. */
    public Rect getBorderRect() {
        if (cornerPoints.length == 0) {
            return new Rect();
        }
        Rect rect = new Rect(cornerPoints[0].x, cornerPoints[0].y, cornerPoints[0].x, cornerPoints[0].y);
        for (Point point : cornerPoints) {
            rect.union(point.x, point.y);
        }
        return rect;
    }

    @Override
    public String toString() {
        return "HmsScan{type=" + scanType + ", form=" + scanTypeForm + ", value=" + originalValue + "}";
    }
}
