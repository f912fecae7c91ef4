/*
 * Builds, ranks and launches the list of apps that can receive shared plain text. initAppInfo asks
 * the package manager for ACTION_SEND text/plain activities, drops unexported, permission-gated
 * and blacklisted ones, and appends a calendar entry. It then restores click counts and click
 * times saved in SharedPreferences. getAppInfoList sorts that list by use and a fixed preference
 * order, trims it to MAX_SIZE and turns only the @Expose fields into JSON. jumpRecommendApp finds
 * an entry by the appId taken from that JSON, sends the text to its activity and stores the
 * updated click statistics; initAppInfo and getAppInfoList both hold GET_APP_LOCK while touching
 * the list.
 */
package com.huawei.hitouch.textdetectmodule.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.huawei.hitouch.cardprocessmodule.utils.ActivityUtil;
import com.huawei.hitouch.hitouchcommon.common.util.BitmapUtil;
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil;
import com.huawei.hitouch.textdetectmodule.R;
import com.huawei.base.log.Logger;
import com.huawei.scanner.commonutil.ResourceUtil;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * 该类用于管理分享、发送内容到某些App的逻辑，主要功能包括三个：
 * 1、获取本系统分享、发送内容时可以跳转的App列表
 * 2、根据映射表与使用记录，限制显示APP的个数，并进行优先级排序
 * 3、跳转到某个特定APP
 * 注意：Card端传入的标识符等于此类中产生的标识符。
 */
public class RecommendAppUtil {

    private static final String TAG = "RecommendAppUtil";

    private static final String HUAWEI_HEALTH = "com.huawei.health";

    private static final String TOUTIAO_PACKAGE_NAME = "com.ss.android.article.news";

    private static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";

    private static final String TAOBAO_PACKAGE_NAME = "com.taobao.taobao";

    private static final String MOBILEQQ_PACKAGE_NAME = "com.tencent.mobileqq";

    private static final String JINGDONG_PACKAGE_NAME = "com.jingdong.app.mall";

    private static final String MESSAGE_PACKAGE_NAME = "com.android.mms";

    private static final String QQBROWSER_PACKAGE_NAME = "com.tencent.mtt";

    private static final String NOTEPAD_PACKAGE_NAME_NEW = "com.huawei.notepad";

    private static final String NOTEPAD_PACKAGE_NAME_OLD = "com.example.android.notepad";

    private static final String TRANSLATOR_PACKAGE_NAME = "com.microsoft.translator";

    private static final String CALENDAR_PACKAGE_NAME_OLD = "com.android.calendar";

    private static final String CALENDAR_PACKAGE_NAME_NEW = "com.huawei.calendar";

    /**
     * Evaluated once when the class initializes, so the application context must already be
     * available then; the new calendar package is chosen when installed, otherwise the old one,
     * and this one value feeds the default order, the synthetic calendar entry and the extra title
     * in jumpRecommendApp.
     */
    private static final String CALENDAR_PACKAGE_NAME = getCalendarPackageName();

    private static final String CALENDAR_CLASS_NAME = "com.android.calendar.EditEventActivity";

    private static final String MOBILEQQ_SEND_FRIEND_CLASS_NAME = "com.tencent.mobileqq.activity.JumpActivity";

    private static final String WECHAT_CLASS_NAME = "com.tencent.mm.ui.tools.ShareImgUI";

    private static final String TAOBAO_CLASS_NAME = "com.taobao.search.sf.MainSearchResultActivity";

    private static final String UCBROWSER_PACKAGE_NAME = "com.UCMobile";

    /**
     * Label of the synthetic calendar entry, read from resources with an English fallback.
     */
    private static final String CALENDAR_NAME = ResourceUtil.getStringOrDefault(R.string.new_calendar_event, "New Event");

    private static final String SEPARATOR = " , ";

    private static final String CLOUD_WFDFT = "com.huawei.android.wfdft";

    private static final String HUAWEI_BEAM = "com.android.nfc";

    private static final String HUAWEI_SHARE = "com.huawei.android.instantshare";

