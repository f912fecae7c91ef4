/*
 * Shows a confirmation screen whose layout depends on whether the device is in the Chinese zone,
 * with agree and disagree buttons that both report to onClick. Agreeing just closes the screen.
 * Disagreeing opens a dialog whose confirm button sends a permission-protected finish broadcast,
 * overwrites a stored preference and then finishes this activity 200 ms later through the Handler
 * made in onCreate.
 */
package com.huawei.scanner.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.util.CustomConfigurationUtil;
import com.huawei.scanner.privacy.prefs.PreferenceUtil;

public class ReConfirmActivity extends Activity implements View.OnClickListener {
    private TextView mAgreeButton;

    private TextView mDisAgreeButton;

    /**
     * Created in onCreate and used only by the disagree dialog, so onClick relies on onCreate
     * having run first.
     */
    private Handler mHandler;

    /**
     * The up arrow enabled in onCreate arrives here as android.R.id.home and is handled as a back
     * press; every other item gets the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @SuppressLint("WrongViewCast")
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (CustomConfigurationUtil.isChineseZone()) {
            setContentView(R.layout.reconfirm_layout);
        } else {
            setContentView(R.layout.reconfirm_layout_amazon);
        }
        // Built on the main thread during onCreate, so posted runnables later run on the main
        // looper.
        mHandler = new Handler();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getActionBar();
        // DISPLAY_HOME_AS_UP is what makes the home item reach onOptionsItemSelected.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setTitle(R.string.scanner_notification_title);
        mDisAgreeButton = findViewById(R.id.tv_serviceTermsAcitivity_disagree);
        mAgreeButton = findViewById(R.id.tv_serviceTermsAcitivity_agree);
        // Both buttons share this listener, and onClick tells them apart by view id.
        mAgreeButton.setOnClickListener(this);
        mDisAgreeButton.setOnClickListener(this);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_serviceTermsAcitivity_agree:
                // Agreeing writes nothing and only closes the screen.
                finish();
                return;
            case R.id.tv_serviceTermsAcitivity_disagree:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.disagree_dialog_message))
                        .setTitle(getResources().getString(R.string.popwin_note_terms)).setPositiveButton(
                        R.string.accessibility_thirty_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Only receivers holding the named permission get this broadcast.
                                sendBroadcast(new Intent("SCANNER_FINISH_ACTIVITY_ACTION"),
                                        "com.huawei.scanner.permission.broadcast.PRIVATE");
                                // Replaces whatever was stored under this key with an empty
                                // string.
                                PreferenceUtil.writeString("disclaimer_confirmed_new", "");
                                // finish() runs 200 ms after the broadcast and the preference
                                // write, not at once.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 200);
                            }
                        }).setNegativeButton(R.string.accessibility_review_cancel, new DialogInterface.OnClickListener() {
                    // Cancel only dismisses the dialog and leaves the screen open.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                }).create();
                builder.show();
                return;
            default:
                return;
        }
    }
}
