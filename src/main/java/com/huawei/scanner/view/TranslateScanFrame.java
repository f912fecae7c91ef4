/*
 * Lets the user resize a horizontally centered scan frame in translate mode by dragging either
 * vertical edge, and animates the frame to a new width when a language is selected. onTouch routes
 * press, move and release events: a press near an edge records the start x, each move doubles the
 * finger offset so both edges move together, and release commits the width to mScanWidth and
 * reports it. mScanWidth is the committed width that the drag, onModeChanged and the language
 * animation share, while mCurrentScanWidth tracks the width during a drag. init must run before
 * any other call, since it fetches the presenters and the vertical touch bounds.
 */
package com.huawei.scanner.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.model.mode.ModeInfo;
import com.huawei.scanner.presenter.MainPresenterImpl;
import com.huawei.scanner.presenter.TranslatePresenterImpl;
import com.huawei.scanner.util.AppUtil;
import com.huawei.base.log.Logger;
import com.huawei.scanner.util.ReportToBigData;

public class TranslateScanFrame {
    private static final String TAG = "Scan_" + TranslateScanFrame.class.getSimpleName();

    /**
     * Marks that no width has been committed yet; needDoAnimation and onModeChanged test for it.
     */
    private static final int ILLEGAL_SCAN_WIDTH = -1;
    /**
     * Duration in milliseconds of an animation across the full min-to-max range; smaller changes
     * get a proportional share.
     */
    private static final long SCAN_DURATION = 200;

    private ScanFrameLayout mScanFrameLayout;
    private ModeInfo mCommonModeInfo;
    private MainPresenterImpl mMainPresenter;
    private TranslatePresenterImpl mTranslatePresenterImpl;

    private Context mContext;
    private int mStartX = 0;
    private int mDistance = 0;
    private int mMaxScanWidth = (int) AppUtil.getDimenPixel(R.dimen.max_scan_layout_width);
    private int mMinScanWidth = (int) AppUtil.getDimenPixel(R.dimen.min_scan_layout_width);
    private int mScanWidth = ILLEGAL_SCAN_WIDTH;
    /**
     * Field initializers run in order, so this copies the minimum width already read on the line
     * above.
     */
    private int mCurrentScanWidth = mMinScanWidth;
    private int mYMin;
    private int mYMax;
    /**
     * Set once a press or move falls outside the edge bands, and kept until release, so the rest
     * of that drag no longer resizes the frame.
     */
    private boolean mIsOutHotZone = false;
    private boolean mIsAnimating = false;
    /**
     * These two flags record whether the press came with the frame at its maximum or minimum
     * width; release uses them to report a drag that left that bound.
     */
    private boolean mIsMaxWidth = false;
    private boolean mIsMinWidth = false;

    private ObjectAnimator mLangSwitchAnimator;
    private int mAnimationStartWidth;
    private int mAnimationEndWidth;

    public TranslateScanFrame(Context context, ScanFrameLayout scanFrameLayout) {
        this.mContext = context;
        this.mScanFrameLayout = scanFrameLayout;
    }

    public void init() {
        // The context must be a ScannerActivity, since it is cast here.
        this.mMainPresenter = ((ScannerActivity) mContext).getMainPresenter();
        this.mTranslatePresenterImpl =
                (TranslatePresenterImpl) mMainPresenter.getModePresenter("translator");
        // Until this runs both bounds are zero, so no y lies strictly between them and no press
        // can hit an edge band.
        mYMin = AppUtil.getYMin();
        mYMax = AppUtil.getYMax();
    }

    public void onModeChanged(ModeInfo modeInfo) {
        this.mCommonModeInfo = modeInfo;
        // For any other origin-language value the current width is kept and the mode info is not
        // updated.
        if (mTranslatePresenterImpl.getOriginLang() != 1) {
            // Uses the full width until a width has been committed, then restores the committed
            // one.
            if (mScanWidth == ILLEGAL_SCAN_WIDTH) {
                mCurrentScanWidth = mMaxScanWidth;
            } else {
                mCurrentScanWidth = mScanWidth;
            }
            mCommonModeInfo.updateScanFrameWidth(mCurrentScanWidth);
        }
    }

