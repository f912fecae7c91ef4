/*
 * Draws a contact tile: a sweep-gradient ring, or a gradient-filled square for non-circular
 * shortcuts, with either the decoded contact photo, one character taken from the display name, or
 * a tinted default avatar inside it. The constructor picks a letter-to-tile ratio and loads static
 * resources shared by all instances under INIT_LOCK. draw takes the same lock, decodes the photo
 * bytes on every call, then routes to drawDrawable or drawSquareDrawable, which pick among
 * drawImportSrc, drawLetter and drawAvatar. A letter appears only after setContactDetails has
 * found one; setScale and setOffset resize and shift the content.
 */
package com.huawei.hitouch.textdetectmodule.view.lettertiles;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.core.util.Preconditions;

import com.huawei.hitouch.textdetectmodule.R;
import com.huawei.scanner.common2.ProductUtils;

public class SweepTileDrawable extends TileDrawable {
    private static final char END_CHAR = '\u9fa5';
    private static final char FIRST_LOWER_CASE_LETTER = 'a';
    private static final char FIRST_UPPER_CASE_LETTER = 'A';
    private static final char LAST_LOWER_CASE_LETTER = 'z';
    private static final char LAST_UPPER_CASE_LETTER = 'Z';
    private static final char START_CHAR = '\u4e00';
    private static final int TYPE_DEFAULT = 1;
    private static final int TYPE_DEVICE_DETAIL = 3;
    private static final int TYPE_PERSON_DETAIL = 2;
    private static final int TYPE_PERSON_LIST = 1;
    /**
     * Static state shared by every instance; initialize rereads the colors and sizes on each
     * construction but loads the drawables and typed arrays only while they are null.
     */
    private static volatile int sDefaultAvatarColorForDetail;
    private static volatile int sDefaultAvatarColorForList;
    private static volatile int sDefaultCircleColor;
    private static volatile int sDefaultGradientColor;
    private static volatile int sDefaultLetterFontColorForDetail;
    private static volatile int sDefaultLetterFontColorForList;
    private static volatile Drawable sDefaultPersonAvatarForDetail;
    private static volatile Drawable sDefaultPersonAvatarForList;
    private static volatile float sSweepSpace;
    private static volatile float sSweepStrokeWidthForDetail;
    private static volatile float sSweepStrokeWidthForList;
    /**
     * Gradient stop positions; their lengths must match the color arrays built in initialize, or
     * the gradient constructors throw.
     */
    private float[] mCirclePosition;
    private float[] mGradientPosition;
    /**
     * Stays null until getLetters finds a usable character; null makes the draw paths fall back to
     * the default avatar.
     */
    private String mLetters;
    private float mLetterToTileRatio = 1.0f;
    private final Paint mPaint = new Paint();
    /**
     * Cloned so later changes to the caller's array do not alter the drawn photo.
     */
    private final byte[] mPhotoBinaryData;
    private final Rect mRect = new Rect();
    private float mScale = 1.0f;
    /**
     * Rebuilt from mPhotoBinaryData on every draw and recycled after drawImportSrc uses it.
     */
    private Bitmap mSrcBitmap;
    private int[] mSweepCircleColorValues;
    private int[] mSweepGradientColorValues;
    private static volatile TypedArray sSweepCircleColors;
    private static volatile TypedArray sSweepGradientColors;
    private static volatile TypedArray sSweepLetterFontColors;
    private static final Object INIT_LOCK = new Object();
    private static final float HALF_CIRCLE_DEGREE = 180.0f;
    private static final float DEFAULT_OFFSET = 0.5f;
    private static final int HASH_MASK = 4095;
    private static final float RADIUS_PARAMETER = 2.0f;
    private static final int DEFAULT_FRACT = 1;
    /**
     * Vertical shift as a fraction of the tile size, kept within -0.5..0.5 by setOffset.
     */
    private float mOffset = 0.0f;
    private boolean mIsShortcut = false;
    private boolean mIsCircle = true;
    /**
     * Values 2 and 3 count as detail types; any other value uses the list sizes and colors.
     */
    private int mContactType = 1;

