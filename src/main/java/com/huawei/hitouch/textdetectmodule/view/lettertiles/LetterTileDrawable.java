/*
 * Paints a contact-style tile: a circle or rectangle filled with a colour picked from a hash of an
 * identifier, then a decoded photo, a single letter or a tinted default avatar on top. The colour
 * arrays, default colours and avatar are static and shared by every instance. Each constructor
 * reloads them from its Resources under INIT_LOCK, and draw reads them under the same lock.
 * Callers set the name and identifier through setContactDetails before drawing, because the letter
 * and colour index come from those two values. Shape, scale and vertical offset come from the
 * remaining setters.
 */
package com.huawei.hitouch.textdetectmodule.view.lettertiles;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.util.Preconditions;

import com.huawei.hitouch.textdetectmodule.R;
import com.huawei.scanner.common2.ProductUtils;

/**
 * 生成string-id对应的文字（中文优先，英文其次），或者默认图像，作为Drawable。
 */
public class LetterTileDrawable extends TileDrawable {
    /** 锁空间，保证多线程运行的正确性。*/
    private static final Object INIT_LOCK = new Object();

    /** 联系人显示类型 */
    private static final int TYPE_PERSON_LIST = 1;
    /**
     * The two detail types get a solid fill, a fixed letter colour and the detail letter ratio.
     * Only TYPE_DEVICE_DETAIL draws the decoded photo.
     */
    private static final int TYPE_PERSON_DETAIL = 2;
    private static final int TYPE_DEVICE_DETAIL = 3;
    private static final int TYPE_DEFAULT = TYPE_PERSON_LIST;

    /**
     * These bounds are the basic CJK Unified Ideographs block. getLetters prefers the last
     * character of the name that falls in this range over any Latin letter.
     */
    private static final char START_CHAR = '\u4E00';
    private static final char END_CHAR = '\u9FA5';

    /** 半径参数。 */
    private static final float RADIUS_PARAMETER = 2.0f;

    /** 默认偏移量 */
    private static final float DEFAULT_OFFSET = 0.5f;

    /**
     * Latin letters are only used when the name has no character in the CJK range, and only the
     * first character of the name is checked.
     */
    private static final char FIRST_LOWER_CASE_LETTER = 'a';
    private static final char LAST_LOWER_CASE_LETTER = 'z';
    private static final char FIRST_UPPER_CASE_LETTER = 'A';
    private static final char LAST_UPPER_CASE_LETTER = 'Z';

    /**
     * Keeps the low 12 bits of the hash, so the value before the modulo is in 0..4095.
     */
    private static final int HASH_MASK = 0x00000FFF;

    /**
     * Used as both base and pbase for getFraction, so a fraction resource of "50%" or "50%p"
     * yields 0.5.
     */
    private static final int DEFAULT_FRACT = 1;

    /** 从资源中读取的颜色值array */
    private static volatile TypedArray sGradientStartColorsForList;
    /**
     * These are static, so every instance draws with the arrays loaded by the most recent
     * constructor.
     */
    private static volatile TypedArray sGradientEndColorsForList;
    private static volatile TypedArray sLetterFontColorsForList;
    private static volatile TypedArray sPureColorsForDetail;
    private static volatile int sDefaultGradientColorForList;
    private static volatile int sDefaultPureColorForDetail;
    private static volatile int sDefaultLetterFontColorForList;
    private static volatile int sDefaultLetterFontColorForDetail;
    private static volatile int sDefaultAvatarColorForList;
    private static volatile int sDefaultAvatarColorForDetail;

    /** 默认联系人头像。 */
    private static volatile Drawable sDefaultPersonAvatar;
    /**
     * Taken from the letter-font array and used as the modulus for every colour index, so that
     * array must be non-empty whenever an identifier is set.
     */
    private static volatile int sColorsGroupSize;

    /** 用于边界操作的矩形区域。 */
    private final Rect mRect = new Rect();

    /** 根据mIdentifier生成随机的颜色选择空间选取哪个颜色。 */
    private String mIdentifier = null;

