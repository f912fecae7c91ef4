// Stand-in for the cloud services the app calls (translation, NLU, table extract, HiAI cloud vision, code rules,
// HAG, shopping, PKI, IDS resources, data delete, problem reports): one small HTTPS server on this machine, on the
// port that the app's config assets name (hiai_server.json, privacy_url.json: localhost:18443). start() points the
// host lookup (GRS stand-in, system property "grs.url") at it. Each endpoint family registers its paths in its own
// class of this package and answers in the format the app's code parses, from what the request holds.
// TLS: the server's key and self-signed certificate (127.0.0.1, localhost; 2000-2099) are in cloudstandin.p12 next
// to this file (password "cloudstandin"); trust() adds that certificate to the CAs this JVM trusts, as installing a
// CA on a device does, through the trust store setting that the platform's trust managers (JDK, Conscrypt) read.
// The tests do that before the app starts (src/test/java/cloudstandin/StandInCaInstalled); start() does it too.
package cloudstandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class CloudStandIn {
    /** One endpoint: takes the request, gives the answer body (JSON unless the endpoint says otherwise). */
    public interface Endpoint {
        Response handle(Request request) throws IOException;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, java.util.List<String>> headers;
        public final byte[] body;

        Request(String method, String path, String query, Map<String, java.util.List<String>> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    public static final class Response {
        final int status;
        final String contentType;
        final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Path suffix (the part after the host) -> endpoint; the longest registered suffix of a path wins. */
    private static final Map<String, Endpoint> ROUTES = new ConcurrentHashMap<>();
    private static final String KEYSTORE = "cloudstandin.p12";
    private static final String ALIAS = "cloudstandin";
    private static final char[] PASSWORD = "cloudstandin".toCharArray();
    /** Per-service host settings made by serveBareHost, cleared by stop(). */
    private static final Set<String> BARE_HOSTS = ConcurrentHashMap.newKeySet();
    /** The port the app's config assets name for this machine (src/main/assets/hiai_server.json, privacy_url.json). */
    private static final int PORT = 18443;
    private static HttpsServer server;

    private CloudStandIn() {
    }

    public static void register(String pathSuffix, Endpoint endpoint) {
        ROUTES.put(pathSuffix, endpoint);
    }

    /** Starts the server once, registers the endpoint families and points the host lookup at it; returns its base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            KeyStore keys = keys();
            trust();
            server = bind();
            server.setHttpsConfigurator(new HttpsConfigurator(serverContext(keys)));
            server.createContext("/", CloudStandIn::dispatch);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            registerFamilies();
        }
        String url = "https://" + host();
        System.setProperty("grs.url", url);
        return url;
    }

    /** "127.0.0.1:PORT" of the running server. */
    public static synchronized String host() {
        return server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    /**
     * For callers that put "https://" before the host the lookup gives: points the lookup of one service key
     * (GRS stand-in setting "grs.url.SERVICE.KEY") at the bare host of this server.
     */
    public static synchronized void serveBareHost(String service, String key) {
        String property = "grs.url." + service + "." + key;
        System.setProperty(property, host());
        BARE_HOSTS.add(property);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            ROUTES.clear();
            System.clearProperty("grs.url");
            BARE_HOSTS.forEach(System::clearProperty);
            BARE_HOSTS.clear();
        }
    }

    private static void registerFamilies() {
        CodeEndpoints.register();
        DataDeleteEndpoints.register();
        IdsEndpoints.register();
        TranslateEndpoints.register();
        CloudVisionEndpoints.register();
        HagEndpoints.register();
        TableExtractEndpoints.register();
        GuideEndpoints.register();
        NlpEndpoints.register();
        SuggestionEndpoints.register();
    }

    private static HttpsServer bind() throws IOException {
        return HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
    }

    /** The key store from the class path, else from this folder of the project (the tests' working directory). */
    private static KeyStore keys() throws IOException {
        InputStream found = CloudStandIn.class.getResourceAsStream(KEYSTORE);
        try (InputStream in = found != null ? found : new FileInputStream(new File("stubs/cloudstandin", KEYSTORE))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, PASSWORD);
            return keys;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * Server side in the platform's TLS, as the clients use: Conscrypt where Robolectric installs it first (the JDK's
     * own TLS can't start beside it: it fails on curves Conscrypt doesn't take), else the JDK's.
     */
    private static SSLContext serverContext(KeyStore keys) throws IOException {
        try {
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(managers.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * The platform's trusted CAs plus the stand-in's certificate, written to a trust store file that the setting
     * javax.net.ssl.trustStore names; trust managers made after this (OkHttp's, the secure kit's) trust the server.
     * Once per JVM: nothing to do when the setting already names a stand-in store.
     */
    public static synchronized void trust() throws IOException {
        if (System.getProperty("javax.net.ssl.trustStore", "").contains(ALIAS)) {
            return;
        }
        KeyStore keys = keys();
        try {
            TrustManagerFactory platform = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            platform.init((KeyStore) null);
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            for (TrustManager manager : platform.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    for (X509Certificate ca : ((X509TrustManager) manager).getAcceptedIssuers()) {
                        store.setCertificateEntry("ca" + store.size(), ca);
                    }
                }
            }
            store.setCertificateEntry(ALIAS, keys.getCertificate(ALIAS));
            File file = File.createTempFile("cloudstandin-trust", ".p12");
            file.deleteOnExit();
            try (OutputStream out = new FileOutputStream(file)) {
                store.store(out, PASSWORD);
            }
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Endpoint endpoint = null;
        int matched = -1;
        for (Map.Entry<String, Endpoint> route : ROUTES.entrySet()) {
            if (path.endsWith(route.getKey()) && route.getKey().length() > matched) {
                endpoint = route.getValue();
                matched = route.getKey().length();
            }
        }
        Response response;
        try (InputStream in = exchange.getRequestBody()) {
            Request request = new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders(), readAll(in));
            response = endpoint == null ? new Response(404, "text/plain", ("no stand-in for " + path).getBytes(StandardCharsets.UTF_8))
                    : endpoint.handle(request);
        } catch (IOException | RuntimeException e) {
            response = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