    public SweepTileDrawable(Resources resources, boolean isShortcut, int contactType, byte[] photoData) {
        this(resources, isShortcut, contactType, photoData, true);
    }

    public SweepTileDrawable(Resources resources, boolean isShortcut, int contactType, byte[] photoData, boolean isCircle) {
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
        mIsShortcut = isShortcut;
        mContactType = contactType;
        mPhotoBinaryData = photoData != null ? photoData.clone() : null;
        mIsCircle = isCircle;
        // A shortcut takes precedence over the detail/list choice; getFraction with base 1 returns
        // the fraction unscaled.
        if (isShortcut) {
            mLetterToTileRatio = resources.getFraction(R.dimen.letter_to_tile_ratio_for_shortcut, DEFAULT_FRACT,
                    DEFAULT_FRACT);
        } else {
            if (isDetailType()) {
                mLetterToTileRatio = resources.getFraction(R.dimen.letter_to_tile_ratio_for_detail, DEFAULT_FRACT,
                        DEFAULT_FRACT);
            } else {
                mLetterToTileRatio = resources.getFraction(R.dimen.letter_to_tile_ratio_for_list, DEFAULT_FRACT, DEFAULT_FRACT);
            }
        }
        // initialize writes static fields that other instances read in draw, so both run under the
        // same lock.
        synchronized (INIT_LOCK) {
            initialize(resources);
        }
    }

    private void drawAvatar(Canvas canvas) {
        Rect bounds = copyBounds();
        boolean isDetailType = isDetailType();
        // The shorter side is used so the avatar stays square inside a non-square tile.
        int length = bounds.width() > bounds.height() ? bounds.height() : bounds.width();
        int strokeWidth = (int) (isDetailType ? sSweepStrokeWidthForDetail : sSweepStrokeWidthForList);
        // Example: a 100x100 list tile with stroke 4 and scale 1 gives space 8 and scaleRadius 50,
        // so the avatar goes in (4,4,96,96) before any offset.
        float space = isDetailType ? sSweepSpace + strokeWidth : strokeWidth * 2.0f;
        int scaleRadius = (int) (mScale * length / 2.0f);
        // The offset is multiplied by the tile's shorter side and added to both top and bottom,
        // moving the avatar without resizing it.
        bounds.set((int) (bounds.centerX() - scaleRadius + space / 2.0f),
                (int) (bounds.centerY() - scaleRadius + space / 2.0f + mOffset * length),
                (int) (bounds.centerX() + scaleRadius - space / 2.0f),
                (int) (bounds.centerY() + scaleRadius - space / 2.0f + mOffset * length));
        int intrinsicWidth = isDetailType ? sDefaultPersonAvatarForDetail.getIntrinsicWidth()
                : sDefaultPersonAvatarForList.getIntrinsicWidth();
        int intrinsicHeight = isDetailType ? sDefaultPersonAvatarForDetail.getIntrinsicHeight()
                : sDefaultPersonAvatarForList.getIntrinsicHeight();
        mRect.set(0, 0, intrinsicWidth, intrinsicHeight);
        if (isDetailType) {
            sDefaultPersonAvatarForDetail.setTint(sDefaultAvatarColorForDetail);
        } else {
            // A non-circular shortcut sits on the filled square, so it takes the detail color
            // rather than the list color.
            sDefaultPersonAvatarForList.setTint(
                    !mIsShortcut || mIsCircle ? sDefaultAvatarColorForList : sDefaultAvatarColorForDetail);
        }
        canvas.drawBitmap(ContactPhotoManager.drawableToBitmap(isDetailType ? sDefaultPersonAvatarForDetail
                : sDefaultPersonAvatarForList), mRect, bounds, mPaint);
    }

