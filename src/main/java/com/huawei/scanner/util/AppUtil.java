/*
 * Static helpers for a camera scanning screen: display size, rotation and density lookups, camera
 * preview and picture size selection, gallery launching, and device capability checks. initialize
 * must run first, because it stores the shared context, the portrait-ordered real screen size and
 * the density that the scaling helpers (getDimenPixel, dpToPixel, getScreenRatio, the picture-size
 * pickers) read. The current scan mode kept through setCurrentMode picks the request code
 * goToGallery starts the picker with. Widths and heights are cached in static fields on first
 * lookup and reused afterwards.
 */
package com.huawei.scanner.util;

import com.huawei.scanner.commonutil.ReflectClass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.UserHandle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.baichuan.android.R;
import com.huawei.android.util.HwNotchSizeUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppUtil {
	private static final String TAG = "Scan_AppUtil";

	/**
	 * Set by initialize and cleared by release; methods that read it directly or through
	 * getContext need initialize to have run.
	 */
	public static Context mContext;
	private static float mDisplayDensity = 0f;
	private static int sScreenWidth = 0;
	private static int sRealScreenWidth = 0;
	private static int sScreenHeight = 0;
	private static Size mScreenPixel = null;
	private static PowerManager.WakeLock mWakeLock = null;
	private static boolean mIsSecurityLauncher = false;
	private static String mCurrentMode = "";
	/**
	 * Read once when the class loads, so toBaseDimension never sees a later change.
	 */
	private static boolean sIsAutoDisplaySupported = CustomConfigurationUtil.isAutoDisplaySupported();

	public static void goToGallery(Activity activity) {
		Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		gallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		try {
			// Launches from the secure entry action first send the unlock broadcast, before the
			// picker opens.
			if (isSecurityLauncher(activity)) {
				openSecurityKeyGuard(activity);
			}
			ReportToBigData.reportModeClickGallery(getCurrentMode());
			// Each known mode gets its own request code, and any other mode, including the initial
			// empty one, falls to the last branch, so the result handler can tell which mode
			// started the pick.
			if (getCurrentMode().equals("qr_code")) {
				activity.startActivityForResult(gallery, 30000);
			} else if (getCurrentMode().equals("sweep_test")) {
				activity.startActivityForResult(gallery, 30001);
			} else if (getCurrentMode().equals("shopping")) {
				activity.startActivityForResult(gallery, 30003);
			} else {
				activity.startActivityForResult(gallery, 30002);
			}
		} catch (android.content.ActivityNotFoundException e) {
			Log.d(TAG, "ActivityNotFoundException: " + e);
			try {
				// try to startActivity from default gallery
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setType("image/*");
				getContext().startActivity(intent);
			} catch (android.content.ActivityNotFoundException e2) {
				Log.w(TAG, "ActivityNotFoundException: " + e2);
			}
		}
	}

	public static void initialize(Context context) {
		mContext = context;
		Point point = new Point();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getRealSize(point);
		// Stores the size with the shorter side as width whatever the current orientation, e.g. a
		// real size of 2340x1080 becomes Size(1080, 2340), so later width/height math assumes
		// portrait.
		if (point.y < point.x) {
			mScreenPixel = new Size(point.y, point.x);
		} else {
			mScreenPixel = new Size(point.x, point.y);
		}
		mDisplayDensity = context.getResources().getDisplayMetrics().density;
	}

	public static void release() {
		mContext = null;
	}

	public static Context getContext() {
		return mContext;
	}

	public static int getDisplayRotation() {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int rotation = 0;
		switch (display.getRotation()) {
		case Surface.ROTATION_0:
			rotation = 0;
			break;
		case Surface.ROTATION_90:
			// When the configuration already reports landscape, the 90 and 270 rotations collapse
			// to 0; only the 180 rotation is passed on unchanged.
			if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				rotation = 0;
			} else {
				rotation = 90;
			}
			break;
		case Surface.ROTATION_180:
			rotation = 180;
			break;
		case Surface.ROTATION_270:
			if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				rotation = 0;
			} else {
				rotation = 270;
			}
			break;
		default:
			break;
		}
		return rotation;
	}

	public static Point getDefaultDisplaySize(Point point) {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getSize(point);
		Log.d(TAG, "getDefaultDisplaySize : " + point.toString());
		return point;
	}

	public static Size getScreenPixel() {
		return mScreenPixel;
	}

	// screen height without the notch, scaled to a 1080 wide screen, divided by the width
	public static double getScreenRatio() {
		// The notch term uses integer division before the double cast, e.g. width 720 and notch 80
		// give 80*720/1080 = 53, not 53.33.
		double ratio = (double) (mScreenPixel.getHeight()
				- HwNotchSizeUtil.getNotchHeight() * mScreenPixel.getWidth() / 1080) / mScreenPixel.getWidth();

		// On notched screens a ratio within 0.002 of the preview ratio is snapped to it exactly,
		// so later comparisons against that constant match.
		if (HwNotchSizeUtil.hasNotchInScreen() && (Math.abs(ratio - ConstantValue.PREVIEW_RATIO) <= 0.002)) {
			ratio = ConstantValue.PREVIEW_RATIO;
		}
		Log.d(TAG, "getScreenRatio : " + ratio + "|mScreenPixel:" + mScreenPixel.toString());
		return ratio;
	}

	public static int getScreenScanHeight() {
		// The design width in dp times the screen ratio gives the design height in dp, which is
		// converted to pixels and then reduced by the scaled top-bar dimensions.
		float displayHeight = AppUtil.getContext().getResources().getInteger(R.integer.screen_width_dp);
		displayHeight *= (float) AppUtil.getScreenRatio();
		int pixelHeight = dpToPixel(displayHeight);
		int flashMarginTop = (int) AppUtil.getDimenPixel(R.dimen.flash_margin_top);
		int flashImageSize = (int) AppUtil.getDimenPixel(R.dimen.flash_image_size);
		int actionBarHeight = (int) AppUtil.getDimenPixel(R.dimen.new_action_bar_height);
		int topBarMarginBottom = (int) AppUtil.getDimenPixel(R.dimen.top_bar_margin_bottom);
		int actionHeight = pixelHeight - flashMarginTop - flashImageSize - actionBarHeight - topBarMarginBottom;
		Log.d(TAG, "getScreenScanHeight:" + actionHeight);
		return actionHeight;
	}

	/**
	 * Converts a resource dimension to dp using the cached density, then scales it by real screen
	 * width over the design width, e.g. 48px at density 3 is 16dp, and with width 1080 and a
	 * design width of 360 that gives 16*1080/360 = 48.
	 */
	public static float getDimenPixel(int id) {
		float dimension = mContext.getResources().getDimension(id);
		float actionDimen = dimension / mDisplayDensity;
		float screenDp = AppUtil.getContext().getResources().getInteger(R.integer.screen_width_dp);
		actionDimen = (actionDimen * mScreenPixel.getWidth()) / screenDp;
		return actionDimen;
	}

	public static int dpToPixel(float dp) {
		return Math.round(mDisplayDensity * dp);
	}

	/**
	 * A value of 0 means not yet cached. getRealScreenWidth keeps a separate cache of the real
	 * width.
	 */
	public static int getScreenWidth(Context context) {
		// The first result is kept for the life of the process, so a later rotation or size change
		// is not reflected.
		if (sScreenWidth != 0) {
			return sScreenWidth;
		} else {
			DisplayMetrics metric = new DisplayMetrics();
			Point point = new Point();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			display.getMetrics(metric);
			display.getRealSize(point);
			sScreenWidth = metric.widthPixels;
			return sScreenWidth;
		}
	}

	public static int getRealScreenWidth(Context context) {
		if (sRealScreenWidth != 0) {
			return sRealScreenWidth;
		} else {
			DisplayMetrics metric = new DisplayMetrics();
			Point point = new Point();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			display.getRealMetrics(metric);
			display.getRealSize(point);
			sRealScreenWidth = metric.widthPixels;
			return sRealScreenWidth;
		}
	}

	public static int getRealScreenHeight(Context context) {
		// Caches in its own field, separate from the two width caches.
		if (sScreenHeight != 0) {
			return sScreenHeight;
		} else {
			DisplayMetrics metric = new DisplayMetrics();
			Point point = new Point();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			display.getRealMetrics(metric);
			display.getRealSize(point);
			sScreenHeight = metric.heightPixels;
			return sScreenHeight;
		}
	}

	public static int getCameraDisplayOrientation(int displayOrientation, int cameraId) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int degrees = displayOrientation;
		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Front camera: add the display rotation, then mirror, e.g. sensor 270 and display 0
			// give (360-270)%360 = 90; back camera sensor 90 and display 0 gives (90-0+360)%360 =
			// 90.
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360; // compensate the mirror
		} else { // back-facing
			result = (info.orientation - degrees + 360) % 360;
		}
		return result;
	}

	// pick 2M picture size
	public static Camera.Size get2MPictureSize(List<Camera.Size> sizes) {
		Camera.Size find2MSize = null;
		for (Camera.Size size : sizes) {
			Log.d(TAG, "get2MPictureSize:" + size.width + "x" + size.height);
			// Only exact 1600x1200 or 1200x1600 match, the first in list order wins, and null
			// comes back when neither is present.
			if (size.width == 1600
					&& size.height == 1200) {
				find2MSize = size;
				break;
			} else if (size.width == 1200
					&& size.height == 1600) {
				find2MSize = size;
				break;
			}
		}
		return find2MSize;
	}

	/*
	 * select the minimum picture size with the target ratio that has at least as many pixels as the screen
	 */
	public static Camera.Size getMinimalPictureSizeBiggerThan2M(List<Camera.Size> sizes, double previewRatio) {
		Camera.Size smallerSize = null;
		for (Camera.Size size : sizes) {
			Log.d(TAG, "getMinimalPictureSizeBiggerThan2M:" + size.width + "x" + size.height);
			double ratio = (double) size.width / size.height;
			// Sizes more than 0.002 off the target width/height ratio are skipped.
			if (Math.abs(ratio - previewRatio) > 0.002) {
				continue;
			}

			// Sizes with fewer pixels than the stored screen area are skipped, e.g. against
			// 1080x2340 = 2,527,200 pixels.
			if (size.width * size.height - mScreenPixel.getWidth() * mScreenPixel.getHeight() < 0) {
				continue;
			}

			if (smallerSize == null) {
				smallerSize = size;
			} else {
				// Strict comparison keeps the earlier size on equal areas; null is returned when
				// no size passes both filters.
				if (smallerSize.width * smallerSize.height > size.width * size.height) {
					smallerSize = size;
				}
			}
		}
		if (smallerSize != null) {
			Log.d(TAG, "getMinimalPictureSizeBiggerThan2M" + " smallerSize:" + smallerSize.width + "x"
					+ smallerSize.height);
		}
		return smallerSize;
	}

	/**
	 * get preview size based on surface and sizes
	 * 
	 * @param targetRatio the width / height ratio the preview size should match
	 */
	public static Camera.Size getOptimalPreviewSize2(Size surfaceSize, List<Camera.Size> sizes, double targetRatio) {
		if (sizes == null) {
			return null;
		}
		Camera.Size optimalSize = null;
		double diff = Double.MAX_VALUE;
		// The target is the surface's shorter side, matched against each preview height, e.g. a
		// 1080x2340 surface targets height 1080.
		int targetHeight = MathUtil.min(surfaceSize.getWidth(), surfaceSize.getHeight());
		for (Camera.Size size : sizes) {
			Log.d(TAG, "getOptimalPreviewSize2 size:" + size.width + "x" + size.height);
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > 0.007) {
				continue;
			}
			// Among sizes within 0.007 of the ratio, the height closest to the target wins, with
			// the earlier size kept on ties.
			if (Math.abs(size.height - targetHeight) < diff) {
				optimalSize = size;
				diff = Math.abs(size.height - targetHeight);
			}
		}
		// The second pass ignores the ratio entirely, so null is returned only for an empty list.
		if (optimalSize == null) {
			Log.w(TAG, "No preview size match the aspect ratio");
			diff = Double.MAX_VALUE;
			for (Camera.Size size : sizes) {
				if (Math.abs(size.height - targetHeight) < diff) {
					optimalSize = size;
					diff = Math.abs(size.height - targetHeight);
				}
			}
		}
		if (optimalSize != null) {
			Log.d(TAG, "getOptimalPreviewSize2" + " optimalSize:" + optimalSize.width + "x" + optimalSize.height);
		}
		return optimalSize;
	}

	/**
	 * Treats values closer than 1e-7 as equal.
	 */
	public static boolean doubleEqual(double d1, double d2) {
		if (Math.abs(d1 - d2) < 1e-7) {
			return true;
		}
		return false;
	}

	public static void setIsSecurityLauncher(boolean isSecurityLauncher) {
		mIsSecurityLauncher = isSecurityLauncher;
	}

	public static boolean getIsSecurityLauncher() {
		return mIsSecurityLauncher;
	}

	/**
	 * Reads only the launching intent's action, not the flag kept by setIsSecurityLauncher.
	 */
	public static boolean isSecurityLauncher(Activity act) {
		String action = null;
		if (act.getIntent() != null) {
			action = act.getIntent().getAction();
		}
		return action != null && action.equals("android.security.action.START_APP_SECURE");
	}

	public static void openSecurityKeyGuard(Activity activity) {
		// Reads the static OWNER handle by reflection and broadcasts the unlock intent to that
		// user.
		ReflectClass reflectClass = new ReflectClass("android.os.UserHandle");
		UserHandle userHandle = (UserHandle) reflectClass.getStaticField("OWNER");
		Intent intent = new Intent("com.android.internal.policy.impl.PhoneWindowManager.UNLOCKED_KEYGUARD");
		activity.sendBroadcastAsUser(intent, userHandle);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results, e.g. 100px at density 3 gives
		// 33.33 + 0.5, cast to 33.
		return (int) (pxValue / scale + 0.5f);
	}

	// utility for unit test
	public static boolean isUnitTest() {
		String os = System.getProperty("os.name");
		// True when the host OS name contains "win" in any case.
		if (os != null && os.toLowerCase().indexOf("win") >= 0) {
			return true;
		}
		return false;
	}

	public static boolean isChineseLanguage(Locale locale) {
		// Compares only the language code, so every Chinese region counts.
		return Locale.CHINESE.getLanguage().equals(locale.getLanguage());
	}

	public static void rectFToRect(RectF rectf, Rect rect) {
		rect.left = Math.round(rectf.left);
		rect.top = Math.round(rectf.top);
		rect.right = Math.round(rectf.right);
		rect.bottom = Math.round(rectf.bottom);
	}

	/**
	 * The max check runs first, so if min exceeds max a value above max returns max, e.g. clamp(5,
	 * 10, 3) returns 3.
	 */
	public static int clamp(int x, int min, int max) {
		if (x > max) {
			return max;
		}
		if (x < min) {
			return min;
		}
		return x;
	}

	public static int getYMax() {
		// The center is truncated to int before the offset is added; getYMin subtracts the same
		// offset, giving a band symmetric around the scan rect's vertical center.
		int centerY = (int) (getDimenPixel(R.dimen.translate_scan_rect_margin_top)
				+ getDimenPixel(R.dimen.translate_scan_rect_height) / 2);
		return (int) (centerY + getDimenPixel(R.dimen.hotzone_arugment_y));
	}

	public static int getYMin() {
		int centerY = (int) (getDimenPixel(R.dimen.translate_scan_rect_margin_top)
				+ getDimenPixel(R.dimen.translate_scan_rect_height) / 2);
		return (int) (centerY - getDimenPixel(R.dimen.hotzone_arugment_y));
	}

	public static boolean isLayoutDirectionRTL() {
		Configuration configuration = AppUtil.getContext().getResources().getConfiguration();
		return (configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
	}

	public static String convertToQuotedString(String string) {
		// A null argument yields the quoted text "null" through string concatenation.
		return "\"" + string + "\"";
	}

	/**
	 * check is app available or not
	 * 
	 * @return whether the package is installed
	 */
	public static boolean isPacakageAvilible(Context context, String packageName) {
		// Collects every installed package name and then searches the list; a null package list
		// gives false.
		List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0, pinfoSize = pinfo.size(); i < pinfoSize; i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);
	}

	/**
	 * goto market
	 */
	public static void linkToAppMarket(Context context, String pkgName) {
		Uri marketUri = Uri.parse("market://details?id=" + pkgName);
		Intent intentHiSpace = new Intent(Intent.ACTION_VIEW, marketUri);
		// Restricted to that one market package, and with no catch here, a missing package's
		// ActivityNotFoundException reaches the caller.
		intentHiSpace.setPackage("com.huawei.appmarket");
		// The new-task flag lets a non-Activity context start the activity.
		intentHiSpace.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Log.i(TAG, "linkToHiSpace intent = " + intentHiSpace.getAction());
		context.startActivity(intentHiSpace);
	}

	public static void setCurrentMode(String newModeName) {
		// The value "empty" is ignored and the previous mode stays.
		if (!newModeName.equals("empty")) {
			mCurrentMode = newModeName;
		}

	}

	public static String getCurrentMode() {
		return mCurrentMode;
	}

	public static int toBaseDimension(int oric) {

		// Scales only when auto display is unsupported and the two dpis differ, e.g. 100 with LCD
		// dpi 480 and system dpi 400 gives 100*480/400 = 120, with integer division truncating.
		if (!sIsAutoDisplaySupported) {
			int oriDpi = CustomConfigurationUtil.getLcdDpi();
			int baseDpi = CustomConfigurationUtil.getSystemDpi();

			if (oriDpi != baseDpi) {
				return (oric * oriDpi) / baseDpi;
			}
		}
		return oric;
	}

	public static boolean isRunInMainThread() {
		// Compares the main looper's thread id with the caller's.
		return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
	}

	public static boolean isWifiOnly() {
		try {
			Class<?> classz = Class.forName("android.net.ConnectivityManager");
			// Calls the non-public isNetworkSupported(int) by reflection and returns true when
			// mobile networking is unsupported; any exception makes it return false.
			Method method = classz.getDeclaredMethod("isNetworkSupported", new Class[] { int.class });
			boolean value = (Boolean) method.invoke(AppUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE),
					new Object[] { ConnectivityManager.TYPE_MOBILE });
			return !value;
		} catch (RuntimeException e) {
			Log.d(TAG, "isWifiOnly: error");
		} catch (Exception e) {
			Log.d(TAG, "isWifiOnly: error");
		}
		return false;
	}

	public static boolean isDataOnly() {
		TelephonyManager tm = (TelephonyManager) AppUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		// A missing telephony service returns false.
		return (tm != null && !tm.isVoiceCapable());
	}

	public static boolean isSmsCapable() {
		TelephonyManager tm = (TelephonyManager) AppUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		return (tm != null && tm.isSmsCapable());
	}

	public static boolean isSystemMute() {
		AudioManager audioManager = (AudioManager) AppUtil.getContext().getSystemService(Context.AUDIO_SERVICE);
		int sountMode = audioManager.getRingerMode();
		// Both silent and vibrate ringer modes count as muted.
		return sountMode == AudioManager.RINGER_MODE_SILENT || sountMode == AudioManager.RINGER_MODE_VIBRATE;
	}

}