    /** mScale  代表了真实和目标大小的比例系数（只有一个，也就是用于缩放）。 */
    private float mScale = 1f;

    /** 用于画字母型态下，画中心点偏移。 */
    private float mOffset = 0f;

    /** 联系人显示类型： @see TYPE_PERSON_LIST / @see TYPE_PERSON_DETAIL / @see TYPE_DEVICE_DETAIL */
    private int mContactType = TYPE_PERSON_LIST;

    /** 是否圆形画图（圆形下图片也会做圆处理）。 */
    private boolean mIsCircle = true;

    /** 是否尺寸特别小，需要特别处理的大小。 */
    private boolean mIsShortcut = false;

    /** 画字母的Paint */
    private final Paint mPaint = new Paint();

    /** 图片的二进制编码。 */
    private final byte[] mPhotoBinaryData;

    /** 用来存储字符串内容。 */
    private String mLetters;

    /** 需要裁剪的原图数据。 */
    private Bitmap mSrcBitmap;

    /** 字符与背景的比例系数。 */
    private final float mLetterToTileRatio;

    /** 构造函数，一系列参数声明。*/
    public LetterTileDrawable(final Resources res, final boolean shortcutFlag, final int contactType,
            final byte[] binaryData) {
        // Filtering smooths the scaled drawBitmap calls that draw the photo and the avatar.
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
        mIsShortcut = shortcutFlag;
        mContactType = contactType;
        // The data is copied so later changes to the caller's array do not alter what is decoded.
        // Null means no photo.
        mPhotoBinaryData = binaryData == null ? null : binaryData.clone();
        if (mIsShortcut) {
            // The shortcut flag takes precedence over the contact type when choosing the letter
            // ratio.
            mLetterToTileRatio = res.getFraction(R.dimen.letter_to_tile_ratio_for_shortcut,
                    DEFAULT_FRACT, DEFAULT_FRACT);
        } else if (isDetailType()) {
            mLetterToTileRatio = res.getFraction(R.dimen.letter_to_tile_ratio_for_detail, DEFAULT_FRACT, DEFAULT_FRACT);
        } else {
            mLetterToTileRatio = res.getFraction(R.dimen.letter_to_tile_ratio_for_list, DEFAULT_FRACT, DEFAULT_FRACT);
        }
        // The static fields are replaced here, so this must hold the same lock as draw to keep a
        // draw from seeing half-loaded state.
        synchronized (INIT_LOCK) {
            initializeLocked(res);
        }
    }

    /**
     * 是否为Detail窗口
     *
     * @return
     */
    private boolean isDetailType() {
        // Both detail types share the solid-colour and detail-ratio paths. TYPE_PERSON_LIST and
        // any other value take the list paths.
        return mContactType == TYPE_PERSON_DETAIL || mContactType == TYPE_DEVICE_DETAIL;
    }

    /** 从资源中加载颜色、默认头像等静态数据。 */
    private static void initializeLocked(final Resources res) {
        // 从资源文件中读取应用于所有同这一类的变量。
        if (sGradientStartColorsForList != null) sGradientStartColorsForList.recycle();
        if (sGradientEndColorsForList != null) sGradientEndColorsForList.recycle();
        if (sLetterFontColorsForList != null) sLetterFontColorsForList.recycle();
        if (sPureColorsForDetail != null) sPureColorsForDetail.recycle();
        // The previous arrays were recycled just above, so only this fresh set is valid from here
        // on.
        sGradientStartColorsForList = res.obtainTypedArray(R.array.gradient_start_colors_for_list);
        sGradientEndColorsForList = res.obtainTypedArray(R.array.gradient_end_colors_for_list);
        sLetterFontColorsForList = res.obtainTypedArray(R.array.letter_font_colors_for_list);
        sPureColorsForDetail = res.obtainTypedArray(R.array.pure_colors_for_detail);
        sDefaultGradientColorForList = res.getColor(R.color.default_gradient_color_for_list);
        sDefaultPureColorForDetail = res.getColor(R.color.default_pure_color_for_detail);
        sDefaultLetterFontColorForList = res.getColor(R.color.default_letter_font_color_for_list);
        sDefaultLetterFontColorForDetail = res.getColor(R.color.default_letter_font_color_for_detail);
        sDefaultAvatarColorForList = res.getColor(R.color.default_avatar_color_for_list);
        sDefaultAvatarColorForDetail = res.getColor(R.color.default_avatar_color_for_detail);
        sDefaultPersonAvatar = res.getDrawable(R.drawable.ic_contact_default_avatar);
        sColorsGroupSize = sLetterFontColorsForList.length();
    }