    private void drawBackground(Canvas canvas, Rect rect) {
        int length = rect.width() > rect.height() ? rect.height() : rect.width();
        float strokeWidth = isDetailType() ? sSweepStrokeWidthForDetail : sSweepStrokeWidthForList;
        // The gradient runs diagonally from the top-left corner to (width, height).
        Shader linearGradient = new LinearGradient(0.0f, 0.0f, rect.width(), rect.height(), mSweepGradientColorValues,
                mGradientPosition, Shader.TileMode.CLAMP);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setShader(linearGradient);
        // Example: length 100, stroke 4 and space 6 give radius 45, keeping the fill inside the
        // ring.
        canvas.drawCircle(rect.centerX(), rect.centerY(), ((length - strokeWidth) - sSweepSpace) / 2.0f, mPaint);
        // The shader is cleared so later text and bitmap draws with the shared paint are not
        // gradient-filled.
        mPaint.setShader(null);
    }

    private void drawDrawable(Canvas canvas) {
        float strokeWidth;
        if (isDetailType()) {
            strokeWidth = sSweepStrokeWidthForDetail;
        } else {
            strokeWidth = sSweepStrokeWidthForList;
        }
        float halfStrokeWidth = strokeWidth / 2.0f;
        mPaint.setStrokeWidth(strokeWidth);
        // With a shader set, the paint's color is overridden by the gradient.
        mPaint.setColor(Color.GREEN);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        Rect bounds = getBounds();
        SweepGradient sweepGradient = new SweepGradient(bounds.width() / 2.0f, bounds.height() / 2.0f,
                mSweepCircleColorValues, mCirclePosition);
        Matrix matrix = new Matrix();
        // SweepGradient starts at the positive x axis; the 180-degree rotation moves the first
        // color stop to the left side.
        matrix.setRotate(HALF_CIRCLE_DEGREE, bounds.width() / 2.0f, bounds.height() / 2.0f);
        sweepGradient.setLocalMatrix(matrix);
        mPaint.setShader(sweepGradient);
        // Insetting by half the stroke width keeps the whole stroke inside the bounds.
        canvas.drawArc(new RectF(halfStrokeWidth, halfStrokeWidth, bounds.width() - halfStrokeWidth,
                bounds.height() - halfStrokeWidth), 0.0f, 360.0f, false, mPaint);
        mPaint.setShader(null);
        // The photo branch returns early, so no letter or avatar is drawn over the photo; only
        // device-detail tiles get the filled background behind it.
        if (ProductUtils.isHonorProduct() && mSrcBitmap != null) {
            if (mContactType == TYPE_DEVICE_DETAIL) {
                drawBackground(canvas, bounds);
            }
            drawImportSrc(canvas);
            // The bitmap is recycled after one use; the next draw decodes a fresh one.
            mSrcBitmap.recycle();
            return;
        }
        if (isDetailType()) {
            drawBackground(canvas, bounds);
        }
        if (mLetters != null) {
            drawLetter(canvas, bounds);
        } else {
            drawAvatar(canvas);
        }
    }

    private void drawImportSrc(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        Rect bounds = copyBounds();
        boolean isDetailType = isDetailType();
        int length = bounds.width() > bounds.height() ? bounds.height() : bounds.width();
        int strokeWidth = (int) (isDetailType ? sSweepStrokeWidthForDetail : sSweepStrokeWidthForList);
        float space = isDetailType ? sSweepSpace + strokeWidth : strokeWidth * 2.0f;
        int scaleRadius = (int) (mScale * length / 2.0f);
        // Same inset as drawAvatar but without mOffset, so photos are not shifted.
        bounds.set((int) (bounds.centerX() - scaleRadius + space / 2.0f), (int) (bounds.centerY() - scaleRadius + space / 2.0f),
                (int) (bounds.centerX() + scaleRadius - space / 2.0f), (int) (bounds.centerY() + scaleRadius - space / 2.0f));
        int width = mSrcBitmap.getWidth();
        int height = mSrcBitmap.getHeight();
        mRect.set(0, 0, width, height);
        if (!mSrcBitmap.isRecycled()) {
            canvas.drawBitmap(mSrcBitmap, mRect, bounds, mPaint);
        }
    }

