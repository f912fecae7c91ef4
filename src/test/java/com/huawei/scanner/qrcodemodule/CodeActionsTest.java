package com.huawei.scanner.qrcodemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.huawei.scanner.R;
import com.huawei.scanner.StartSteps;
import com.huawei.scanner.mode.main.intent.ModeUtils;
import com.huawei.scanner.view.HiVisionResultActivity;
import com.huawei.scanner.qrcodemodule.view.QrCodeResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * From the start, the user picks pictures of codes from the gallery. In the code-scan mode: a merchant's payment code
 * goes to the wallet app that takes it (the app hands the code over, it never pays); a product barcode opens the
 * product page and a waybill barcode the parcel tracking, both as the cloud (its stand-in) answers. In the identify
 * mode, the result sheet's code tab shows the code in the picture and opens it; a Wi-Fi code's card names the
 * network. Needs real pixels: native graphics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CodeActionsTest {
    private static final String ALIPAY = "com.eg.android.AlipayGphone";
    private static final String WECHAT = "com.tencent.mm";
    private static final String BAIDU_MAP = "com.baidu.BaiduMap";
    private static final String EAN13 = "6901234567892";
    private static final String WAYBILL = "SF1234567890123";
    private static final String WEB = "https://www.example.com/page";
    private static final String PAY_LINK = "https://qr.alipay.com/fkx18213mnjhqyqkxkpsm1b";

    @Test
    public void paymentCodeGoesToTheWalletApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The wallet app (outside this app) is installed and opens its own links.
        install(app, ALIPAY, "alipays");
        StartSteps.installGallery();
        Activity scanner = StartSteps.toCameraScreen();

        // A wallet payment code (its own format: 128 letters or digits, a comma, one more) is handed to the wallet.
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 128; i++) {
            code.append(Character.forDigit((i * 7 + 3) % 36, 36));
        }
        code.append(",9");
        Intent pay = pick(scanner, app, code.toString(), BarcodeFormat.QR_CODE, 600, 600);
        assertEquals(ALIPAY, pay.getPackage());
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("alipays", pay.getData().getScheme());
        assertEquals(code.toString(), pay.getData().getQueryParameter("qrcode"));

        // The wallet's web link: its routing service (outside) doesn't answer here, so the link opens as a web page.
        Intent web = pick(scanner, app, PAY_LINK, BarcodeFormat.QR_CODE, 600, 600);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse(PAY_LINK), web.getData());

        // A WeChat link goes to WeChat's own scanner (the mended check; it used to send wallet links there).
        install(app, WECHAT, "weixin");
        Intent chat = pick(scanner, app, "https://u.wechat.com/EAbCdEfGhIjK", BarcodeFormat.QR_CODE, 600, 600);
        assertEquals(WECHAT, chat.getComponent().getPackageName());
    }

    @Test
    public void placeCodeOpensTheMapThere() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The map app (outside this app) is installed and opens its own links.
        install(app, BAIDU_MAP, "bdapp");
        StartSteps.installGallery();
        Activity scanner = StartSteps.toCameraScreen();

        // A place's code opens the map at the place, in the coordinates the code gives (the map's link once named the
        // coordinate type " coord_type", so the map took them for its own).
        Intent map = pick(scanner, app, "geo:39.9,116.4", BarcodeFormat.QR_CODE, 400, 400);
        assertEquals(BAIDU_MAP, map.getPackage());
        assertEquals("39.9,116.4", map.getData().getQueryParameter("location"));
        assertEquals("gcj02", map.getData().getQueryParameter("coord_type"));
    }

    @Test
    public void productBarcodeShowsTheProduct() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        cloudstandin.CloudStandIn.start();
        StartSteps.installGallery();
        Activity scanner = StartSteps.toCameraScreen();

        Intent result = pick(scanner, app, EAN13, BarcodeFormat.EAN_13, 380, 160);
        assertEquals(QrCodeResultActivity.class.getName(), result.getComponent().getClassName());
        // The product page asks the cloud (its stand-in) for the product and lists what it answers.
        Activity page = Robolectric.buildActivity(QrCodeResultActivity.class, result).setup().get();
        ListView list = page.findViewById(R.id.list_view);
        for (int i = 0; i < 80 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(100);
            StartSteps.idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Product " + EAN13, ((TextView) row.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void waybillBarcodeShowsTheParcelTracking() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        cloudstandin.CloudStandIn.start();
        StartSteps.installGallery();
        Activity scanner = StartSteps.toCameraScreen();

        Intent result = pick(scanner, app, WAYBILL, BarcodeFormat.CODE_128, 700, 300);
        assertEquals(QrCodeResultActivity.class.getName(), result.getComponent().getClassName());
        // The parcel page shows what the express service (its stand-in) answered for the waybill number.
        Activity page = Robolectric.buildActivity(QrCodeResultActivity.class, result).setup().get();
        StartSteps.idle();
        String company = ((TextView) page.findViewById(R.id.express_company)).getText().toString();
        assertTrue(company, company.contains(WAYBILL));
        ListView steps = page.findViewById(R.id.express_detail_list);
        assertEquals(1 + 2, steps.getAdapter().getCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void codeInAnIdentifiedPictureShowsTheCodeSheet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartSteps.installGallery();
        Activity scanner = StartSteps.toCameraScreen();
        StartSteps.switchMode(scanner, R.string.mode_normal);
        assertEquals("normal", ModeUtils.getCurrentModeName());

        // The code sheet finds the code in the picture, shows its card and opens the address (the browser); a tap on
        // the card opens it again.
        Activity page = openCodeTab(scanner, app, WEB);
        Intent open = StartSteps.awaitStarted(page);
        assertEquals(WEB, ((TextView) page.findViewById(R.id.qr_code_primary_content)).getText().toString());
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse(WEB), open.getData());
        page.findViewById(R.id.qr_code_result_card).performClick();
        StartSteps.idle();
        assertEquals(Uri.parse(WEB), StartSteps.nextStarted(page).getData());

        // A Wi-Fi code's card names the network and its security.
        page = openCodeTab(scanner, app, "WIFI:S:Home net;T:WPA;P:secret;;");
        assertEquals(app.getString(R.string.qr_code_network_name, "Home net"),
                ((TextView) page.findViewById(R.id.qr_code_first_sub_content)).getText().toString());
        assertEquals(app.getString(R.string.qr_code_network_security_type, "WPA"),
                ((TextView) page.findViewById(R.id.qr_code_second_sub_content)).getText().toString());
    }

    /**
     * Picks a picture of a QR code of the text, then, on the result page (shown on the screen), opens the tab selector
     * and picks the code tab; returns the page once the code's card shows.
     */
    private static Activity openCodeTab(Activity scanner, Application app, String text) throws Exception {
        Intent result = pick(scanner, app, text, BarcodeFormat.QR_CODE, 400, 400);
        assertEquals(HiVisionResultActivity.class.getName(), result.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(HiVisionResultActivity.class, result).create().start().resume().visible().get();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            StartSteps.idle();
        }
        page.findViewById(R.id.tab_selector_collapse).performClick();
        StartSteps.idle();
        ViewGroup sheetTabs = page.findViewById(R.id.tab_selector_expand);
        for (int i = 0; i < sheetTabs.getChildCount(); i++) {
            if (page.getString(R.string.qr_code_result).contentEquals(sheetTabs.getChildAt(i).getContentDescription())) {
                sheetTabs.getChildAt(i).performClick();
            }
        }
        View card = page.findViewById(R.id.qr_code_result_card);
        for (int i = 0; i < 80 && (card == null || card.getVisibility() != View.VISIBLE); i++) {
            Thread.sleep(100);
            StartSteps.idle();
            card = page.findViewById(R.id.qr_code_result_card);
        }
        assertEquals(View.VISIBLE, card.getVisibility());
        return page;
    }

    private static void install(Application app, String name, String scheme) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = "10.5.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme(scheme);
        ComponentName main = new ComponentName(name, name + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, links);
    }

    /** Picks a picture of a code of the text from the gallery; returns what the app then starts. */
    private static Intent pick(Activity scanner, Application app, String text, BarcodeFormat format, int width,
            int height) throws Exception {
        shadowOf(scanner).clearNextStartedActivities();
        shadowOf(app).clearNextStartedActivities();
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height);
        int border = 40;
        Bitmap picture = Bitmap.createBitmap(width + 2 * border, height + 2 * border, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFFFFFFFF);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    picture.setPixel(x + border, y + border, 0xFF000000);
                }
            }
        }
        StartSteps.pickFromGallery(scanner, picture);
        Intent result = StartSteps.awaitStarted(scanner);
        assertNotNull(result);
        return result;
    }
}
