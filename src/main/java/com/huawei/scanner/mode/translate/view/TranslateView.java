package com.huawei.scanner.mode.translate.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.scanner.hivisioncommon.mainui.contract.MvpView;

import java.util.Optional;

/**
 * ArTranslateView 页面对外接口
 *
 */
public interface TranslateView extends MvpView<ArTranslatePresenter> {

    /**
     * 设置状态监听器
     *  @param listener 监听器
     */
    void setStateListener(StateListener listener);

    /**
     * 关闭翻译界面
     */
    void reset();

    /**
     * 显示图片翻译界面
     */
    void show();

    /**
     * 隐藏图片翻译界面
     */
    void hide();

    /**
     * 是否正在进行翻译
     *
     * @return 是否处于翻译状态中
     */
    boolean isTranslating();

    /**
     * 关闭预览图片翻译界面
     */
    void resetPreview();

    /**
     * 处理返回键事件
     *
     * @return 已处理返回true；否则返回false
     */
    boolean onBackPressed();

    /**
     * 获取contentView
     *
     * @return 返回当前的view
     */
    View getContentView();

    /**
     * 展示当前bitmap
     *
     * @param bitmap 需要展示的位图
     */
    void showBitmap(Bitmap bitmap);

    /**
     * 对外暴露获取bitmap的方法.
     *
     * @return 当前的bitmap
     */
    Optional<Bitmap> getBitmap2();

    /**
     * 判断当前view是否包含
     *
     * @param view 指定的view
     * @return 若包含目标view，返回true，否则返回false
     */
    boolean containsView(View view);

    /**
     * 设置是否显示mask
     *
     * @param show 布尔值
     */
    void setMaskVisible(boolean show);

    /**
     * 设置是否需要显示callback
     */
    interface StateListener {
        /**
         * 设置是否需要显示
         *
         * @param visible 是否需要显示
         */
        void onStateChanged(boolean visible);
    }

    /**
     * 刷新RefreshListener接口
     */
    interface RefreshListener {
        /**
         * 刷新
         */
        void onRefresh();
    }

    /**
     * 设置刷新窗口监听器
     *
     * @param listener 监听器
     */
    void setRefreshListener(RefreshListener listener);

    /**
     * 刷新图片的翻译结果
     */
    void refreshResult();

    /**
     * 设置触摸监听器
     *
     * @param listener OnTouchListener监听器
     */
    void setOnTouchListener(View.OnTouchListener listener);

    /**
     * 获取当前的界面根View
     *
     * @return 当前的根View
     */
    RelativeLayout getRootLayout();

    /**
     * 设置预览图分辨率
     *
     * @param previewWidth 设置预览宽度
     * @param previewHeight 设置预览高度
     */
    void setPreviewSize(int previewWidth, int previewHeight);

    /**
     * 设置转换矩阵
     *
     * @param transformMatrix 设置转换矩阵
     */
    void setTransformMatrix(Matrix transformMatrix);

    /**
     * 刷新当前界面的语言文
     */
    void refreshLanguage();

    /**
     * 获取图片翻译的显示区域
     *
     * @return 显示区域
     */
    Rect getDisplayRect();

    /**
     * 获取转换矩阵
     *
     * @return 当前的矩阵
     */
    Optional<Matrix> getTransformMatrix();

    /**
     * 隐藏翻译结果
     */
    void dismissResult();

    /**
     * 设置显示模式
     *
     * @param mode 模式
     */
    void setDisplayMode(int mode);

    /**
     * 设置textureView
     *
     * @param view 需要设置的view
     */
    void setTextureView(TextureView view);

    /**
     * 设置预览尺寸
     *
     * @param width 宽度
     * @param height 高度
     */
    void setViewSize(int width, int height);
}