    /**
     * 聚合多个数组，进行判空操作。
     *
     * @param items
     * @return
     */
    private boolean multiUnEmptyOr(final TypedArray[] items) {
        // Returns true as soon as one array is null. draw treats true as "do not paint".
        for (TypedArray item : items) {
            if (item == null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void draw(final Canvas canvas) {
        // 单例状态的转移必须互斥。
        synchronized (INIT_LOCK) {
            // 如果任一颜色数组为空，则不应该进行画图操作。
            if (multiUnEmptyOr(new TypedArray[] {
                    sGradientStartColorsForList, sGradientEndColorsForList,
                    sLetterFontColorsForList, sPureColorsForDetail })) {
                // Draws nothing at all, not even the background, while any shared array is
                // missing.
                return;
            }

            // 绘制区域为空或不可见则不绘制。
            final Rect bounds = getBounds();
            if (!isVisible() || bounds.isEmpty()) {
                return;
            }

            // 解码原图，圆形时裁剪为圆形。
            Bitmap originPhoto = mPhotoBinaryData != null ? BitmapFactory
                    .decodeByteArray(mPhotoBinaryData, 0, mPhotoBinaryData.length) : null;
            // The photo is decoded again on every draw. decodeByteArray returns null for bytes it
            // cannot decode, and drawLetterTile then skips the photo branch.
            mSrcBitmap = originPhoto;
            if (mIsCircle) {
                // The rounded result replaces the raw decode. The detail flag is passed along with
                // the photo.
                mSrcBitmap = ContactPhotoManager.createRoundPhotoWithScale(originPhoto, isDetailType());
            }

            drawLetterTile(canvas);// 可以画字母或者图片或者默认图片。
        }
    }

    /**
     * 画背景，再画字母、图片或默认头像。
     *
     * @param canvas
     */
    @SuppressLint("AvoidMax/Min")
    private void drawLetterTile(final Canvas canvas) {
        // Center alignment makes the x passed to drawText the horizontal center of the glyph.
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);

        final Rect bounds = getBounds();
        // The same index picks both the background colours and the list letter colour, so the two
        // stay matched for one identifier.
        final int colorIndex = pickColorIndex();
        // 利用几个基本颜色来生成分配的颜色系数。
        int startColor;
        int endColor;
        if (isDetailType()) {
            // Using one colour for both ends turns the gradient into a solid fill.
            startColor = sPureColorsForDetail.getColor(colorIndex, sDefaultPureColorForDetail);
            endColor = startColor;
        } else {
            startColor = sGradientStartColorsForList.getColor(colorIndex, sDefaultGradientColorForList);
            endColor = sGradientEndColorsForList.getColor(colorIndex, sDefaultGradientColorForList);
        }
        // 最终画出的渐变颜色系数。
        final Shader shader = new LinearGradient(0, 0, bounds.width(), bounds.height(), startColor, endColor, Shader.TileMode.CLAMP);
        // The gradient runs from (0,0) to (width,height) in shader space, not from
        // bounds.left/top. It goes diagonally from the start colour to the end colour.
        mPaint.setShader(shader);

        // This is the shorter side, e.g. 120x80 bounds give size 80 and a circle of radius 40 at
        // the center.
        final int size = (bounds.width() > bounds.height()) ? bounds.height() : bounds.width();
        if (mIsCircle) {
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), ((float) size) / RADIUS_PARAMETER, mPaint);
        } else {
            canvas.drawRect(bounds, mPaint);
        }
        // 渐变背景结束，重新置空Shader
        mPaint.setShader(null);

        // A non-circular tile that is not a shortcut gets only the background.
        if (mIsCircle || mIsShortcut) { // 圆形或快捷方式时才绘制前景
            // The photo is drawn only for the device-detail type. Every other type falls through
            // to the letter or the avatar.
            if (mContactType == TYPE_DEVICE_DETAIL && mSrcBitmap != null) {
                drawImportSrc(canvas);
                // 绘制完成后立刻回收图片资源
                mSrcBitmap.recycle();
            } else {
                // mLetters stays null when no name yielded a CJK or Latin character. getLetters
                // never clears it, so an earlier value survives a later name that yields nothing.
                if (mLetters != null) {
                    drawLetter(canvas, bounds, colorIndex);
                } else { // 没有可用字符时画默认头像。
                    drawAvatar(canvas);
                }
            }
        }
    }