    private void drawLetter(Canvas canvas, Rect rect) {
        int length = rect.width() > rect.height() ? rect.height() : rect.width();
        mPaint.setTextSize(mScale * mLetterToTileRatio * length);
        mPaint.setTypeface(Typeface.create(ProductUtils.getChineseFontName(), Typeface.NORMAL));
        // The glyph bounds are measured so the text can be centered by its ink rather than by its
        // baseline.
        mPaint.getTextBounds(mLetters, 0, mLetters.length(), mRect);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);
        if (isDetailType()) {
            mPaint.setColor(sDefaultLetterFontColorForDetail);
        } else {
            // Mirrors the avatar tint rule: a non-circular shortcut uses the detail letter color.
            mPaint.setColor(mIsShortcut && !mIsCircle ? sDefaultLetterFontColorForDetail : sDefaultLetterFontColorForList);
        }
        // Example: center y 50, offset 0 and glyph bounds from -30 to 0 give exactCenterY -15 and
        // a baseline of 65; here the offset is scaled by the rect height, not the shorter side.
        canvas.drawText(mLetters, 0, mLetters.length(), rect.centerX(),
                (rect.centerY() + (rect.height() * mOffset)) - mRect.exactCenterY(), mPaint);
    }

    private void drawSquareDrawable(Canvas canvas) {
        // When a photo bitmap exists, the square path draws nothing at all.
        if (mSrcBitmap != null) {
            return;
        }
        Rect bounds = getBounds();
        mPaint.setColor(Color.GREEN);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        // Unlike the ring, this gradient is not rotated and fills the whole bounds.
        SweepGradient sweepGradient = new SweepGradient(bounds.width() / 2.0f, bounds.height() / 2.0f,
                mSweepCircleColorValues, mCirclePosition);
        mPaint.setShader(sweepGradient);
        canvas.drawRect(new RectF(0.0f, 0.0f, bounds.width(), bounds.height()), mPaint);
        mPaint.setShader(null);
        if (mLetters != null) {
            drawLetter(canvas, bounds);
        } else {
            drawAvatar(canvas);
        }
    }

    private static boolean isEnglishLetter(char ch) {
        return (FIRST_UPPER_CASE_LETTER <= ch && ch <= LAST_UPPER_CASE_LETTER)
                || (FIRST_LOWER_CASE_LETTER <= ch && ch <= LAST_LOWER_CASE_LETTER);
    }

    // Prefers the last CJK character of the name, else the upper-cased first English letter.
    private void getLetters(String displayName) {
        // Null or empty names leave mLetters unchanged, including any value set earlier.
        if (displayName == null || displayName.length() <= 0) {
            return;
        }
        // Scanning runs from the last character backwards, so the last CJK character wins.
        int length = displayName.length() - 1;
        while (true) {
            if (length < 0) {
                char firstChar = displayName.charAt(0);
                // Examples: "alice" gives "A"; "123" leaves mLetters unchanged.
                if (isEnglishLetter(firstChar)) {
                    mLetters = String.valueOf(Character.toUpperCase(firstChar));
                    return;
                }
                return;
            }
            char current = displayName.charAt(length);
            if (current >= START_CHAR && current <= END_CHAR) {
                mLetters = String.valueOf(current);
                return;
            }
            length--;
        }
    }

    /**
     * The drawables and typed arrays are loaded once, but every call rebuilds this instance's
     * color arrays and substitutes the default colors for entries that cannot be read.
     */
    private void initialize(Resources resources) {
        if (sDefaultPersonAvatarForList == null) {
            sDefaultPersonAvatarForList = resources.getDrawable(R.drawable.ic_honor_default_avatar_for_list);
        }
        if (sDefaultPersonAvatarForDetail == null) {
            sDefaultPersonAvatarForDetail = resources.getDrawable(R.drawable.ic_honor_default_avatar_for_detail);
        }
        if (sSweepCircleColors == null) {
            sSweepCircleColors = resources.obtainTypedArray(R.array.sweep_circle_colors);
        }
        if (sSweepGradientColors == null) {
            sSweepGradientColors = resources.obtainTypedArray(R.array.sweep_gradient_colors);
        }
        if (sSweepLetterFontColors == null) {
            sSweepLetterFontColors = resources.obtainTypedArray(R.array.sweep_list_letter_colors);
        }
        sDefaultCircleColor = resources.getColor(R.color.sweep_circle_default_color);
        sDefaultGradientColor = resources.getColor(R.color.sweep_gradient_default_color);
        sDefaultAvatarColorForList = resources.getColor(R.color.sweep_list_avatar_default_color);
        sDefaultAvatarColorForDetail = resources.getColor(R.color.sweep_detail_avatar_default_color);
        sDefaultLetterFontColorForList = resources.getColor(R.color.sweep_list_letter_default_color);
        sDefaultLetterFontColorForDetail = resources.getColor(R.color.sweep_detail_letter_default_color);
        sSweepStrokeWidthForList = resources.getDimensionPixelSize(R.dimen.sweep_stroke_width_for_list);
        sSweepStrokeWidthForDetail = resources.getDimensionPixelSize(R.dimen.sweep_stroke_width_for_detail);
        sSweepSpace = resources.getDimensionPixelSize(R.dimen.sweep_space_for_detail);
        mSweepCircleColorValues = new int[sSweepCircleColors.length()];
        for (int i = 0; i < sSweepCircleColors.length(); i++) {
            mSweepCircleColorValues[i] = sSweepCircleColors.getColor(i, sDefaultCircleColor);
        }
        mSweepGradientColorValues = new int[sSweepGradientColors.length()];
        for (int i = 0; i < sSweepGradientColors.length(); i++) {
            mSweepGradientColorValues[i] = sSweepGradientColors.getColor(i, sDefaultGradientColor);
        }
        // Four circle stops and three gradient stops, matching the lengths the color arrays must
        // have.
        mCirclePosition = new float[]{0.0f, 0.5f, 0.8f, 1.0f};
        mGradientPosition = new float[]{0.0f, 0.5f, 1.0f};
    }

    private boolean isDetailType() {
        return mContactType == TYPE_PERSON_DETAIL || mContactType == TYPE_DEVICE_DETAIL;
    }

    /**
     * Returns true as soon as any element is null and false otherwise, including for an empty
     * array.
     */
    private boolean multiUnEmptyOr(TypedArray[] typedArrays) {
        for (TypedArray typedArray : typedArrays) {
            if (typedArray == null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap;
        synchronized (INIT_LOCK) {
            // Nothing is drawn until all three shared typed arrays are loaded.
            if (multiUnEmptyOr(new TypedArray[]{
                    sSweepCircleColors, sSweepGradientColors, sSweepLetterFontColors
            })) {
                return;
            }
            if (mPhotoBinaryData != null) {
                // The photo is decoded on every draw; with no photo data the bitmap stays null.
                bitmap = BitmapFactory.decodeByteArray(mPhotoBinaryData, 0, mPhotoBinaryData.length);
            } else {
                bitmap = null;
            }
            if (mIsCircle) {
                mSrcBitmap = ContactPhotoManager.createRoundPhotoWithScale(bitmap, isDetailType());
            } else {
                mSrcBitmap = bitmap;
            }
            // Non-shortcut tiles always get the ring; shortcuts get it only when circular.
            if (!mIsShortcut || mIsCircle) {
                drawDrawable(canvas);
            } else {
                drawSquareDrawable(canvas);
            }
        }
    }

    @Override
    public int getOpacity() {
        // The ring and circle leave the corners transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // The one paint is used for every part of the tile, so alpha and the color filter apply to
        // all of them.
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public void setContactDetails(String displayName, String lookupKey) {
        // Only the display name is used; the lookup key is ignored.
        getLetters(displayName);
    }

    @Override
    public void setIsCircular(boolean isCircular) {
        // Takes effect on the next draw, where it selects both the round-photo conversion and the
        // ring versus square path.
        this.mIsCircle = isCircular;
    }

    @Override
    public void setIsPure(boolean b) {
    }

    @Override
    public void setOffset(float offset) {
        // Throws IllegalArgumentException for offsets outside -0.5..0.5.
        Preconditions.checkArgument(offset >= -0.5f && offset <= DEFAULT_OFFSET);
        mOffset = offset;
    }

    @Override
    public void setScale(float scale) {
        // Scales both the inner content radius and the text size; no range is enforced.
        mScale = scale;
    }
}