    private static final String BLUE_TOOTH = "com.android.bluetooth";

    private static final String WLAN_HIDISK = "com.huawei.hidisk";

    /**
     * Created lazily on the first getInstance call and kept afterwards.
     */
    private static RecommendAppUtil sInstance;

    private static final Object LOCK = new Object();

    /**
     * Guards replacement of mAppList in initAppInfo and its sorting and serialization in
     * getAppInfoList.
     */
    private static final Object GET_APP_LOCK = new Object();

    /**
     * SharedPreferences file holding the whole list with click statistics, written by
     * saveAllAppInfo and read by readAppInfoFromSharedPreferences.
     */
    private static final String APP_SHARED_PREFERENCES_NAME = "saved_recommend_info";

    private static final String APP_INFO_JSON = "app_info_json";

    private static final int BLACKLIST_SIZE = 6;

    /**
     * Matched by package name only, so every activity of these packages is left out of the list.
     */
    private static ArrayList<String> sBlackListApp = new ArrayList<>(BLACKLIST_SIZE);
    static {
        sBlackListApp.add(WLAN_HIDISK);
        sBlackListApp.add(CLOUD_WFDFT);
        sBlackListApp.add(BLUE_TOOTH);
        sBlackListApp.add(HUAWEI_BEAM);
        sBlackListApp.add(HUAWEI_SHARE);
        sBlackListApp.add(HUAWEI_HEALTH);
    }

    // 表明该App是没有排过序的
    private static final int DEFAULT_PRIORITY = -1;

    /**
     * Upper bound on entries returned to the card; for example 35 targets are sorted and only the
     * first 30 are kept.
     */
    private static final int MAX_SIZE = 30;

    private Gson mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /**
     * Current share targets: replaced on each initAppInfo, reordered and possibly trimmed by
     * getAppInfoList, and searched by appId in jumpRecommendApp.
     */
    private List<AppInfo> mAppList = new ArrayList<>();

    /**
     * Keeps its previous content when the stored JSON is empty or yields no entries.
     */
    private List<AppInfo> mSavedAppInfoList = new ArrayList<>();

    // 默认优先排序的App，越靠前优先级越高
    private List<String> mDefaultPackageList = Arrays.asList(NOTEPAD_PACKAGE_NAME_NEW,
            NOTEPAD_PACKAGE_NAME_OLD, WECHAT_PACKAGE_NAME,
            TAOBAO_PACKAGE_NAME, MOBILEQQ_PACKAGE_NAME, MESSAGE_PACKAGE_NAME, TRANSLATOR_PACKAGE_NAME,
            CALENDAR_PACKAGE_NAME, QQBROWSER_PACKAGE_NAME, JINGDONG_PACKAGE_NAME,
            TOUTIAO_PACKAGE_NAME, UCBROWSER_PACKAGE_NAME);