    /**
     * 画默认用户头像。
     *
     * @param canvas
     */
    @SuppressLint("AvoidMax/Min")
    private void drawAvatar(final Canvas canvas) {
        // The tint is set on the shared static drawable, so it applies to every instance that uses
        // it.
        sDefaultPersonAvatar.setTint(isDetailType() ? sDefaultAvatarColorForDetail : sDefaultAvatarColorForList);
        final Bitmap avatarBitmap = ContactPhotoManager.drawableToBitmap(sDefaultPersonAvatar);
        final Rect destRect = copyBounds();
        int size = destRect.width() > destRect.height() ? destRect.height() : destRect.width();
        // This gives the half-width of the target square. For example, 100x100 bounds with mScale
        // 0.8 give size 40, an 80px square, and mOffset 0.1 moves it 10px down.
        size = (int) (mScale * size / RADIUS_PARAMETER);
        destRect.set(destRect.centerX() - size, (int) (destRect.centerY() - size + mOffset
                * destRect.height()),
                destRect.centerX() + size, (int) (destRect.centerY() + size + mOffset
                * destRect.height()));
        // The source rect covers the avatar's intrinsic size, so the whole image is scaled into
        // destRect.
        mRect.set(0, 0, sDefaultPersonAvatar.getIntrinsicWidth(),
                sDefaultPersonAvatar.getIntrinsicHeight());
        canvas.drawBitmap(avatarBitmap, mRect, destRect, mPaint);
    }

    /**
     * 画需要裁剪的原图进去。
     *
     * @param canvas
     */
    private void drawImportSrc(final Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        final Rect destRect = copyBounds();
        int size = destRect.width() > destRect.height() ? destRect.height() : destRect.width();
        size = (int) (mScale * size / RADIUS_PARAMETER);
        // Uses the same centered square as the avatar but ignores mOffset.
        destRect.set(destRect.centerX() - size, destRect.centerY() - size, destRect.centerX() + size,
                destRect.centerY() + size);
        final int bmWidth = mSrcBitmap.getWidth();
        final int bmHeight = mSrcBitmap.getHeight();
        mRect.set(0, 0, bmWidth, bmHeight);
        if (!mSrcBitmap.isRecycled()) {
            canvas.drawBitmap(mSrcBitmap, mRect, destRect, mPaint);
        }
    }

