/*
 * Picks a service provider for a card and reports the outcome through an IServerProcessCallback.
 * processServer stores the callback, asks the subclass for its providers and sorts them by how
 * many are online. It then takes one of three paths: no providers at all; none online, where it
 * may guide an app install; or some online, where FusionAuthorizeHandler may pick one
 * automatically, otherwise a single-choice dialog asks the user. Subclasses supply the provider
 * list and the dialog bundles, and may override any path. The stored callback is shared state that
 * dialog callbacks read later.
 */
package com.huawei.hitouch.cardprocessmodule.servercontroll.serverbulid;

import android.content.Context;
import android.os.Bundle;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.cardprocessmodule.properties.PropertiesUtil;
import com.huawei.hitouch.cardprocessmodule.properties.servercps.ServerCps;
import com.huawei.hitouch.utildialog.dialog.DialogUtils;
import com.huawei.hitouch.utildialog.dialog.ManualSelectCallBack;
import com.huawei.hitouch.utildialog.dialog.SingleChoiceDialog;
import com.huawei.scanner.commonutil.ResourceUtil;

import java.util.ArrayList;

/**
 * A abstract class to create builder
 */
public abstract class ServerBuilder {
    private static final String TAG = "ServerBuilder";

    /**
     * Decides whether automatic selection is possible and which online provider to skip to, and
     * receives the user's manual choice through changeAuthorize.
     */
    private FusionAuthorizeHandler fusionAuthorizeHandler = new FusionAuthorizeHandler();

    /**
     * Set by processServer and read by every path, including dialog callbacks that fire later; a
     * second processServer call before the user answers sends that answer to the newer callback.
     */
    public ServerDirector.IServerProcessCallback mSelectCallback;

    public enum ServerCpState {
        NO_CP,
        NO_ONLINE_CP,
        MULTI_ONLINE_CPS
    }

    /**
     * get cp state
     */
    private ServerCpState getServerCpStatus(ArrayList<ServerCps.ServerCp> serverCps) {
        // Only the count of online providers matters: three providers with one online give
        // MULTI_ONLINE_CPS, three with none online give NO_ONLINE_CP, and a null or empty list
        // gives NO_CP.
        if (Logger.checkNull(TAG, serverCps) || (serverCps.size() == 0)) {
            return ServerCpState.NO_CP;
        } else {
            int serverCpSize = serverCps.size();
            int onlineCpCnt = 0;
            for (int i = 0; i < serverCpSize; i++) {
                if (serverCps.get(i).isOnLine()) {
                    onlineCpCnt++;
                }
            }
            // Any count from one up gives MULTI_ONLINE_CPS; there is no separate state for a
            // single provider.
            if (onlineCpCnt == 0) {
                return ServerCpState.NO_ONLINE_CP;
            } else {
                return ServerCpState.MULTI_ONLINE_CPS;
            }
        }
    }

    public void processNoCp(Context context, ArrayList<ServerCps.ServerCp> serverCps) {
        if (!Logger.checkNull(TAG, mSelectCallback)) {
            mSelectCallback.process(null, false);
        }
    }

    public void processNoOnlineCp(Context context, ArrayList<ServerCps.ServerCp> serverCps) {
        // The install guide is offered only for the first provider whose property passes the
        // check; the failure callback below fires right away, without waiting for the dialog.
        ServerCps.ServerCp propertyServerCp = getPropertyServerCp(serverCps);

        if (propertyServerCp != null) {
            guideLoadApp(context, propertyServerCp);
        }
        if (!Logger.checkNull(TAG, mSelectCallback)) {
            mSelectCallback.process(null, false);
        }
    }

    /**
     * Shows a dialog that guides the user to install the provider's app
     *
     * @param context Application context
     * @param serverCps the cp whose app should be installed
     */
    private void guideLoadApp(Context context, ServerCps.ServerCp serverCps) {
        // Builders opt out of the guide dialog by returning a null bundle; nothing is shown then.
        Bundle bundle = getGuideLoadDialogExtra(serverCps);
        if (Logger.checkNull(TAG, bundle)) {
            return;
        }
        DialogUtils.startHiTouchDialogActivity(context, "action_dialog_guide_load", bundle);
    }

    public abstract Bundle getManualSelectDialogExtra(ArrayList<ServerCps.ServerCp> serverCps);

    public abstract Bundle getGuideLoadDialogExtra(ServerCps.ServerCp serverCps);

    public abstract ArrayList<ServerCps.ServerCp> getServerCps();

    /**
     * A null params returns before mSelectCallback is set, so no callback fires at all.
     */
    public void processServer(Context context, ServerDirector.IServerProcessCallback params) {
        if (Logger.checkNull(TAG, params)) {
            return;
        }
        mSelectCallback = params;
        ArrayList<ServerCps.ServerCp> serverCps = getServerCps();
        ServerCpState serverCpState = getServerCpStatus(serverCps);
        switch (serverCpState) {
            case NO_ONLINE_CP:
                processNoOnlineCp(context, serverCps);
                break;
            case MULTI_ONLINE_CPS:
                processMultiOnlineCps(context, serverCps);
                break;
            case NO_CP:
                processNoCp(context, serverCps);
                break;
            default:
                break;
        }
    }