    /**
     * A negative result puts object1 first, so every step below orders from higher to lower
     * priority.
     */
    private Comparator mComparator = new Comparator() {

        // 1、AppInfo count多的优先级高，
        // 2、若count相同且不是0，
        // 则根据点击时间排序，点击时间晚的优先级高
        // 3、若count为0，则根据mDefaultPackageList中的先后顺序进行排序
        // 4、若mDefaultPackageList中没有，则按照mAppList中sharedApps的顺序排序，
        // 具体排序的顺序如下：
        //  华为备忘录 > 旧版备忘录 > 微信发送给朋友 > 淘宝搜索 > QQ发送给朋友 > 信息 >
        //  Microsoft Translator > 日历 > QQ浏览器 > 京东 > 今日头条 > UC浏览器 > 其他无排序规则的。
        @Override
        public int compare(Object object1, Object object2) {
            if (!(object1 instanceof AppInfo && object2 instanceof AppInfo)) {
                return 0;
            }

            AppInfo appInfo1 = (AppInfo) object1;
            AppInfo appInfo2 = (AppInfo) object2;

            // Higher count first: if appInfo1 has 5 clicks and appInfo2 has 2, 2 - 5 = -3 and
            // appInfo1 sorts first.
            int countOrder = appInfo2.getCount() - appInfo1.getCount();
            if (countOrder != 0) {
                return countOrder;
            }

            // Reached only with equal counts; when they are nonzero the later click time sorts
            // first.
            if (appInfo2.getCount() != 0 || appInfo1.getCount() != 0) {
                return (appInfo2.getLastClickTime() - appInfo1.getLastClickTime() > 0) ? 1 : -1;
            }

            // Both counts are zero here; entries that both score -1 compare equal, and since
            // Collections.sort is stable they keep the order of the package query.
            int priority1 = getDefaultAppPriority(appInfo1);
            int priority2 = getDefaultAppPriority(appInfo2);
            return priority2 - priority1;
        }

        // Turns list position into a descending score: index 0 (new notepad) scores 12, index 11
        // (UC browser) scores 1, and unlisted packages score -1. WeChat, Taobao and QQ earn their
        // listed score only for one specific activity; their other activities also score -1.
        private int getDefaultAppPriority(AppInfo appInfo1) {
            String packageName = appInfo1.getPackageName();

            if (isWechat(appInfo1, packageName)) {
                return DEFAULT_PRIORITY;
            }

            if (isTaobao(appInfo1, packageName)) {
                return DEFAULT_PRIORITY;
            }

            if (isMobileqq(appInfo1, packageName)) {
                return DEFAULT_PRIORITY;
            }

            // DEFAULT_PRIORITY is -1, the value indexOf gives on a miss, so this test means the
            // package was found.
            int placeInDefaultPackageList = mDefaultPackageList.indexOf(packageName);
            if (placeInDefaultPackageList != DEFAULT_PRIORITY) {
                return mDefaultPackageList.size() - placeInDefaultPackageList;
            }

            return placeInDefaultPackageList;
        }

        private boolean isMobileqq(AppInfo appInfo1, String packageName) {
            if (MOBILEQQ_PACKAGE_NAME.equals(packageName) && !MOBILEQQ_SEND_FRIEND_CLASS_NAME
                    .equals(appInfo1.getClassName())) {
                Logger.debug(TAG, "非手机QQ的发送好友功能，忽略");
                return true;
            }
            return false;
        }

        private boolean isTaobao(AppInfo appInfo1, String packageName) {
            if (TAOBAO_PACKAGE_NAME.equals(packageName) && !TAOBAO_CLASS_NAME
                    .equals(appInfo1.getClassName())) {
                Logger.debug(TAG, "非淘宝的搜索功能，忽略");
                return true;
            }
            return false;
        }

        private boolean isWechat(AppInfo appInfo1, String packageName) {
            if (WECHAT_PACKAGE_NAME.equals(packageName) && !WECHAT_CLASS_NAME
                    .equals(appInfo1.getClassName())) {
                Logger.debug(TAG, "非微信的发送朋友功能，忽略");
                return true;
            }
            return false;
        }
    };

    /**
     * 这个类用来保存一个App需要用到的信息。
     */
    private static class AppInfo {

        @Expose
        private String packageName;

        private String className;

        @Expose
        private String name;

        @Expose
        private String icon;

        @Expose
        private String appId;

        /**
         * Epoch milliseconds of the last launch, 0 until the first click or restore.
         */
        private long lastClickTime;

        /**
         * Number of launches through jumpRecommendApp; the primary sort key.
         */
        private int count;

