/*
 * Runs a dialog-only activity that projects a video, given by the "URL" and "VIDEO_TYPE" intent
 * extras, onto a device the user picks. onCreate wires the use-case objects to their data managers
 * and then calls prerequisiteChecking. That method tests the network and the isHiAiSwitchOn
 * setting before asking GetHmsInfoCase for account status; status 0 opens the device search and
 * any other status opens a login prompt. Search results, the chosen device and play outcomes
 * travel as messages through PlayDeviceHandler, which turns each one into the next dialog. Two
 * delayed tasks, 30 s for the search and 6 s for playback, turn silence into a timeout or failure
 * dialog. Every end-state dialog finishes the activity, and finish dismisses the tracked dialogs
 * first.
 */
package com.huawei.hitouch.utildialog.dialog.tvprojection;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hitouch.casedeviceprojection.beans.ExecuteDeepLinkCommandDataBean;
import com.huawei.hitouch.casedeviceprojection.cases.GetAllDeviceListCase;
import com.huawei.hitouch.casedeviceprojection.cases.GetDisNearDeviceListCase;
import com.huawei.hitouch.casedeviceprojection.cases.GetDisVersionCase;
import com.huawei.hitouch.casedeviceprojection.cases.GetHmsInfoCase;
import com.huawei.hitouch.casedeviceprojection.cases.VideoPlayCase;
import com.huawei.hitouch.casedeviceprojection.datainterface.ICloudDataManager;
import com.huawei.hitouch.casedeviceprojection.datainterface.IDisDataManager;
import com.huawei.hitouch.casedeviceprojection.datainterface.IHmsDataManager;
import com.huawei.hitouch.datacloud.CloudDataManager;
import com.huawei.hitouch.datahms.hmsdatamanager.HmsDataManager;
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil;
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchIntentExtraUtil;
import com.huawei.hitouch.hitouchcommon.common.util.NetworkUtil;
import com.huawei.hitouch.utildialog.R;
import com.huawei.hitouch.utildialog.dialog.DialogUtils;
import com.huawei.scanner.basicmodule.util.app.AppContext;
import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.report.AnalyticsHelper;
import com.huawei.uikit.phone.hwprogressbar.widget.HwProgressBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @Description : tv projection dialog.
 */
public class TvProjectionDialogActivity extends Activity {
    private static final String TAG = "TvProjectionDialogActivity";
    private static final String BIG_DATA_REPORT = "BDReport: ";
    /**
     * Analytics payload template; with mVideoType "movie" it formats to {videoType:"movie"}.
     */
    private static final String VIDEO_TYPE = "{videoType:\"%s\"}";
    /**
     * Milliseconds the device search may run before MSG_SEARCH_DEVICE_TIME_OUT shows the timeout
     * dialog (30 s).
     */
    private static final int SEARCH_DEVICE_TIME_OUT = 30000;
    /**
     * Milliseconds to wait for the projection result before mExecuteTvPlayTimeOutRunnable reports
     * failure (6 s).
     */
    private static final int EXECUTE_TV_PLAY = 6000;
    /**
     * Delay before the success dialog is dismissed when its callback asks for a delayed dismiss.
     */
    private static final int DIALOG_DISMISS_DELAY_TIME = 2000;
    /**
     * Lists longer than this are sized to show five rows, and the rest scroll.
     */
    private static final int LIST_VIEW_MAX_DEVICE_COUNT = 5;
    /**
     * Subtracted from a row count because n rows have n - 1 dividers between them.
     */
    private static final int LIST_ITEM_COUNT_CUT = 1;
    /**
     * Both zeros are passed to measure, where 0 equals an UNSPECIFIED MeasureSpec, so each row
     * reports its natural size; LIST_ITEM_HEIGTH also seeds the height sum.
     */
    private static final int LIST_ITEM_WIDTH = 0;
    private static final int LIST_ITEM_HEIGTH = 0;
    /**
     * Prompt payloads: Confirm:1 is reported on the positive button, Confirm:2 on cancel and
     * Confirm:0 when the prompt is shown, as the dialog methods below use them.
     */
    private static final String VIDEO_TYPE_CONFIRM_OK = "{videoType:\"%s\", Confirm:1}";
    private static final String VIDEO_TYPE_CONFIRM_CANCEL = "{videoType:\"%s\", Confirm:2}";
    private static final String VIDEO_TYPE_CONFIRM_TIMEOUT = "{videoType:\"%s\", Confirm:0}";

    /**
     * what codes handled by PlayDeviceHandler; each one maps to one dialog step.
     */
    private static final int MSG_SEARCH_DEVICE_TIME_OUT = 0;
    private static final int MSG_PLAY_VIDEO_SUCCESSFUL = 1;
    private static final int MSG_PLAY_VIDEO_FAILED = 2;
    private static final int MSG_ON_PLAY_VIDEO = 3;
    private static final int MSG_RECEIVED_ALL_DEVICE_LIST = 4;
    private static final int MSG_NO_NETWORK = 6;

