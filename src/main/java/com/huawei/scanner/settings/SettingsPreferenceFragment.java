/*
 * Shows the settings preference list: an improvement plan switch that exists only in the China
 * version, and a cross-border switch shown only while CrossBorderPolicy reports it enabled.
 * onCreate inflates the preferences and removes what the region excludes; onResume reloads switch
 * states, attaches change listeners and resizes the list. Turning the improvement switch on before
 * the welcome guide is complete opens the guide instead of saving the value. Other changes are
 * stored through PreferenceUtil and reported to analytics, and the cross-border choice is recorded
 * through PrivacyChecker.
 */
package com.huawei.scanner.settings;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.huawei.hitouch.privacycommon.PrivacyChecker;
import com.huawei.scanner.R;
import com.huawei.scanner.activity.welcome.WelcomeGuideActivity;
import com.huawei.scanner.basicmodule.ListStyler;
import com.huawei.scanner.basicmodule.util.report.AnalyticsHelper;
import com.huawei.scanner.basicmodule.util.config.ContactInfoProvider;
import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.log.StatisticsEvents;
import com.huawei.scanner.basicmodule.util.preference.PreferenceUtil;
import com.huawei.scanner.common.AppContextHolder;
import com.huawei.scanner.privacy.CrossBorderPolicy;

import java.util.Locale;
import org.koin.java.KoinJavaComponent;

/**
 * Scanner设置页，展示提升计划按钮设置
 */
public class SettingsPreferenceFragment extends PreferenceFragment {
    private static final String TAG = "SettingsPreferenceFragment";

    private SwitchPreference checkboxPreference;

    private PreferenceScreen preferenceScreen;

    private Preference crossBorderPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        preferenceScreen = getPreferenceScreen();
        // The same key names the stored boolean that onResume reads and onImprovementToggled
        // writes.
        checkboxPreference = (SwitchPreference) findPreference("checkbox_preference");
        if (!ContactInfoProvider.isChinaVersion()) {
            // The field still holds the removed preference, so onResume checks the region again
            // rather than relying on a null check.
            preferenceScreen.removePreference(checkboxPreference);
        }
        crossBorderPreference = findPreference("cross_border_switch");
    }

    private boolean isCrossBorderEnabled() {
        CrossBorderPolicy crossBorderPolicy = new CrossBorderPolicy();
        return crossBorderPolicy.isEnabled();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume");
        if (ContactInfoProvider.isChinaVersion()) {
            // Read again on every resume; it defaults to off when nothing is stored.
            boolean checkboxValue = PreferenceUtil.getBoolean("checkbox_preference", false);
            if (checkboxPreference != null) {
                checkboxPreference.setChecked(checkboxValue);
                checkboxPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        Logger.info(TAG, "Feedback onPreferenceChange" + newValue);
                        if (newValue instanceof Boolean) {
                            onImprovementToggled((Boolean) newValue);
                        } else {
                            Logger.warn(TAG, "newValue is not boolean value");
                        }
                        // Returning true lets the switch show its new state even when the guide
                        // was opened instead of the value being saved.
                        return true;
                    }
                });
            }
        }

        setupCrossBorderPreference();

        setupListDivider();
    }

    private void setupListDivider() {
        if (getView() == null) {
            return;
        }

        // android.R.id.list is the ListView that PreferenceFragment supplies.
        final ListView listView = getView().findViewById(android.R.id.list);

        if (listView == null) {
            Logger.error(TAG, "listView is null!");
            return;
        }

        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));

        ListStyler styler = KoinJavaComponent.get(ListStyler.class);
        styler.apply(listView);
        // Posted so that it runs after layout, when listView.getWidth is known; measuring earlier
        // could use a zero width.
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (listView.getAdapter() instanceof BaseAdapter) {
                    BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
                    int totalHeight = 0;
                    // Items may be at most as wide as the list. The height spec is UNSPECIFIED,
                    // so each item reports its full height.
                    int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                            View.MeasureSpec.AT_MOST);
                    for (int i = 0; i < adapter.getCount(); i++) {
                        View listItem = adapter.getView(i, null, listView);
                        listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                        totalHeight =
                                totalHeight + listItem.getMeasuredHeight();
                    }

                    ViewGroup.LayoutParams params = listView.getLayoutParams();
                    // Fixes the list height to the sum of item heights plus one divider between
                    // each pair; for example, three items of 48 px with 2 px dividers give 144 + 2
                    // × 2 = 148 px.
                    params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
                    listView.setLayoutParams(params);
                    listView.requestLayout();
                }
            }
        });
    }

    private void setupCrossBorderPreference() {
        if (!(crossBorderPreference instanceof SwitchPreference)) {
            return;
        }
        // Removed first on every resume and added again only while the policy is enabled, so the
        // switch follows the current policy.
        preferenceScreen.removePreference(crossBorderPreference);
        if (isCrossBorderEnabled()) {
            preferenceScreen.addPreference(crossBorderPreference);
            final PrivacyChecker privacyChecker = KoinJavaComponent.get(PrivacyChecker.class);
            // The switch shows the locally stored agreement state.
            boolean checkboxValue = privacyChecker.isAgreeCrossBorderByLocal();
            ((SwitchPreference) crossBorderPreference).setChecked(checkboxValue);
            crossBorderPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    Logger.info(TAG, "crossBorder onPreferenceChange" + newValue);
                    if (newValue instanceof Boolean) {
                        if ((Boolean) newValue) {
                            privacyChecker.setUserAgreedCrossBorder();
                        } else {
                            privacyChecker.setUserDisagreedCrossBorder();
                        }
                    } else {
                        Logger.warn(TAG, "newValue is not boolean value");
                    }
                    return true;
                }
            });
        }

    }

    private void onImprovementToggled(boolean newValue) {
        // Turning on before the guide is done opens WelcomeGuideActivity with from_setting set and
        // stores nothing here. Turning off, or turning on after the guide, saves the value
        // directly.
        if (!PreferenceUtil.isGuideCompleted() && newValue) {
            Intent intent = new Intent(getActivity(), WelcomeGuideActivity.class);
            intent.putExtra("from_setting", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
        } else {
            PreferenceUtil.putBoolean("checkbox_preference", newValue);
            // The third argument is a short text such as {switch:"on"}.
            AnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                    StatisticsEvents.PrivacyEventId.OTHER_IMPROVEMENT_OPEN.getId(),
                    String.format(Locale.ENGLISH, "{switch:\"%s\"}", newValue ? "on" : "off"));
            // Turning on writes the time and version under the config keys and turning off writes
            // them under the cancel keys, so each key holds the latest time of its own action.
            PreferenceUtil.putString(newValue
                            ? "improvement_config_time"
                            : "improvement_cancel_time",
                    String.valueOf(System.currentTimeMillis()));
            PreferenceUtil.putString(newValue
                            ? "improvement_config_version" :
                            "improvement_cancel_version",
                    ContactInfoProvider.isChinaVersion()
                            ? "2019.12.03"
                            : "20191203");
        }
    }
}