        AppInfo(String packageName, String className, String name, Bitmap icon) {
            this.packageName = packageName;
            this.className = className;
            this.name = name;
            // Holds the string that BitmapUtil.compressImage produces from the PNG-compressed
            // icon.
            this.icon = BitmapUtil.compressImage(icon, Bitmap.CompressFormat.PNG);
            // A new random id for each construction, so ids handed out before the list was rebuilt
            // no longer match anything in jumpRecommendApp.
            this.appId = UUID.randomUUID().toString();
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getAppId() {
            return appId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setIconBitmap(Bitmap icon) {
            this.icon = BitmapUtil.compressImage(icon, Bitmap.CompressFormat.PNG);
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void clicked() {
            count++;
        }

        public long getLastClickTime() {
            return lastClickTime;
        }

        public void setLastClickTime(long lastClickTime) {
            this.lastClickTime = lastClickTime;
        }

        @Override
        public String toString() {
            // Sends all fields to the debug log; the returned string is Object's default form.
            Logger.debug(TAG, " packageName: " + packageName + " ,  className: " + className + " ,  name: "
                    + name + " ,  icon: " + icon + " ,  appId: " + appId + " ,  lastClickTime: "
                    + lastClickTime + " ,  count: " + count);
            return super.toString();
        }
    }

    private RecommendAppUtil() {
        Logger.info(TAG, "RecommendAppUtil instance create");
    }

    /**
     * LOCK makes concurrent first calls end up sharing one instance.
     */
    public static RecommendAppUtil getInstance() {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new RecommendAppUtil();
            }
            return sInstance;
        }
    }

    /**
     * Returns an empty string until initAppInfo has found at least one target. The sort and trim
     * change mAppList itself, so jumpRecommendApp later searches the trimmed list.
     */
    public String getAppInfoList() {
        Logger.info(TAG, "getAppInfoList");
        synchronized (GET_APP_LOCK) {
            if (mAppList.isEmpty()) {
                return "";
            }
            sortAndSubList();
            // 只序列化@Expose字段，是为了只返回给Card端需要的字段
            return mGson.toJson(mAppList);
        }
    }

    /**
     * Must run before getAppInfoList and jumpRecommendApp; each call rebuilds the list with fresh
     * appIds.
     */
    public void initAppInfo() {
        Logger.info(TAG, "initAppInfo");
        synchronized (GET_APP_LOCK) {
            mAppList = getSystemSharedAppList();
            // Runs after the new list is assigned, because it copies saved statistics into the
            // entries of mAppList.
            handleUserInfo();
        }
    }

    private void sortAndSubList() {
        Collections.sort(mAppList, mComparator);
        if (mAppList.size() > MAX_SIZE) {
            mAppList = mAppList.subList(0, MAX_SIZE);
        }
        Logger.info(TAG, "after sort and sub size :" + mAppList.size());
    }

    private List<ResolveInfo> getShareApps() {
        Context context = HiTouchEnvironmentUtil.getAppContext();
        Intent appIntent = new Intent(Intent.ACTION_SEND, null);
        appIntent.addCategory(Intent.CATEGORY_DEFAULT);
        appIntent.setType("text/plain");

        // Flags 0 asks for all matching activities in the default category that accept plain text.
        List<ResolveInfo> sharedApps = context.getPackageManager().queryIntentActivities(appIntent, 0);
        filterAppsWithoutPermission(sharedApps);
        return sharedApps;
    }

    /**
     * Removes in place any activity that is not exported or that requires a permission this app
     * has not been granted; exported activities with no permission string stay.
     */
    private void filterAppsWithoutPermission(List<ResolveInfo> sharedApps) {
        sharedApps.removeIf(resolveInfo -> {
            boolean isExported = resolveInfo.activityInfo.exported;
            boolean isPermissionDenied = !TextUtils.isEmpty(resolveInfo.activityInfo.permission)
                    && PermissionChecker.checkSelfPermission(HiTouchEnvironmentUtil.getAppContext(),
                    resolveInfo.activityInfo.permission) != PackageManager.PERMISSION_GRANTED;
            return !isExported || isPermissionDenied;
        });
    }

