/*
 * Maps an operation code string from IServer to a new IServer implementation built with the given
 * Context. Each call creates a new instance, so state set through parseMessage belongs to that one
 * request only. Callers call parseMessage on the result before forwardServer and must handle a
 * null return.
 */
package com.huawei.hitouch.cardprocessmodule.servercontroll;

import android.content.Context;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.cardprocessmodule.servercontroll.iserverimpl.AbstractServer;
import com.huawei.hitouch.cardprocessmodule.servercontroll.iserverimpl.ClipServer;
import com.huawei.hitouch.cardprocessmodule.servercontroll.iserverimpl.CollectServer;
import com.huawei.hitouch.cardprocessmodule.servercontroll.iserverimpl.ContactsServer;
import com.huawei.hitouch.cardprocessmodule.servercontroll.iserverimpl.ExpressServer;
import com.huawei.hitouch.cardprocessmodule.servercontroll.iserverimpl.LaunchAppServer;
import com.huawei.hitouch.cardprocessmodule.servercontroll.iserverimpl.MailServer;
import com.huawei.hitouch.cardprocessmodule.servercontroll.iserverimpl.MapServer;
import com.huawei.hitouch.cardprocessmodule.servercontroll.iserverimpl.MultiPhoneServer;
import com.huawei.hitouch.cardprocessmodule.servercontroll.iserverimpl.SettingsServer;
import com.huawei.hitouch.cardprocessmodule.servercontroll.iserverimpl.ShareServer;
import com.huawei.hitouch.cardprocessmodule.servercontroll.iserverimpl.TaxiServer;
import com.huawei.hitouch.cardprocessmodule.servercontroll.iserverimpl.TelServer;
import com.huawei.hitouch.cardprocessmodule.servercontroll.iserverimpl.TranslationServer;
import com.huawei.hitouch.hitouchcommon.common.util.StringUtil;

/**
 * 跳转服务工厂。
 */
public class ServerFactory {
    /**
     * Log tag used when an operation code has no matching implementation.
     */
    private static final String TAG = "ServerFactory";

    /**
     * 根据跳转服务码获取相应的服务实例。
     */
    public static IServer get(final Context context, final String operation) {
        // An operation code that StringUtil reports as empty returns null at once without logging,
        // unlike an unknown code, which is logged below.
        if (StringUtil.isEmptyString(operation)) {
            return null;
        }
        // Stays null unless one branch matches. Matching uses exact, case-sensitive equals, so
        // "Share" or a code with surrounding spaces falls through to the logging branch.
        IServer server = null;
        // The order of these checks does not change the result because every operation constant
        // has a distinct value. A new operation needs both a constant in IServer and a branch
        // here.
        if (IServer.OPERATION_COLLECT.equals(operation)) {
            server = new CollectServer(context);
        } else if (IServer.OPERATION_SHARE.equals(operation)) {
            server = new ShareServer(context);
        } else if (IServer.OPERATION_MAP.equals(operation)) {
            server = new MapServer(context);
        } else if (IServer.OPERATION_TAXI.equals(operation)) {
            server = new TaxiServer(context);
        } else if (IServer.OPERATION_TEL.equals(operation)) {
            server = new TelServer(context);
        } else if (IServer.OPERATION_MULTI_PHONE.equals(operation)) {
            server = new MultiPhoneServer(context);
        } else if (IServer.OPERATION_SEND_MAIL.equals(operation)) {
            server = new MailServer(context);
        } else if (IServer.OPERATION_CONTACTS.equals(operation)) {
            server = new ContactsServer(context);
        } else if (IServer.OPERATION_CLIP.equals(operation)) {
            server = new ClipServer(context);
        } else if (IServer.OPERATION_SETTINGS.equals(operation)) {
            server = new SettingsServer(context);
        } else if (IServer.OPERATION_EXPRESS.equals(operation)) {
            server = new ExpressServer(context);
        } else if (IServer.OPERATION_ABSTRCT.equals(operation)) {
            // This is the summary-card server from the iserverimpl package, not a Java abstract
            // class; it is instantiated like the others.
            server = new AbstractServer(context);
        } else if (IServer.OPERATION_LAUNCHAPP.equals(operation)) {
            server = new LaunchAppServer(context);
        } else if (IServer.OPERATION_AR_FULLSCREEN_TRANSLATION.equals(operation)) {
            server = new TranslationServer(context);
        } else {
            // For an unknown code, the code is logged and null is returned.
            Logger.logError(TAG, "get no operation, operation is " + operation);
        }
        return server;
    }
}