    /**
     * 绘制文字进背景中。
     *
     * @param canvas
     * @param bounds
     * @param colorIndex
     */
    private void drawLetter(final Canvas canvas, final Rect bounds, final int colorIndex) {
        final int size = (bounds.width() > bounds.height()) ? bounds.height() : bounds.width();
        // 按照比例设定字体大小。
        mPaint.setTextSize(mScale * mLetterToTileRatio * size);
        mPaint.setTypeface(Typeface.create(ProductUtils.getChineseFontName(), Typeface.NORMAL));
        // These bounds are relative to the baseline, so exactCenterY is usually negative for text
        // above it. Subtracting it below puts the glyph's visual center on the target point.
        mPaint.getTextBounds(mLetters, 0, mLetters.length(), mRect);
        // 详情页使用统一字体颜色，列表页按颜色索引选取。
        if (isDetailType()) {
            mPaint.setColor(sDefaultLetterFontColorForDetail);
        } else {
            // List tiles take the letter colour at the shared index, and fall back to the default
            // when the entry has none.
            mPaint.setColor(sLetterFontColorsForList.getColor(colorIndex, sDefaultLetterFontColorForList));
        }
        // The y value is the bounds center, moved by mOffset × height, then corrected by the
        // measured glyph center.
        canvas.drawText(mLetters, 0, mLetters.length(), bounds.centerX(),
                bounds.centerY() + mOffset * bounds.height() - mRect.exactCenterY(), mPaint);
    }

    /**
     * 由mIdentifier唯一确定选取sColors的哪一个数值作为主要的基调。
     */
    private int pickColorIndex() {
        // An empty or null identifier always picks index 0. Otherwise, for example, a hash of
        // 0x12345 masks to 0x345 = 837, and with 5 colours 837 % 5 = 2.
        return TextUtils.isEmpty(mIdentifier) ? 0 : Math.abs(mIdentifier.hashCode() & HASH_MASK) % sColorsGroupSize;
    }

    /**
     * 空实现，不做处理。
     *
     * @param isPure
     */
    @Override
    public void setIsPure(final boolean isPure) {
    }

    @Override
    public void setAlpha(final int alpha) {
        // Background, letter and bitmaps all use mPaint, so this alpha reaches each of them unless
        // a later setColor replaces it.
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    /**
     * Reporting translucent is needed because a circular tile leaves its corners unpainted.
     */
    @Override
    public int getOpacity() {
        // The tile may have transparent areas, so it reports itself as translucent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setContactDetails(final String displayName, final String identity) {
        // The identifier chooses the colour and the display name chooses the letter, so the two
        // can come from different values.
        mIdentifier = identity;
        getLetters(displayName);
    }

    @Override
    public void setIsCircular(final boolean isCircular) {
        mIsCircle = isCircular;
    }

    @Override
    public void setScale(final float scale) {
        mScale = scale;
    }

    @Override
    public void setOffset(final float offset) {
        // The offset is a fraction of the bounds height, kept within ±0.5. Values outside that
        // range make checkArgument throw IllegalArgumentException.
        Preconditions.checkArgument(offset >= -DEFAULT_OFFSET && offset <= DEFAULT_OFFSET);
        mOffset = offset;
    }

    /**
     * 读取字符串最后一个中文汉字（如果没有就读取第一个字母）。
     *
     * @param name
     */
    private void getLetters(final String name) {
        // A null or empty name returns early and leaves mLetters unchanged.
        if ((name == null) || (name.length() <= 0)) {
            return;
        }
        final int length = name.length();
        char ch;
        // Scanning from the end gives "张三" the letter '三' and "Alice 李" the letter '李'. "bob"
        // falls through to "B", and "1bob" sets nothing.
        for (int index = length - 1; index >= 0; index--) {
            ch = name.charAt(index);
            if ((ch >= START_CHAR) && (ch <= END_CHAR)) {
                mLetters = String.valueOf(ch);
                return;
            }
        }
        ch = name.charAt(0);
        if (isEnglishLetter(ch)) {
            mLetters = String.valueOf(Character.toUpperCase(ch));
        }
    }

    /**
     * 检查是否为字母。
     *
     * @param ch
     * @return
     */
    private static boolean isEnglishLetter(final char ch) {
        // Only ASCII letters count, so accented or full-width Latin letters are rejected.
        return (FIRST_UPPER_CASE_LETTER <= ch && ch <= LAST_UPPER_CASE_LETTER) ||
                (FIRST_LOWER_CASE_LETTER <= ch && ch <= LAST_LOWER_CASE_LETTER);
    }
}