    private ArrayList<AppInfo> getSystemSharedAppList() {
        ArrayList<AppInfo> appList = new ArrayList<>();
        PackageManager packageManager = HiTouchEnvironmentUtil.getAppContext().getPackageManager();
        List<ResolveInfo> sharedApps = getShareApps();
        if (sharedApps == null) {
            return appList;
        }
        for (ResolveInfo app : sharedApps) {
            // Blacklisted packages are skipped before any label or icon is loaded.
            if (sBlackListApp.contains(app.activityInfo.packageName)) {
                Logger.debug(TAG, "ignore shared app :" + app.activityInfo.packageName);
                continue;
            }
            String packageName = app.activityInfo.packageName;
            String className = app.activityInfo.name;
            String name = String.valueOf(app.loadLabel(packageManager));
            // When no bitmap can be made, AppInfo receives a null bitmap.
            Optional<Bitmap> icon = getBitmapFormDrawable(app.loadIcon(packageManager));
            appList.add(new AppInfo(packageName, className, name, icon.orElse(null)));
        }
        // The calendar entry is appended after the query results regardless of what the query
        // returned, and targets EditEventActivity.
        appList.add(getCalendarAppInfo());
        Logger.debug(TAG, "getSystemSharedAppList: " + appList.size());
        return appList;
    }

    private static String getCalendarPackageName() {
        if (ActivityUtil.hasPackageInfo(HiTouchEnvironmentUtil.getAppContext(), CALENDAR_PACKAGE_NAME_NEW)) {
            return CALENDAR_PACKAGE_NAME_NEW;
        }
        return CALENDAR_PACKAGE_NAME_OLD;
    }

    /**
     * Built with a null icon first; if the calendar package is not installed,
     * NameNotFoundException is logged and the entry is returned with that icon.
     */
    private AppInfo getCalendarAppInfo() {
        AppInfo calendar = new AppInfo(CALENDAR_PACKAGE_NAME, CALENDAR_CLASS_NAME, CALENDAR_NAME, null);
        try {
            Drawable calendarDrawable = HiTouchEnvironmentUtil.getAppContext().getPackageManager()
                    .getApplicationIcon(CALENDAR_PACKAGE_NAME);
            Optional<Bitmap> calendarIcon = getBitmapFormDrawable(calendarDrawable);
            calendar.setIconBitmap(calendarIcon.orElse(null));
        } catch (PackageManager.NameNotFoundException exception) {
            Logger.error(TAG, "PackageManager.NameNotFoundException.");
        }
        return calendar;
    }

    /**
     * A BitmapDrawable hands back its own bitmap; any other drawable is drawn into a new bitmap of
     * its intrinsic size, and a drawable without a positive intrinsic width and height yields
     * empty.
     */
    private Optional<Bitmap> getBitmapFormDrawable(Drawable drawable) {
        Bitmap result = null;
        if (drawable == null) {
            return Optional.empty();
        }
        if (drawable instanceof BitmapDrawable) {
            result = ((BitmapDrawable) drawable).getBitmap();
            return Optional.of(result);
        }

        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return Optional.empty();
        }
        // Non-opaque drawables get ARGB_8888 to keep alpha; opaque ones get RGB_565, using 2 bytes
        // per pixel instead of 4.
        result = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);

