/*
 * Text view that shows a food-distance hint in calorie mode. updateState maps code 1 to a
 * move-away string and code 4 to a move-closer string, and for those two codes reports a
 * distance-remind event with the current zoom label. It then shows the text unless a share tip is
 * visible or pending. A call with the state already applied does nothing.
 */
package com.huawei.scanner.mode.calorie.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.huawei.base.log.Logger;
import com.huawei.scanner.R;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.commonutil.ScanConfig;
import com.huawei.scanner.reporting.BasicReporter;
import com.huawei.scanner.mode.main.ShareTipState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 距离远近提示toast视图
 *
 */
public class KirinTipView extends TextView {
    public KirinTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts at 0, so a first call with 0 returns early and leaves the view as it was inflated.
     */
    private int state = 0;

    /**
     * 更新食物识别距离状态
     *
     * @param tipState 状态值
     */
    public void updateState(int tipState) {
        Logger.logInfo("KirinTipView", "updateState: " + tipState);
        if (state == tipState) {
            return;
        }
        // The state is stored before any other work, so a repeated code skips both the text update
        // and the report. A report is sent only when the state changes into 1 or 4.
        state = tipState;
        String stateStr = "";
        JSONObject actionThemeFocalize = new JSONObject();
        if (tipState == 1) {
            stateStr = getResources().getString(R.string.normal_food_stay_away);
            try {
                // "1" is sent with the move-away hint, and "0" with the move-closer hint below.
                actionThemeFocalize.put("distance", "1");
                actionThemeFocalize.put("focalize", BasicReporter.getZoomLabel());
                BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(), ScanConfig.ReportEventId.CALORIE_DISTANCE_REMIND.getCode(), actionThemeFocalize);
            } catch (JSONException e) {
                Logger.logInfo("KirinTipView", "updateState JSONException");
            }
        } else if (tipState == 4) {
            stateStr = getResources().getString(R.string.normal_food_go_closer);
            try {
                actionThemeFocalize.put("distance", "0");
                actionThemeFocalize.put("focalize", BasicReporter.getZoomLabel());
                BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(), ScanConfig.ReportEventId.CALORIE_DISTANCE_REMIND.getCode(), actionThemeFocalize);
            } catch (JSONException e) {
                Logger.logInfo("KirinTipView", "updateState JSONException");
            }
        } else {
            // Any other code leaves the string empty, which hides the view.
            Logger.logInfo("KirinTipView", "else branch");
        }
        setText(stateStr);
        if (TextUtils.isEmpty(stateStr)) {
            setVisibility(View.GONE);
        } else {
            // A non-empty hint is still hidden while the share tip is visible or pending, so this
            // hint does not cover that tip.
            if (ShareTipState.isTipVisible() || ShareTipState.isTipPending()) {
                Logger.logInfo("KirinTipView", "TipStatus calorie is showing ShareSaveTip,do not show toast");
                setVisibility(View.GONE);
            } else {
                Logger.logInfo("KirinTipView", "TipStatus calorie is not showing ShareSaveTip,show toast");
                setVisibility(View.VISIBLE);
            }
        }
    }
}