    /**
     * Video address from the "URL" extra; GetAllDeviceListCase takes it at construction, so
     * onCreate reads it before initCasesAndDataManager.
     */
    private String mTvUrl = "";
    /**
     * Devices offered for projection; a non-empty search result replaces the whole list, and rows
     * are read back by position when tapped.
     */
    private List<ExecuteDeepLinkCommandDataBean> mDeviceProfileList = new ArrayList<>();
    /**
     * Created during construction with the no-argument Handler constructor, so it runs on the
     * looper of the constructing thread; every dialog step is funnelled through it.
     */
    private PlayDeviceHandler mPlayDeviceHandler = new PlayDeviceHandler(this);
    private GetAllDeviceListCase mGetAllDeviceListCase = null;
    private GetDisNearDeviceListCase mGetDisNearDeviceListCase = null;
    private GetHmsInfoCase mGetHmsInfoCase = null;
    private GetDisVersionCase mGetDisVersionCase = null;
    private VideoPlayCase mVideoPlayCase = null;
    private ICloudDataManager mCloudDataManager = null;
    /**
     * One DIS data manager, resolved through Koin, is shared by four use cases and released in
     * onDestroy.
     */
    private IDisDataManager mDisDataManager = null;
    private IHmsDataManager mHmsDataManager = null;
    /**
     * Spinner in the device dialog title; it is looked up again from mDialogView because each
     * search inflates a new view.
     */
    private HwProgressBar mTitleProgressBar;
    /**
     * Set by the playback timeout so that a projection result arriving afterwards is dropped;
     * cleared before each projection attempt.
     */
    private boolean mIsExecuteTimeout = false;

    /**
     * Video type label put into every analytics payload; it stays "NONE" until onCreate reads the
     * "VIDEO_TYPE" extra.
     */
    private String mVideoType = "NONE";

    /**
     * List position taken from the MSG_ON_PLAY_VIDEO message and kept here because
     * mHmsCallbackForClickDevice runs later and receives no position.
     */
    private int mChosenDevicePosition;

    /**
     * Dialog references kept so that finish and the later flow steps can dismiss whichever is
     * still showing.
     */
    private PlayDeviceDialog mPlaySuccessDialog;
    private PlayDeviceDialog mOnPlayingDialog;
    private AlertDialog mSearchDeviceTimeOutDialog;
    private AlertDialog mDeviceSelectionDialog;
    private AlertDialog mPlayFailedDialog;
    private AlertDialog mUserLoginDialog;
    private AlertDialog mNoNetworkDialog;
    private AlertDialog mSmartLearningNoticeDialog;

    /**
     * Device dialog content; it is inflated in onCreate and again on each search, and
     * showDeviceListDialog fills the list inside the current one.
     */
    private View mDialogView;
    /**
     * Searching label; its visibility doubles as the searching-versus-listed state that the cancel
     * button reports.
     */
    private TextView mSearchDeviceText;

    /**
     * Binds each device bean to one row that shows its device name.
     */
    public static class PlayDeviceAdapter extends ArrayAdapter<ExecuteDeepLinkCommandDataBean> {
        private int mResourceId;

        public PlayDeviceAdapter(Context context, int textViewResourceId,
                          List<ExecuteDeepLinkCommandDataBean> objects) {
            super(context, textViewResourceId, objects);
            mResourceId = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ExecuteDeepLinkCommandDataBean bean = getItem(position);
            // A new row is inflated on every call, and convertView is not reused.
            View view = LayoutInflater.from(getContext()).inflate(mResourceId, parent, false);
            TextView playDevice = view.findViewById(R.id.device_item);

            // A null item leaves the row showing the layout's own text.
            if (bean != null) {
                playDevice.setText(bean.getDeviceName());
            }
            return view;
        }
    }

    /**
     * Holds the activity weakly so that queued or delayed messages do not keep a finished activity
     * in memory; once the activity is collected, messages are logged and dropped.
     */
    private static class PlayDeviceHandler extends Handler {
        private final WeakReference<TvProjectionDialogActivity> mActivity;

        PlayDeviceHandler(TvProjectionDialogActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final TvProjectionDialogActivity tvProjectionDialogActivity = mActivity.get();
            if (tvProjectionDialogActivity == null || msg == null) {
                Logger.error(TAG, "handleMessage: tvProjectionDialogActivity or msg is null");
                return;
            }
            switch (msg.what) {
                case MSG_NO_NETWORK:
                    tvProjectionDialogActivity.showNoNetworkDialog();
                    break;
                case MSG_SEARCH_DEVICE_TIME_OUT:
                    tvProjectionDialogActivity.showSearchDeviceTimeOutDialog();
                    break;
                case MSG_PLAY_VIDEO_SUCCESSFUL:
                    tvProjectionDialogActivity.showPlaySuccessDialog();
                    break;
                case MSG_PLAY_VIDEO_FAILED:
                    tvProjectionDialogActivity.showFailedDialog();
                    break;
                case MSG_ON_PLAY_VIDEO:
                    // The position is stored before the check because the device callback reads
                    // this field rather than the message.
                    tvProjectionDialogActivity.mChosenDevicePosition = msg.arg1;
                    tvProjectionDialogActivity.prerequisiteChecking(tvProjectionDialogActivity.mHmsCallbackForClickDevice);
                    break;
                case MSG_RECEIVED_ALL_DEVICE_LIST:
                    tvProjectionDialogActivity.showDeviceListDialog();
                    break;
                default:
                    Logger.info(TAG, "handleMessage: no dialog show.");
                    break;
            }
        }
    }