    public boolean onTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mCurrentScanWidth == mMaxScanWidth) {
                    mIsMaxWidth = true;
                } else if (mCurrentScanWidth == mMinScanWidth) {
                    mIsMinWidth = true;
                }
                // The press is tested against the committed width; only a hit consumes the event
                // by returning true and seeds the drag from that width.
                if (isInHotZone(event.getX(), event.getY(), mScanWidth)) {
                    mStartX = (int) event.getX();
                    mCurrentScanWidth = mScanWidth;
                    return true;
                } else {
                    mIsOutHotZone = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                handleACTION_MOVE(event);
                break;
            case MotionEvent.ACTION_UP:
                handleACTION_UP();
                break;
            default:
                break;
        }
        return false;
    }

    private void handleACTION_UP() {
        // At most one report is sent: growing from the minimum is checked before shrinking from
        // the maximum, and a drag that ends at the bound it began on reports neither.
        if (mIsMinWidth && mCurrentScanWidth > mMinScanWidth) {
            ReportToBigData.report(10);
        } else if (mIsMaxWidth && mCurrentScanWidth < mMaxScanWidth) {
            ReportToBigData.report(11);
        }
        ReportToBigData.reportScanWidth(mCurrentScanWidth);
        // Committing here makes the next drag and any language animation start from the released
        // width.
        mScanWidth = mCurrentScanWidth;
        mDistance = 0;
        mIsOutHotZone = false;
        mIsMinWidth = false;
        mIsMaxWidth = false;
    }

    private void handleACTION_MOVE(MotionEvent event) {
        // The band is tested against the live width, so it follows the edge as it moves under the
        // finger.
        if (!mIsOutHotZone && isInHotZone(event.getX(), event.getY(), mCurrentScanWidth)) {
            /*If user is in hotzone ,user continue to move,
             move distance will be the new distance between
             new action touch position and start position*/
            mDistance = (int) event.getX() - mStartX;
            // On the left half, moving right narrows the frame; on the right half, moving right
            // widens it. Example: screen 1080, committed 600, right edge at 840; dragging from 840
            // to 870 gives distance 30 and width 600 + 60 = 660.
            if (event.getX() < AppUtil.getScreenPixel().getWidth() / 2.0f) {
                mCurrentScanWidth = mScanWidth - 2 * mDistance;
            } else {
                mCurrentScanWidth = mScanWidth + 2 * mDistance;
            }
            // Clamped to the dimension bounds, so dragging past either bound holds the frame at
            // that bound.
            if (mCurrentScanWidth > mMaxScanWidth) {
                mCurrentScanWidth = mMaxScanWidth;
            } else if (mCurrentScanWidth < mMinScanWidth) {
                mCurrentScanWidth = mMinScanWidth;
            }
            mScanFrameLayout.changeScanWidth(mCurrentScanWidth);
        } else {
            mIsOutHotZone = true;
        }
    }

    private boolean isInHotZone(float x, float y, int width) {
        // Edges of a frame centered on the screen: screen 1080 and width 600 give 240 and 840.
        // Each band reaches hotzone_arugment_x pixels to both sides of its edge, and all bounds
        // are exclusive.
        int xCenterLeft = (AppUtil.getScreenPixel().getWidth() - width) / 2;
        int xCenterRight = (AppUtil.getScreenPixel().getWidth() + width) / 2;
        int xMinLeft = (int) (xCenterLeft - AppUtil.getDimenPixel(R.dimen.hotzone_arugment_x));
        int xMaxLeft = (int) (xCenterLeft + AppUtil.getDimenPixel(R.dimen.hotzone_arugment_x));
        int xMinRight = (int) (xCenterRight - AppUtil.getDimenPixel(R.dimen.hotzone_arugment_x));
        int xMaxRight = (int) (xCenterRight + AppUtil.getDimenPixel(R.dimen.hotzone_arugment_x));
        return ((x > xMinLeft && x < xMaxLeft) || (x > xMinRight && x < xMaxRight))
                && (y > mYMin && y < mYMax);
    }

    public void setScanWidth(int scanWidth) {
        mScanWidth = scanWidth;
    }

    public boolean needDoAnimation() {
        if (mScanWidth == ILLEGAL_SCAN_WIDTH) {
            return false;
        }
        return true;
    }

    /**
     * Animates only once a width has been committed; before that the layout jumps straight to
     * endWidth and mScanWidth stays unset.
     */
    public void changeScanLayoutForLangSelected(int endWidth) {
        if (needDoAnimation()) {
            doLangSwitchAnimation(endWidth);
        } else {
            mScanFrameLayout.changeScanWidth(endWidth);
        }
    }

    private void doLangSwitchAnimation(int endWidth) {
        // The animator and both listeners are built once and reused, so repeated language changes
        // do not stack listeners.
        if (mLangSwitchAnimator == null) {
            // Each animated value is passed to setTranslateScanFrameWidth by the update listener.
            mLangSwitchAnimator = ObjectAnimator.ofFloat(this, "TranslateScanFrameWidth",
                    0.0f, 1.0f);
            mLangSwitchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setTranslateScanFrameWidth((float) animation.getAnimatedValue());
                }
            });
            mLangSwitchAnimator.addListener(mLangSwitchAnimationListener);
        }
        // Each run starts from the committed width, which the setter keeps updating, so a run
        // started during another one begins where the frame currently is.
        mAnimationStartWidth = mScanWidth;
        mAnimationEndWidth = endWidth;
        Logger.d(TAG, "doSwitchLangAnimation,mAnimationStartWidth:"
                + mAnimationStartWidth + " mAnimationEndWidth:" + mAnimationEndWidth);
        // Duration scales with the share of the full range covered: with min 300 and max 900, a
        // change from 600 to 900 gives 200 * 300 / 600 = 100 ms.
        int time = (int) ((float) (SCAN_DURATION * Math.abs(mAnimationEndWidth - mAnimationStartWidth))
                / (mMaxScanWidth - mMinScanWidth));
        mLangSwitchAnimator.setDuration(time);
        mLangSwitchAnimator.start();
    }

    @SuppressWarnings("unused")
    private void setTranslateScanFrameWidth(float value) {
        // Linear interpolation by the fraction 0..1: start 600, end 900 and fraction 0.5 give 750.
        // Writing mScanWidth makes the final animated width the committed width.
        mScanWidth = (int) (mAnimationStartWidth + (mAnimationEndWidth - mAnimationStartWidth)
                * value);
        mScanFrameLayout.changeScanWidth(mScanWidth);
    }

    private Animator.AnimatorListener mLangSwitchAnimationListener
            = new Animator.AnimatorListener() {
        public void onAnimationStart(Animator animator) {
            mIsAnimating = true;
        }

        public void onAnimationEnd(Animator animator) {
            mIsAnimating = false;
        }

        public void onAnimationCancel(Animator animator) {
        }

        public void onAnimationRepeat(Animator animator) {
        }
    };

    /**
     * Reports whether the language animation is running, from its start callback until its end
     * callback.
     */
    public boolean dispatchTouchEvent() {
        return mIsAnimating;
    }
}
