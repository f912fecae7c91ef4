/*
 * Turns a scanned Wi-Fi network's name, password and security type into an Intent for the result
 * screen. The constructor stores the three values, and each handle() call builds a new Intent from
 * them. That Intent carries a masked text for display and a raw text for the connect operation.
 */
package com.huawei.scanner.model.mode.qrcode.handler;

import android.content.Intent;
import android.graphics.Rect;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.view.QrCodeResultActivity;

public class WifiInfoHandler extends CommonHandler {
    private String mSSID;
    private String mPassword;
    private String mSecurity;

    public WifiInfoHandler(String ssid,String password, String security, Rect positionRect) {
        super(positionRect);
        mSSID = ssid;
        mPassword = password;
        mSecurity = security;
    }
    
    /**
     * WiFi信息的处理入口
     * 
     * @return 用来显示WiFi信息结果界面的Intent
     */
    @Override
    public Intent handle() {
        return getWifiInfo();
    }
    
    /**
     * Builds two strings: the displayed one hides any password, and the carried one keeps it.
     * Example: ssid Home, password abc, security WPA shows Home:******:WPA and carries
     * Home;abc;WPA.
     */
    protected Intent getWifiInfo(){
        String content = null;
        
        String password = null;
        // With no password the shown text is only the name and the security, e.g. Home:WPA.
        if(mPassword == null) {
            password = mSSID + ":" + mSecurity;
        } else {
            password = mSSID + ":******:" + mSecurity;
        }
        
        content = mSSID
                + ";"
                + mPassword
                + ";"
                + mSecurity;
        
        ResultBuilder resultBuilder = new ResultBuilder();
        
        String operationId  = "executor_wifi";
        
        // WIFI 类型
        Intent intent = resultBuilder.setClass(QrCodeResultActivity.class).pageType(1)
                .type("wifi").icon(R.drawable.ic_scan_wifi)
                .iconName(R.string.accessibility_wifi_icon).name(R.string.wifi_title).content(password)
                .addIsBlackColorSet(true).executeContent(content)
                .addOperation(R.string.continue_open_wifi, R.drawable.btn_connect_wifi_dr,operationId, true)
                .addPosition(mPositionRect)
                .build();
        return intent;
    }
}