    /**
     * get online cp list
     */
    public ArrayList<ServerCps.ServerCp> getOnlineCps(ArrayList<ServerCps.ServerCp> serverCps) {
        // Online providers keep their original order; manualSelection builds dialog items in this
        // order and manualSelectWhich maps the chosen index back into the same list.
        ArrayList<ServerCps.ServerCp> onlineCps = new ArrayList<>();
        if ((serverCps == null) || (serverCps.size() == 0)) {
            return onlineCps;
        }

        int serverCpSize = serverCps.size();
        for (int i = 0; i < serverCpSize; i++) {
            ServerCps.ServerCp serverCp = serverCps.get(i);
            if (serverCp.isOnLine()) {
                onlineCps.add(serverCp);
            }
        }
        return onlineCps;
    }

    public void processMultiOnlineCps(Context context, ArrayList<ServerCps.ServerCp> serverCps) {
        ArrayList<ServerCps.ServerCp> onlineCps = getOnlineCps(serverCps);
        // A null result means no automatic pick, for example without authorization support, and
        // the user is asked instead.
        ServerCps.ServerCp selectCps = automaticSelection(context, onlineCps);
        if (selectCps != null) {
            if (!Logger.checkNull(TAG, mSelectCallback)) {
                mSelectCallback.process(selectCps, true);
            }
        } else {
            manualSelection(context, onlineCps);
        }
    }


    /**
     * manual select cp
     */
    public void manualSelection(Context context, ArrayList<ServerCps.ServerCp> serverCps) {
        // A null or empty list returns before any dialog or callback.
        if ((serverCps == null) || (serverCps.size() <= 0)) {
            return;
        }

        Bundle bundle = getManualSelectDialogExtra(serverCps);
        // A null bundle from the subclass also ends the flow here without calling mSelectCallback.
        if (Logger.checkNull(TAG, bundle)) {
            return;
        }

        int len = serverCps.size();
        String[] items = new String[len];
        for (int i = 0; i < len; i++) {
            ServerCps.ServerCp cp = serverCps.get(i);
            // Labels come from each provider's text resource, with an empty string as the
            // fallback.
            items[serverCps.indexOf(cp)] = ResourceUtil.getStringOrDefault(cp.getTextId(), "");
        }
        bundle.putStringArray("dialog_manual_select_items", items);

        // The dialog runs in its own activity, so its answer comes back through this callback
        // passed as a binder: a choice goes to manualSelectWhich, and a dismissal reports no
        // provider and failure.
        ManualSelectCallBack callBack =
                new ManualSelectCallBack(
                        new SingleChoiceDialog.CallBack() {
                            @Override
                            public void onChoose(int which) {
                                manualSelectWhich(context, which, serverCps);
                            }

                            @Override
                            public void onDismiss() {
                                if (!Logger.checkNull(TAG, mSelectCallback)) {
                                    mSelectCallback.process(null, false);
                                }
                            }
                        });
        bundle.putBinder("dialog_manual_call_back", callBack.getBinder());
        DialogUtils.startHiTouchDialogActivity(context, "action_dialog_manual_select", bundle);
    }


    /**
     * Handles the item the user picked in the manual select dialog
     *
     * @param which which item is clicked
     */
    private void manualSelectWhich(Context context, int which, ArrayList<ServerCps.ServerCp> serverCps) {
        // The index comes from the dialog, so it is checked against the list; an out-of-range
        // value is logged and nothing is reported.
        if ((which < 0) || (which >= serverCps.size())) {
            Logger.logError(TAG, "the which is Invalid");
            return;
        }

        ServerCps.ServerCp selectCps = serverCps.get(which);
        fusionAuthorizeHandler.changeAuthorize(context, selectCps);
        if (!Logger.checkNull(TAG, mSelectCallback)) {
            mSelectCallback.process(selectCps, true);
        }
    }

    /**
     * Automatic selection
     *
     * @param context Application context
     * @param serverCps the list of cp supported by the current card
     */
    public ServerCps.ServerCp automaticSelection(Context context, ArrayList<ServerCps.ServerCp> serverCps) {
        if ((serverCps == null) || (serverCps.size() == 0)) {
            return null;
        } else {
            // Without authorization support there is no automatic pick; otherwise the result of
            // getAutoSkipApp is returned as is.
            if (!fusionAuthorizeHandler.isSupportAuthorize(context)) {
                return null;
            } else {
                return fusionAuthorizeHandler.getAutoSkipApp(context, serverCps);
            }
        }
    }


    /**
     * get a prop cp
     */
    public ServerCps.ServerCp getPropertyServerCp(ArrayList<ServerCps.ServerCp> serverCps) {
        if ((serverCps == null) || (serverCps.size() == 0)) {
            return null;
        }
        int serverCpSize = serverCps.size();
        for (int i = 0; i < serverCpSize; i++) {
            ServerCps.ServerCp serverCp = serverCps.get(i);
            // Returns the first provider whose property passes checkProperty, so list order sets
            // priority; null if none passes.
            Logger.logDebug(TAG, "getPropertyServerCp: serverCp.getProperty() is: " + serverCp.getProperty());
            if (PropertiesUtil.getInstance().checkProperty(serverCp.getProperty())) {
                return serverCp;
            }
        }
        return null;
    }
}