    /**
     * Gate run before both the search and the projection. No network shows the no-network dialog
     * and a disabled switch shows the smart-learning notice. Only when both checks pass is the
     * callback handed to getHmsInformation, whose statusCode decides the next step. A null
     * callback stops the flow with nothing shown.
     */
    private void prerequisiteChecking(GetHmsInfoCase.HmsInfoCaseCallback callback) {
        if (callback == null) {
            Logger.error(TAG, "prerequisiteChecking: callback is null");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Logger.info(TAG, "No available networks");
            showNoNetworkDialog();
        } else if (!HiTouchEnvironmentUtil.isHiAiSwitchOn(getApplicationContext())) {
            Logger.info(TAG, "hiai switch is off");
            showSmartLearningNoticeDialog();
        } else {
            mGetHmsInfoCase.getHmsInformation(this, callback);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated here so that mTitleProgressBar exists; showDeviceSearchingDialog later replaces
        // this view.
        mDialogView = LayoutInflater.from(this).inflate(R.layout.play_device_dialog, null);
        mTitleProgressBar = mDialogView.findViewById(R.id.title_process);
        mTvUrl = HiTouchIntentExtraUtil.getStringExtra(getIntent(), "URL");
        mVideoType = HiTouchIntentExtraUtil.getStringExtra(getIntent(),"VIDEO_TYPE");
        // Must run after the extras are read, since GetAllDeviceListCase takes mTvUrl, and before
        // the check, which uses mGetHmsInfoCase.
        initCasesAndDataManager();
        // Starts the flow with the callback that opens the device search.
        prerequisiteChecking(mHmsCallbackForClickTvPlay);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Finishes explicitly, which also dismisses the tracked dialogs, unless DialogUtils
        // reports the activity invalid.
        if (!DialogUtils.isInvalidActivity(this)) {
            finish();
        }
    }

    @Override
    public void finish() {
        DialogUtils.dismissDialog(mSearchDeviceTimeOutDialog, this);
        DialogUtils.dismissDialog(mPlayFailedDialog, this);
        DialogUtils.dismissDialog(mNoNetworkDialog, this);
        DialogUtils.dismissDialog(mUserLoginDialog, this);
        DialogUtils.dismissDialog(mPlaySuccessDialog, this);
        DialogUtils.dismissDialog(mOnPlayingDialog, this);
        DialogUtils.dismissDialog(mDeviceSelectionDialog, this);
        super.finish();
        // Enter animation 0 means none; the closing animation plays as this activity leaves.
        overridePendingTransition(0, R.anim.search_history_dialog_close);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending message and runnable, so no search timeout, playback
        // timeout or delayed dismiss runs after destruction.
        mPlayDeviceHandler.removeCallbacksAndMessages(null);
        // Releases the DIS data manager that the cases share.
        mDisDataManager.release();
        super.onDestroy();
    }

    /**
     * Reached through MSG_PLAY_VIDEO_FAILED, sent either by a non-zero projection result or by the
     * playback timeout; any dismissal finishes the activity.
     */
    private void showFailedDialog() {
        Logger.info(TAG, "showFailedDialog: TP projection fail");
        // The playing dialog is closed first so that the failure message replaces it.
        DialogUtils.dismissDialog(mOnPlayingDialog, this);
        mPlayFailedDialog = new AlertDialog.Builder(this).setMessage(getResources()
                .getString(R.string.play_failed))
                .setPositiveButton(R.string.txt_known, (dialog, which) -> {
                    DialogUtils.dismissDialog(mPlayFailedDialog, this);
                    finish();
                })
                .setOnDismissListener(dialog -> finish())
                .create();
        showDialog(mPlayFailedDialog);
        // Reports event 1316 with the video type, for example {videoType:"movie"}.
        AnalyticsHelper.reportEvent(AppContext.getContext(), 1316,
                String.format(Locale.ENGLISH, VIDEO_TYPE, mVideoType));
        Logger.debug(TAG, "showDeviceListDialog: " + BIG_DATA_REPORT
                + 1316
                + String.format(Locale.ENGLISH, VIDEO_TYPE, mVideoType));
        // Cancels the playback timeout so that it cannot send a second failure message.
        mPlayDeviceHandler.removeCallbacks(mExecuteTvPlayTimeOutRunnable);
    }

    /**
     * Reached through MSG_PLAY_VIDEO_SUCCESSFUL after a zero result; replaces the playing dialog
     * with a success message and reports event 1315.
     */
    private void showPlaySuccessDialog() {
        Logger.info(TAG, "showPlaySuccessDialog: TP projection Success");
        DialogUtils.dismissDialog(mOnPlayingDialog, this);
        mPlaySuccessDialog = new PlayDeviceDialog(TvProjectionDialogActivity.this);
        mPlaySuccessDialog.setCallback(new PlayDeviceDialog.CallBack() {
            @Override
            public void dismiss() {
                finish();
            }

            @Override
            public void dismissDelay() {
                // The dismissal is posted 2000 ms later on the same handler, so onDestroy's
                // removeCallbacksAndMessages drops it if the activity goes first.
                if (mPlayDeviceHandler != null) {
                    mPlayDeviceHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.dismissDialog(mPlaySuccessDialog, TvProjectionDialogActivity.this);
                        }
                    }, DIALOG_DISMISS_DELAY_TIME);
                }
            }
        });
        // Any dismissal of the success dialog ends the activity.
        mPlaySuccessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        mPlaySuccessDialog.setMessage(getResources().getString(R.string.play_successfully));
        showDialog(mPlaySuccessDialog);
        AnalyticsHelper.reportEvent(AppContext.getContext(), 1315,
                String.format(Locale.ENGLISH, VIDEO_TYPE, mVideoType));
        Logger.debug(TAG, "showDeviceListDialog: " + BIG_DATA_REPORT
                + 1315
                + String.format(Locale.ENGLISH, VIDEO_TYPE, mVideoType));
    }

    /**
     * Shows a dialog only while DialogUtils reports the activity valid, so steps arriving after
     * the activity has finished show nothing.
     */
    private void showDialog(Dialog dialog) {
        if (!DialogUtils.isInvalidActivity(this)) {
            dialog.show();
        }
    }

    /**
     * Shown when getHmsInformation returns a non-zero status. Event 1320 is reported with
     * Confirm:0 when the prompt is shown, Confirm:1 when the user chooses login and Confirm:2 on
     * cancel; every path then finishes the activity.
     */
    private void showUserLoginDialog(int hmsErrorCode,Intent intent) {
        Logger.info(TAG, "User not login");
        mUserLoginDialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.login_title))
                .setMessage(getResources().getString(R.string.login_message))
                .setPositiveButton(R.string.login, (dialog, which) -> {
                    AnalyticsHelper.reportEvent(AppContext.getContext(), 1320,
                            String.format(Locale.ENGLISH, VIDEO_TYPE_CONFIRM_OK, mVideoType));
                    Logger.debug(TAG, BIG_DATA_REPORT + 1320
                            + String.format(Locale.ENGLISH, VIDEO_TYPE_CONFIRM_OK, mVideoType));
                    DialogUtils.dismissDialog(mUserLoginDialog, this);
                    // The status code doubles as the request code for the login intent.
                    jumpToLoginPage(hmsErrorCode, intent);
                    finish();
                })
                .setNegativeButton(R.string.btn_cancel, (dialog, whichButton) -> {
                    AnalyticsHelper.reportEvent(AppContext.getContext(), 1320,
                            String.format(Locale.ENGLISH, VIDEO_TYPE_CONFIRM_CANCEL, mVideoType));
                    Logger.debug(TAG, BIG_DATA_REPORT + 1320
                            + String.format(Locale.ENGLISH, VIDEO_TYPE_CONFIRM_CANCEL, mVideoType));
                    finish();
                })
                .setOnDismissListener(dialog -> finish())
                .create();
        AnalyticsHelper.reportEvent(AppContext.getContext(), 1320,
                String.format(Locale.ENGLISH, VIDEO_TYPE_CONFIRM_TIMEOUT, mVideoType));
        Logger.debug(TAG, "BDReport: " + 1320
                + String.format(Locale.ENGLISH, VIDEO_TYPE_CONFIRM_TIMEOUT, mVideoType));
        showDialog(mUserLoginDialog);
    }

    /**
     * Starts the given login intent for a result, using the status code as the request code; a
     * null intent starts nothing and returns false.
     */
    private boolean jumpToLoginPage(int hmsErrorCode, Intent intent) {
        Logger.info(TAG, "HMS login statusCode: " + hmsErrorCode);
        if (intent == null) {
            Logger.error(TAG, "SignInForeground error");
            return false;
        }
        startActivityForResult(intent, hmsErrorCode);
        return true;
    }

    /**
     * Replaces the device dialog when no list has arrived within 30 s. Retry rebuilds the search
     * dialog and restarts both the search and its timeout, while cancel or back finishes the
     * activity.
     */
    private void showSearchDeviceTimeOutDialog() {
        DialogUtils.dismissDialog(mDeviceSelectionDialog, this);
        mSearchDeviceTimeOutDialog = new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.search_device_timeout))
                .setNegativeButton(getResources().getString(R.string.btn_cancel), (dialog, which) -> {
                    DialogUtils.dismissDialog(mSearchDeviceTimeOutDialog, this);
                    AnalyticsHelper.reportEvent(AppContext.getContext(), 1317,
                            String.format(Locale.ENGLISH, VIDEO_TYPE_CONFIRM_CANCEL, mVideoType));
                    Logger.debug(TAG, "s" + BIG_DATA_REPORT + 1317
                            + String.format(Locale.ENGLISH, VIDEO_TYPE_CONFIRM_CANCEL, mVideoType));
                    finish();
                })
                .setPositiveButton(getResources().getString(R.string.retry), (dialog, which) -> {
                    Logger.info(TAG, "user click retry.");
                    AnalyticsHelper.reportEvent(AppContext.getContext(), 1317,
                            String.format(Locale.ENGLISH, VIDEO_TYPE_CONFIRM_OK, mVideoType));
                    Logger.debug(TAG, BIG_DATA_REPORT + 1317
                            + String.format(Locale.ENGLISH, VIDEO_TYPE_CONFIRM_OK, mVideoType));
                    DialogUtils.dismissDialog(mSearchDeviceTimeOutDialog, this);
                    showDeviceSearchingDialog();
                })
                .setOnKeyListener((dialog, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        finish();
                    }
                    // Returning true consumes every key, so only back has any effect.
                    return true;
                })
                .create();
        Logger.info(TAG, "mSearchDeviceTimeOutDialog: search device timeout.");
        showDialog(mSearchDeviceTimeOutDialog);
        // Event 1317 with Confirm:0 marks that the timeout dialog is being shown.
        AnalyticsHelper.reportEvent(AppContext.getContext(), 1317,
                String.format(Locale.ENGLISH, VIDEO_TYPE_CONFIRM_TIMEOUT, mVideoType));
        Logger.debug(TAG, BIG_DATA_REPORT + 1317
                + String.format(Locale.ENGLISH, VIDEO_TYPE_CONFIRM_TIMEOUT, mVideoType));
    }

    /**
     * Shows the waiting dialog, posts the projection to run after the current message, and arms
     * the 6 s timeout. A position outside the list sends a null bean to projectSelectDevice.
     */
    private void showOnPlayingDialog(int devicePosition) {
        Logger.info(TAG, "showOnPlayingDialog");
        View onPlaying = LayoutInflater.from(this).inflate(R.layout.on_playing_dialog, null);
        mOnPlayingDialog = new PlayDeviceDialog(TvProjectionDialogActivity.this);
        mOnPlayingDialog.setView(onPlaying);
        mOnPlayingDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
            return true;
        });
        showDialog(mOnPlayingDialog);
        mPlayDeviceHandler.post(() -> {
            ExecuteDeepLinkCommandDataBean bean = null;
            if (mDeviceProfileList != null) {
                int deviceListSize = mDeviceProfileList.size();
                if (devicePosition >= 0 && devicePosition < deviceListSize) {
                    bean = mDeviceProfileList.get(devicePosition);
                }
            }
            // Cleared on each attempt so that this attempt's result is accepted until its own
            // timeout fires.
            mIsExecuteTimeout = false;
            mVideoPlayCase.projectSelectDevice(bean, mDisRequestExecuteDeepLinkCallback);
        });
        // Runs mExecuteTvPlayTimeOutRunnable unless onResult or showFailedDialog removes it first.
        mPlayDeviceHandler.postDelayed(mExecuteTvPlayTimeOutRunnable, EXECUTE_TV_PLAY);
    }

    /**
     * Runs on MSG_RECEIVED_ALL_DEVICE_LIST, which the search sends only for a non-empty list.
     * Fills the list inside the current mDialogView, cancels the search timeout and sizes the list
     * to at most five rows.
     */
    private void showDeviceListDialog() {
        Logger.info(TAG, "showDeviceListDialog");
        PlayDeviceAdapter adapter = new PlayDeviceAdapter(this, R.layout.play_device_item, mDeviceProfileList);
        ListView playDeviceListView = mDialogView.findViewById(R.id.play_device_list_view);
        // Looked up again because mDialogView may have been inflated anew since onCreate.
        mTitleProgressBar = mDialogView.findViewById(R.id.title_process);
        playDeviceListView.setAdapter(adapter);
        mTitleProgressBar.setVisibility(View.INVISIBLE);
        // Stops the 30 s timeout now that a list is showing.
        mPlayDeviceHandler.removeMessages(MSG_SEARCH_DEVICE_TIME_OUT);
        // Event 1312 carries the device count, for example {quantity:"3"}.
        AnalyticsHelper.reportEvent(AppContext.getContext(), 1312,
                String.format(Locale.ENGLISH, "{quantity:\"%s\"}", mDeviceProfileList.size()));
        Logger.debug(TAG, BIG_DATA_REPORT + 1312
                + String.format(Locale.ENGLISH, "{quantity:\"%s\"}", mDeviceProfileList.size()));
        // A tap closes the device dialog and sends MSG_ON_PLAY_VIDEO with the row index in arg1,
        // so the prerequisite check runs again before projecting.
        playDeviceListView.setOnItemClickListener((parent, view, position, id) -> {
            ExecuteDeepLinkCommandDataBean bean = mDeviceProfileList.get(position);
            // Blanks the chosen bean's device name inside the shared list; the bean at that
            // position is later passed to projectSelectDevice.
            bean.setDeviceName("");
            mDeviceSelectionDialog.dismiss();

            Message message = Message.obtain();
            message.arg1 = position;
            message.what = MSG_ON_PLAY_VIDEO;
            mPlayDeviceHandler.sendMessage(message);
            // Event 1313 reports the video type, the list size and the tapped bean's distance
            // type.
            AnalyticsHelper.reportEvent(AppContext.getContext(), 1313,
                    String.format(Locale.ENGLISH, "{videoType:\"%s\", quantity:\"%s\", field:\"%s\"}",
                            mVideoType,mDeviceProfileList.size(), bean.getDistanceType()));
            Logger.debug(TAG, BIG_DATA_REPORT + 1313
                    + String.format(Locale.ENGLISH, "{videoType:\"%s\", quantity:\"%s\", field:\"%s\"}", mVideoType,mDeviceProfileList.size(), bean.getDistanceType()));
        });

        // Five rows is the height cap; with more devices the list scrolls.
        setListViewHeightBaseOnChildren(playDeviceListView, LIST_VIEW_MAX_DEVICE_COUNT);

        // Hiding the searching text here is what the cancel button later reads as state 2.
        if (!mDeviceProfileList.isEmpty()) {
            mTitleProgressBar.setVisibility(View.GONE);
            mSearchDeviceText.setVisibility(View.GONE);
            playDeviceListView.setVisibility(View.VISIBLE);
        } else {
            mTitleProgressBar.setVisibility(View.VISIBLE);
            mSearchDeviceText.setVisibility(View.VISIBLE);
            playDeviceListView.setVisibility(View.GONE);
        }
    }

    /**
     * Asks GetAllDeviceListCase for devices. A null or empty result changes nothing and leaves the
     * 30 s timeout to show the timeout dialog. A non-empty result replaces mDeviceProfileList and
     * is passed on by message, so the list dialog is built on the handler's thread.
     */
    private Runnable mSearchDeviceRunnable = new Runnable() {
        @Override
        public void run() {
            mGetAllDeviceListCase.getAllDeviceList((deviceList) -> {
                if (deviceList == null || deviceList.size() == 0) {
                    Logger.debug(TAG, "deviceList from HiTouch Cloud is null or empty.");
                } else {
                    mDeviceProfileList = deviceList;
                    mPlayDeviceHandler.sendEmptyMessage(MSG_RECEIVED_ALL_DEVICE_LIST);
                }
            });
        }
    };

    /**
     * Inflates a fresh dialog view for each search and shows it with the searching text visible.
     * Starts the search at once and schedules MSG_SEARCH_DEVICE_TIME_OUT 30 s later. Cancel and
     * back both remove these two pending items before finishing.
     */
    private void showDeviceSearchingDialog() {
        Logger.info(TAG, "showDeviceSearchingDialog");
        mDialogView = LayoutInflater.from(this).inflate(R.layout.play_device_dialog, null);
        mSearchDeviceText = mDialogView.findViewById(R.id.search_video);
        mSearchDeviceText.setVisibility(View.VISIBLE);

        mDeviceSelectionDialog = new AlertDialog.Builder(this)
                .setView(mDialogView)
                .setNegativeButton(getResources().getString(R.string.btn_cancel), (dialog, which) -> {
                    mPlayDeviceHandler.removeCallbacks(mSearchDeviceRunnable);
                    mPlayDeviceHandler.removeMessages(MSG_SEARCH_DEVICE_TIME_OUT);

                    // Visible text means no list has been shown, which is reported as state 1;
                    // otherwise state 2 is reported with the device count, for example
                    // {videoType:"movie", state:"2", quantity:"3"}.
                    if (mSearchDeviceText.getVisibility() == View.VISIBLE) {
                        String height = String.format(Locale.ENGLISH, "{videoType:\"%s\", state:\"%s\"}", mVideoType, "1");
                        AnalyticsHelper.reportEvent(AppContext.getContext(), 1314,
                                height);
                        Logger.debug(TAG, BIG_DATA_REPORT + 1314
                                + height);
                    } else {
                        String height = String.format(Locale.ENGLISH, "{videoType:\"%s\", state:\"%s\", quantity:\"%s\"}",
                                mVideoType,"2", mDeviceProfileList.size());
                        AnalyticsHelper.reportEvent(AppContext.getContext(), 1314,
                                height);
                        Logger.debug(TAG, BIG_DATA_REPORT + 1314
                                + height);
                    }
                    finish();
                })
                .setOnKeyListener((dialog, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mPlayDeviceHandler.removeCallbacks(mSearchDeviceRunnable);
                        mPlayDeviceHandler.removeMessages(MSG_SEARCH_DEVICE_TIME_OUT);
                        finish();
                    }
                    // Consumes every key, so only back acts.
                    return true;
                })
                .create();
        showDialog(mDeviceSelectionDialog);
        mPlayDeviceHandler.post(mSearchDeviceRunnable);
        mPlayDeviceHandler.sendEmptyMessageDelayed(MSG_SEARCH_DEVICE_TIME_OUT, SEARCH_DEVICE_TIME_OUT);
    }

    /**
     * Shown when prerequisiteChecking finds no network; event 1318 is reported on show, and any
     * dismissal finishes the activity.
     */
    private void showNoNetworkDialog() {
        mNoNetworkDialog = new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.noNetwork_toast))
                .setPositiveButton(R.string.txt_known, (dialog, which) -> {
                    DialogUtils.dismissDialog(mNoNetworkDialog, this);
                    finish();
                })
                .setOnDismissListener(dialog -> finish())
                .create();
        AnalyticsHelper.reportEvent(AppContext.getContext(), 1318,
                String.format(Locale.ENGLISH, VIDEO_TYPE, mVideoType));
        Logger.debug(TAG, BIG_DATA_REPORT + 1318
                + String.format(Locale.ENGLISH, VIDEO_TYPE, mVideoType));
        showDialog(mNoNetworkDialog);
    }

    /**
     * Shown when isHiAiSwitchOn is false. Event 1319 uses Confirm:0 on show, Confirm:2 on cancel
     * and Confirm:1 in the settings listener; dismissal finishes only while the activity is still
     * valid.
     */
    private void showSmartLearningNoticeDialog() {
        mSmartLearningNoticeDialog = new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.dialog_hiai_message))
                .setTitle(getResources().getString(R.string.dialog_hiai_title))
                .setNegativeButton(getResources().getString(R.string.btn_cancel), (dialog, which) -> {
                    AnalyticsHelper.reportEvent(AppContext.getContext(), 1319,
                            String.format(Locale.ENGLISH, VIDEO_TYPE_CONFIRM_CANCEL, mVideoType));
                    Logger.debug(TAG, BIG_DATA_REPORT + 1319
                            + String.format(Locale.ENGLISH, VIDEO_TYPE_CONFIRM_CANCEL, mVideoType));
                    finish();
                })
                .setPositiveButton(getResources().getString(R.string.dialog_hiai_settings),
                        mSmartLearningDialogPositiveListener)
                .setOnDismissListener(dialog -> {
                    if (!DialogUtils.isInvalidActivity(TvProjectionDialogActivity.this)) {
                        finish();
                    }
                })
                .create();
        Logger.info(TAG, "showSmartLearningNoticeDialog");
        AnalyticsHelper.reportEvent(AppContext.getContext(), 1319,
                String.format(Locale.ENGLISH, VIDEO_TYPE_CONFIRM_TIMEOUT, mVideoType));
        Logger.debug(TAG, BIG_DATA_REPORT + 1319
                + String.format(Locale.ENGLISH, VIDEO_TYPE_CONFIRM_TIMEOUT, mVideoType));
        showDialog(mSmartLearningNoticeDialog);
    }

    /**
     * Opens a settings screen whose action and package depend on isEmuiElevenOrHigher, then
     * finishes. If no activity handles the intent, the error is logged and finish is not called
     * here.
     */
    private DialogInterface.OnClickListener mSmartLearningDialogPositiveListener =
            new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                AnalyticsHelper.reportEvent(AppContext.getContext(), 1319,
                        String.format(Locale.ENGLISH, VIDEO_TYPE_CONFIRM_OK, mVideoType));
                Logger.debug(TAG, BIG_DATA_REPORT + 1319
                        + String.format(Locale.ENGLISH, VIDEO_TYPE_CONFIRM_OK, mVideoType));
                Intent intent = new Intent();
                intent.setAction(HiTouchEnvironmentUtil.isEmuiElevenOrHigher() ? "com.android.settings.action.EXTRA_APP_SETTINGS"
                        : "com.huawei.pengine.action.PENGINE_TRIGGER_SETTINGS");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setPackage(HiTouchEnvironmentUtil.isEmuiElevenOrHigher() ?  "com.huawei.hiai" : "com.huawei.pengine");
                startActivity(intent);
                finish();
            } catch (ActivityNotFoundException err) {
                Logger.error(TAG, "Activity not found exception");
            }
        }
    };

    /**
     * Builds the five use cases and three data managers and wires them together. The DIS manager
     * goes to the device list, nearby list, DIS version and play cases; the cloud manager goes to
     * the device list case; the HMS manager goes to the HMS info case. GetAllDeviceListCase also
     * receives the other three query cases.
     */
    private void initCasesAndDataManager() {
        mGetAllDeviceListCase = new GetAllDeviceListCase(this, mTvUrl);
        mGetDisNearDeviceListCase = new GetDisNearDeviceListCase();
        mGetHmsInfoCase = new GetHmsInfoCase();
        mGetDisVersionCase = new GetDisVersionCase();
        mVideoPlayCase = new VideoPlayCase();

        mDisDataManager = org.koin.java.KoinJavaComponent.get(IDisDataManager.class);
        mCloudDataManager = new CloudDataManager();
        mHmsDataManager = new HmsDataManager();
        mGetAllDeviceListCase.setCloudDataManager(mCloudDataManager);
        mGetAllDeviceListCase.setDisDataManager(mDisDataManager);
        mGetDisNearDeviceListCase.setDataManager(mDisDataManager);
        mGetHmsInfoCase.setDataManager(mHmsDataManager);
        mGetDisVersionCase.setDisDataManager(mDisDataManager);
        mVideoPlayCase.setDataManager(mDisDataManager);

        mGetAllDeviceListCase.setGetHmsInfoCase(mGetHmsInfoCase);
        mGetAllDeviceListCase.setGetDisNeatDeviceListCase(mGetDisNearDeviceListCase);
        mGetAllDeviceListCase.setGetDisVersionCase(mGetDisVersionCase);
    }

    /**
     * Sets the list height to the sum of the measured row heights plus dividers, counting at most
     * maxCount rows. With 7 rows of 48 px, 2 px dividers and maxCount 5, the height is 5 × 48 + 4
     * × 2 = 248; with 3 rows it is 3 × 48 + 2 × 2 = 148. A null list or adapter leaves the layout
     * unchanged.
     */
    private void setListViewHeightBaseOnChildren(ListView listView, int maxCount) {
        if (listView == null) {
            return;
        }
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (listAdapter.getCount() > maxCount) {
            int totalHeight = LIST_ITEM_HEIGTH;
            for (int i = 0; i < maxCount; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                // A row the adapter does not build adds no height.
                if (listItem == null) {
                    continue;
                }
                listItem.measure(LIST_ITEM_WIDTH, LIST_ITEM_HEIGTH);
                totalHeight += listItem.getMeasuredHeight();
            }
            // Dividers sit only between rows, hence maxCount - 1.
            totalHeight += listView.getDividerHeight() * (maxCount - LIST_ITEM_COUNT_CUT);
            params.height = totalHeight;
        } else {
            int totalHeight = LIST_ITEM_HEIGTH;
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                if (listItem == null) {
                    continue;
                }
                listItem.measure(LIST_ITEM_WIDTH, LIST_ITEM_HEIGTH);
                totalHeight += listItem.getMeasuredHeight();
            }
            totalHeight += listView.getDividerHeight() *(listAdapter.getCount() - LIST_ITEM_COUNT_CUT);
            params.height = totalHeight;
        }

        // Setting the params again requests a new layout with the fixed height.
        listView.setLayoutParams(params);
    }

    /**
     * Result of the first check: status 0 starts the device search, and any other code opens the
     * login prompt with the returned intent.
     */
    private GetHmsInfoCase.HmsInfoCaseCallback mHmsCallbackForClickTvPlay =
            (statusCode, hmsUid, openId, intent) -> {
        if (statusCode == 0) {
            showDeviceSearchingDialog();
            Logger.info(TAG, "show Device searching dialog.");
        } else {
            showUserLoginDialog(statusCode,intent);
        }
    };

    /**
     * Result of the check after a device tap: status 0 starts projecting to mChosenDevicePosition,
     * and any other code opens the login prompt.
     */
    private GetHmsInfoCase.HmsInfoCaseCallback mHmsCallbackForClickDevice =
            (statusCode, hmsUid, openId, intent) -> {
        if (statusCode == 0 ) {
            showOnPlayingDialog(mChosenDevicePosition);
        } else {
            showUserLoginDialog(statusCode,intent);
        }
    };

    /**
     * Projection result from VideoPlayCase. Results arriving after the timeout are dropped.
     * Otherwise the timeout is cancelled; errorCode 0 sends the success message, and any other
     * code closes the playing dialog and sends the failure message.
     */
    private VideoPlayCase.ExecuteCallback mDisRequestExecuteDeepLinkCallback = new VideoPlayCase.ExecuteCallback() {
        @Override
        public void onResult(int errorCode, String resultData) {
            if (mIsExecuteTimeout) {
                Logger.error(TAG,"onResult: DIS return back late.");
                return;
            }
            // Removing the timeout first keeps it from reporting a second outcome.
            mPlayDeviceHandler.removeCallbacks(mExecuteTvPlayTimeOutRunnable);
            if (errorCode == 0) {
                Logger.info(TAG, "onResult: MSG_PLAY_VIDEO_SUCCESSFUL. resultData："+resultData);
                mPlayDeviceHandler.sendEmptyMessage(MSG_PLAY_VIDEO_SUCCESSFUL);
            } else {
                Logger.info(TAG, "onResult: MSG_PLAY_VIDEO_FAILED. resultData："+resultData);
                DialogUtils.dismissDialog(mOnPlayingDialog, TvProjectionDialogActivity.this);
                mPlayDeviceHandler.sendEmptyMessage(MSG_PLAY_VIDEO_FAILED);
            }
        }
    };

    // Reports a failed projection when the device does not answer in time; late answers are then ignored.
    private Runnable mExecuteTvPlayTimeOutRunnable = () -> {
        Logger.info(TAG, "run: mExecuteTvPlayTimeOutRunnable, MSG_PLAY_VIDEO_FAILED");
        if (!mIsExecuteTimeout) {
            // The failure message reaches showFailedDialog, which closes the playing dialog and
            // removes this runnable.
            mPlayDeviceHandler.sendEmptyMessage(MSG_PLAY_VIDEO_FAILED);
            mIsExecuteTimeout = true;
        }
    };

}