        return Optional.of(result);
    }

    /**
     * Returns false for an empty appId or text, or for an appId not in mAppList; returns true once
     * a matching entry is found, even if startActivity threw and the error was logged.
     */
    public boolean jumpRecommendApp(String appId, String parseResult) {
        boolean jumpSuccess = false;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(parseResult)) {
            return jumpSuccess;
        }

        for (AppInfo appInfo : mAppList) {
            if (appId.equals(appInfo.getAppId())) {
                Intent i = new Intent();
                // 将结果转交给原调用方
                i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                // 允许以多个任务的方式启动
                i.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // 以新文档的形式打开
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                // 将之前的活动视为栈顶
                i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);

                i.setAction(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT, parseResult);
                // The calendar target also receives the text under the "title" extra, so the new
                // event is prefilled with it.
                if (CALENDAR_PACKAGE_NAME.equals(appInfo.getPackageName())) {
                    i.putExtra("title", parseResult);
                }
                // An explicit component sends the intent straight to the chosen activity instead
                // of a chooser.
                i.setClassName(appInfo.getPackageName(), appInfo.getClassName());
                i.setType("text/plain");
                // Needed because the activity is started from the application context rather than
                // from an Activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    HiTouchEnvironmentUtil.getAppContext().startActivity(i);
                } catch (ActivityNotFoundException | SecurityException exception) {
                    Logger.error(TAG, "ActivityNotFoundException | SecurityException");
                }
                // Statistics are updated after the launch attempt, whether or not it succeeded.
                saveAppInfo(appInfo.getAppId());
                jumpSuccess = true;
                return jumpSuccess;
            }
        }

        Logger.error(TAG, "appId " + appId + "  not have correct info , ignore");
        return jumpSuccess;
    }

    /**
     * Stamps the current time, adds one to count and stores the whole list; returns false when the
     * id is empty, not found, or the save fails.
     */
    private boolean saveAppInfo(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }

        for (AppInfo item : mAppList) {
            if (appId.equals(item.getAppId())) {
                item.setLastClickTime(System.currentTimeMillis());
                item.clicked();
                return saveAllAppInfo();
            }
        }
        return false;
    }

    private boolean saveAllAppInfo() {
        if (mAppList.isEmpty()) {
            return false;
        }

        // Unlike mGson this writes every AppInfo field, including className, lastClickTime and
        // count, which handleUserInfo needs to restore.
        Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.PROTECTED).create();

        String appInfo = null;
        try {
            appInfo = gson.toJson(mAppList);
        } catch (ClassCastException exception) {
            Logger.error(TAG, "ClassCastException: java.util.ArrayList cannot be cast to com.google.gson.JsonElement");
        }

        // If serialization fails or yields nothing, the stored value is left untouched.
        if (TextUtils.isEmpty(appInfo)) {
            return false;
        }

        SharedPreferences preferences = HiTouchEnvironmentUtil.getAppContext().getSharedPreferences(
                APP_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously and returns whether the write succeeded.
        return preferences.edit().putString(APP_INFO_JSON, appInfo).commit();
    }

    private void readAppInfoFromSharedPreferences() {
        SharedPreferences sharedPreferences = HiTouchEnvironmentUtil.getAppContext()
                .getSharedPreferences(APP_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        String saveAppInfo = sharedPreferences.getString(APP_INFO_JSON, "");

        if (TextUtils.isEmpty(saveAppInfo)) {
            return;
        }

        // A plain Gson reads all fields back, including those without @Expose.
        ArrayList<AppInfo> appsInfo = new Gson().fromJson(saveAppInfo, new TypeToken<List<AppInfo>>() {
        }.getType());
        if (appsInfo != null && !appsInfo.isEmpty()) {
            mSavedAppInfoList = appsInfo;
        }
    }

    /**
     * For each saved entry, looks for the current entry with the same package and class, copies
     * its count and click time, and stops at the first match.
     */
    private void handleUserInfo() {
        readAppInfoFromSharedPreferences();
        for (AppInfo oldInfo : mSavedAppInfoList) {
            for (AppInfo currentInfo : mAppList) {
                // Pairs where either side lacks a package name are skipped.
                boolean isPackageNameNull = oldInfo.getPackageName() == null || currentInfo.getPackageName() == null;
                if (isPackageNameNull) {
                    Logger.debug(TAG, "oldInfo or currentInfo has no packageName");
                    continue;
                }
                // PackageName和ClassName均相同才认为同为一个APP
                boolean isEqual = TextUtils.equals(oldInfo.getPackageName(), currentInfo.getPackageName())
                        && TextUtils.equals(oldInfo.getClassName(), currentInfo.getClassName());
                if (isEqual) {
                    currentInfo.setLastClickTime(oldInfo.getLastClickTime());
                    currentInfo.setCount(oldInfo.getCount());
                    break;
                }
                // Logged for every current entry that is compared and does not match.
                Logger.warn(TAG, "oldInfo not equals currentInfo packageName");
            }
        }
        // Rewriting from the current list drops saved statistics for apps that are no longer share
        // targets.
        saveAllAppInfo();
    }
}
