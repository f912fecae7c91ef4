/*
 * Measures per-request network phase timings for OkHttp calls and writes them to the log.
 * callStart creates a NetMeter for the Call in a concurrent map and starts a one-shot timer. The
 * phase callbacks stamp the current wall-clock millis into that meter. Whichever of callEnd,
 * callFailed or the timer finds the entry first logs the timings as offsets from the call start,
 * together with the last URL path segment, and drops the entry. Callbacks for a Call with no
 * entry, because callStart has not run or the entry was already removed, change nothing.
 */
package com.huawei.hiai.cloudpdk.unifiedaccess;

import com.huawei.hiai.cloudpdk.utils.PdkLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkMeterEventListener extends EventListener {
    private static final String TAG = "NetworkMeterEventListener";

    /**
     * Base period from which TIME_DELAY is derived; it is not used on its own anywhere else in
     * this class.
     */
    private static final long CLEAN_TIME = 60_000L;

    /**
     * Initial capacity for timeMap.
     */
    private static final int EVENT_TYPE_DEFAULT_SIZE = 4;

    /**
     * Lifetime of a call's meter before the timer logs and drops it: 2 * 60000 / 60 = 2000 ms. An
     * entry still present after this is reported with whatever phases were recorded so far, and
     * later callbacks for that call find no meter and are ignored.
     */
    private static final long TIME_DELAY = 2L * CLEAN_TIME / 60;

    /**
     * Keyed by the Call object OkHttp passes to each callback. It is written from callback threads
     * and read and cleared from timer threads, hence the concurrent map.
     */
    private final Map<Call, NetMeter> timeMap = new ConcurrentHashMap<>(EVENT_TYPE_DEFAULT_SIZE);

    /**
     * Resolves call, then request, then url, yielding empty when the call is null or any step
     * returns null; the outer ofNullable only rewraps the inner result.
     */
    private Optional<HttpUrl> getHttpUrl(Call call) {
        return Optional.ofNullable(Optional.ofNullable(call)
                .map(Call::request)
                .map(Request::url)
                .orElse(null));
    }

    /**
     * Returns the meter registered for the call, or empty for a null call or one with no entry, so
     * callers can use ifPresent without null checks.
     */
    private Optional<NetMeter> getNetMeter(Call call) {
        if (call == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(timeMap.containsKey(call) ? timeMap.get(call) : null);
    }

    /**
     * Logs and then deletes the entry. Logging must come first because printNetMeterInfo looks the
     * meter up in the map again. If the entry is already gone nothing happens, so a later end
     * signal for an already reported call logs nothing.
     */
    private void printAndRemoveNetMeter(Call call) {
        if (call == null) {
                return;
        }
        if (timeMap.containsKey(call)) {
            printNetMeterInfo(call);
            timeMap.remove(call);
        }
    }

    /**
     * Logs only when both a meter and a URL are available; otherwise the call is silently skipped.
     */
    private void printNetMeterInfo(Call call) {
        Optional<NetMeter> netMeter = getNetMeter(call);
        Optional<HttpUrl> httpUrl = getHttpUrl(call);
        if (netMeter.isPresent() && httpUrl.isPresent()) {
            HttpUrl requestUrl = httpUrl.get();
            // requestType stays empty if the path cannot be cut.
            String requestType = "";
            try {
                requestType = requestUrl.encodedPath();
                // Drops one trailing slash so the last real segment is kept, e.g. /v1/asr/ becomes
                // /v1/asr and then asr. A bare / becomes empty, lastIndexOf returns -1 and
                // requestType stays empty.
                if (requestType.endsWith("/")) {
                    requestType = requestType.substring(0, requestType.length() - 1);
                }
                // Keeps only the text after the last slash; without any slash the whole string is
                // kept.
                int lastIndex = requestType.lastIndexOf('/');
                if (lastIndex >= 0) {
                    requestType = requestType.substring(lastIndex + 1);
                }
            } catch (IndexOutOfBoundsException e) {
                PdkLog.i(TAG, "IndexOutOfBoundsException for httpurl");
            }
            PdkLog.i(TAG, "requestType = " + requestType
                    + " latency -> " + netMeter.get().toString());
        }
    }

    /**
     * Schedules a single task on a fresh Timer that, after TIME_DELAY, reports and removes the
     * call's entry if callEnd or callFailed has not already done so.
     */
    private void startTimer(Call cloudCall) {
        if (cloudCall == null) {
            return;
        }
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling from inside the task lets this Timer's thread stop after its single
                // run.
                timer.cancel();
                if (timeMap.containsKey(cloudCall)) {
                    printAndRemoveNetMeter(cloudCall);
                    PdkLog.i(TAG, "timer.schedule remove cloudCall: " + cloudCall);
                }
            }
        }, TIME_DELAY);
    }

    /**
     * The end stamp is written before reporting so callEnd appears in the logged offsets; if the
     * timer already removed the entry, both steps do nothing.
     */
    @Override
    public void callEnd(Call cloudCall) {
        getNetMeter(cloudCall).ifPresent(netMeter -> netMeter.setCallEnd(System.currentTimeMillis()));
        printAndRemoveNetMeter(cloudCall);
        PdkLog.d(TAG, "callEnd cloudCall: " + cloudCall);
    }

    /**
     * Handled like callEnd: the failure time is stored as callEnd, so a failed call logs the same
     * fields as a completed one.
     */
    @Override
    public void callFailed(Call cloudCall, IOException ioe) {
        getNetMeter(cloudCall).ifPresent(netMeter -> netMeter.setCallEnd(System.currentTimeMillis()));
        printAndRemoveNetMeter(cloudCall);
        PdkLog.d(TAG, "callFailed cloudCall: " + cloudCall);
    }

    /**
     * A fresh meter replaces any earlier entry for the same Call, and each start gets its own
     * timer.
     */
    @Override
    public void callStart(Call cloudCall) {
        NetMeter netMeter = new NetMeter();
        netMeter.setCallStart(System.currentTimeMillis());
        timeMap.put(cloudCall, netMeter);
        PdkLog.d(TAG, "callStart put cloudCall: " + cloudCall);
        startTimer(cloudCall);
    }

    /**
     * As in every phase callback below, the current time is stored only if the call still has a
     * meter; the event arguments themselves are unused except in dnsEnd.
     */
    @Override
    public void connectEnd(Call cloudCall, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        getNetMeter(cloudCall).ifPresent(netMeter -> netMeter.setConnectEnd(System.currentTimeMillis()));
    }

    @Override
    public void connectStart(Call cloudCall, InetSocketAddress inetSocketAddress, Proxy proxy) {
        getNetMeter(cloudCall).ifPresent(netMeter -> netMeter.setConnectStart(System.currentTimeMillis()));
    }

    @Override
    public void connectionAcquired(Call cloudCall, Connection connection) {
        getNetMeter(cloudCall).ifPresent(netMeter -> netMeter.setConnectionAcquired(System.currentTimeMillis()));
    }

    @Override
    public void dnsEnd(Call cloudCall, String domainName, List<InetAddress> inetAddressList) {
        getNetMeter(cloudCall).ifPresent(netMeter -> netMeter.setDnsEnd(System.currentTimeMillis()));
        // print hostAddress information
        if (inetAddressList.isEmpty()) {
            return;
        }
        StringBuilder hostAddress = new StringBuilder();
        for (InetAddress netAddress : inetAddressList) {
            if (netAddress == null) {
                continue;
            }
            hostAddress.append(netAddress.getHostAddress()).append(" ");
        }
        PdkLog.d(TAG, "domainName = " + domainName
                + " hostAddress = [" + hostAddress.toString() + "]");
    }

    @Override
    public void dnsStart(Call cloudCall, String domainName) {
        getNetMeter(cloudCall).ifPresent(netMeter -> netMeter.setDnsStart(System.currentTimeMillis()));
    }

    @Override
    public void requestBodyEnd(Call cloudCall, long byteCount) {
        getNetMeter(cloudCall).ifPresent(netMeter -> netMeter.setRequestBodyEnd(System.currentTimeMillis()));
    }

    @Override
    public void requestBodyStart(Call cloudCall) {
        getNetMeter(cloudCall).ifPresent(netMeter -> netMeter.setRequestBodyStart(System.currentTimeMillis()));
    }

    @Override
    public void requestHeadersEnd(Call cloudCall, Request request) {
        getNetMeter(cloudCall).ifPresent(netMeter -> netMeter.setRequestHeadersEnd(System.currentTimeMillis()));
    }

    @Override
    public void requestHeadersStart(Call cloudCall) {
        getNetMeter(cloudCall).ifPresent(netMeter -> netMeter.setRequestHeadersStart(System.currentTimeMillis()));
    }

    @Override
    public void responseBodyEnd(Call cloudCall, long byteCount) {
        getNetMeter(cloudCall).ifPresent(netMeter -> netMeter.setResponseBodyEnd(System.currentTimeMillis()));
    }

    @Override
    public void responseBodyStart(Call cloudCall) {
        getNetMeter(cloudCall).ifPresent(netMeter -> netMeter.setResponseBodyStart(System.currentTimeMillis()));
    }

    @Override
    public void responseHeadersEnd(Call cloudCall, Response response) {
        getNetMeter(cloudCall).ifPresent(netMeter -> netMeter.setResponseHeadersEnd(System.currentTimeMillis()));
    }

    @Override
    public void responseHeadersStart(Call cloudCall) {
        getNetMeter(cloudCall).ifPresent(netMeter -> netMeter.setResponseHeadersStart(System.currentTimeMillis()));
    }

    @Override
    public void secureConnectEnd(Call cloudCall, Handshake handshake) {
        getNetMeter(cloudCall).ifPresent(netMeter -> netMeter.setSecureConnectEnd(System.currentTimeMillis()));
    }

    @Override
    public void secureConnectStart(Call cloudCall) {
        getNetMeter(cloudCall).ifPresent(netMeter -> netMeter.setSecureConnectStart(System.currentTimeMillis()));
    }

    /**
     * Holds absolute wall-clock millis for one call's phases. setCallStart must be called first
     * because it presets every other field relative to the start time.
     */
    private static class NetMeter {
        private long cloudCallStart;
        private long connectStart;
        private long connectEnd;
        private long connectionAcquired;
        private long secureConnectStart;
        private long secureConnectEnd;
        private long callEnd;

        private long dnsStart;
        private long dnsEnd;

        private long requestHeadersStart;
        private long requestHeadersEnd;
        private long requestBodyStart;
        private long requestBodyEnd;

        private long responseHeadersStart;
        private long responseHeadersEnd;
        private long responseBodyStart;
        private long responseBodyEnd;

        /**
         * Reports each phase as milliseconds after cloudCallStart, in a fixed order. For a call
         * starting at 5000 with DNS finishing at 5030, dnsEnd prints 30; a phase that never fired
         * keeps its preset and prints -1.
         */
        private String createLatencyInfo() {
            return new StringBuilder("{")
                    .append("dnsStart:")
                    .append(dnsStart - cloudCallStart)
                    .append(",")
                    .append("dnsEnd:")
                    .append(dnsEnd - cloudCallStart)
                    .append(",")
                    .append("connStart:")
                    .append(connectStart - cloudCallStart)
                    .append(",")
                    .append("sslStart:")
                    .append(secureConnectStart - cloudCallStart)
                    .append(",")
                    .append("sslEnd:")
                    .append(secureConnectEnd - cloudCallStart)
                    .append(",")
                    .append("connEnd:")
                    .append(connectEnd - cloudCallStart)
                    .append(",")
                    .append("connAcquired:")
                    .append(connectionAcquired - cloudCallStart)
                    .append(",")
                    .append("reqHeaderStart:")
                    .append(requestHeadersStart - cloudCallStart)
                    .append(",")
                    .append("reqHeaderEnd:")
                    .append(requestHeadersEnd - cloudCallStart)
                    .append(",")
                    .append("reqBodyStart:")
                    .append(requestBodyStart - cloudCallStart)
                    .append(",")
                    .append("reqBodyEnd:")
                    .append(requestBodyEnd - cloudCallStart)
                    .append(",")
                    .append("resHeaderStart:")
                    .append(responseHeadersStart - cloudCallStart)
                    .append(",")
                    .append("resHeaderEnd:")
                    .append(responseHeadersEnd - cloudCallStart)
                    .append(",")
                    .append("resBodyStart:")
                    .append(responseBodyStart - cloudCallStart)
                    .append(",")
                    .append("resBodyEnd:")
                    .append(responseBodyEnd - cloudCallStart)
                    .append(",")
                    .append("callEnd:")
                    .append(callEnd - cloudCallStart)
                    .append("}")
                    .toString();
        }

        public void setConnectEnd(long connectEnd) {
            this.connectEnd = connectEnd;
        }

        public void setConnectStart(long connectStart) {
            this.connectStart = connectStart;
        }

        public void setCallEnd(long callEnd) {
            this.callEnd = callEnd;
        }

        /**
         * Presets every phase to one millisecond before the start. Any phase OkHttp never reports,
         * such as DNS and connect on a reused connection, therefore prints as -1, which tells it
         * apart from a phase that happened in the same millisecond as the start and prints 0.
         */
        public void setCallStart(long callStart) {
            this.cloudCallStart = callStart;
            long userAgentInter = callStart - 1;
            dnsStart = userAgentInter;
            dnsEnd = userAgentInter;
            this.connectStart = userAgentInter;
            secureConnectStart = userAgentInter;
            secureConnectEnd = userAgentInter;
            this.connectEnd = userAgentInter;
            this.connectionAcquired = userAgentInter;
            requestHeadersStart = userAgentInter;
            requestHeadersEnd = userAgentInter;
            requestBodyStart = userAgentInter;
            requestBodyEnd = userAgentInter;
            responseHeadersStart = userAgentInter;
            responseHeadersEnd = userAgentInter;
            responseBodyStart = userAgentInter;
            responseBodyEnd = userAgentInter;
            callEnd = userAgentInter;
        }

        public void setConnectionAcquired(long connectionAcquired) {
            this.connectionAcquired = connectionAcquired;
        }

        public void setSecureConnectStart(long secureConnectStart) {
            this.secureConnectStart = secureConnectStart;
        }

        public void setSecureConnectEnd(long secureConnectEnd) {
            this.secureConnectEnd = secureConnectEnd;
        }

        public void setDnsStart(long dnsStart) {
            this.dnsStart = dnsStart;
        }

        public void setDnsEnd(long dnsEnd) {
            this.dnsEnd = dnsEnd;
        }

        public void setRequestHeadersStart(long requestHeadersStart) {
            this.requestHeadersStart = requestHeadersStart;
        }

        public void setRequestHeadersEnd(long requestHeadersEnd) {
            this.requestHeadersEnd = requestHeadersEnd;
        }

        public void setRequestBodyStart(long requestBodyStart) {
            this.requestBodyStart = requestBodyStart;
        }

        public void setRequestBodyEnd(long requestBodyEnd) {
            this.requestBodyEnd = requestBodyEnd;
        }

        public void setResponseHeadersStart(long responseHeadersStart) {
            this.responseHeadersStart = responseHeadersStart;
        }

        public void setResponseHeadersEnd(long responseHeadersEnd) {
            this.responseHeadersEnd = responseHeadersEnd;
        }

        public void setResponseBodyStart(long responseBodyStart) {
            this.responseBodyStart = responseBodyStart;
        }

        public void setResponseBodyEnd(long responseBodyEnd) {
            this.responseBodyEnd = responseBodyEnd;
        }

        /**
         * Used by printNetMeterInfo through string concatenation.
         */
        @Override
        public String toString() {
            return createLatencyInfo();
        }
    }
}
