/*
 * Stand-in for the REST sign-in service that HttpManager asks for RTMP addresses: a small HTTPS
 * server on localhost, with the key in localhost.p12 beside this file (made by keytool for
 * localhost; the tests trust its certificate through javax.net.ssl.trustStore). It answers
 *   GET /<RestapiVersion>/ApplicationID/<appId>/<userid>/<userId>/<userkey>/<userKey>/getLiveRTCAddress
 * with header "authorization: RTCAUTH,realm=AppServer,ApplicationId=<appId>,APP_Key=<appKey>".
 * The application id, app key, user id and user key are checked against the accounts it is given:
 * code "0" with that account's RTMP addresses, else code "1" with the reason.
 */
package rest;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestServer {

    private static final String KEY_STORE = "stubs/rest/localhost.p12";
    private static final char[] PASSWORD = "changeit".toCharArray();

    private static class Account {
        final String appKey;
        final String userKey;
        final String[] rtmpUrls;

        Account(String appKey, String userKey, String[] rtmpUrls) {
            this.appKey = appKey;
            this.userKey = userKey;
            this.rtmpUrls = rtmpUrls;
        }
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private HttpsServer server;

    public void addAccount(String appId, String appKey, String userId, String userKey, String... rtmpUrls) {
        accounts.put(appId + "/" + userId, new Account(appKey, userKey, rtmpUrls));
    }

    public void start(int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::answer);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        int n = path.length;
        if (n < 8 || !path[n - 1].equals("getLiveRTCAddress") || !path[n - 7].equals("ApplicationID")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("authorization"));
        String appKey = authorization.substring(authorization.indexOf("APP_Key=") + "APP_Key=".length());
        Account account = accounts.get(path[n - 6] + "/" + path[n - 4]);
        JSONObject reply = new JSONObject();
        try {
            if (account == null || !account.appKey.equals(appKey) || !account.userKey.equals(path[n - 2])) {
                reply.put("code", "1");
                reply.put("reason", "authentication failed");
            } else {
                JSONArray servers = new JSONArray();
                for (String rtmpUrl : account.rtmpUrls) {
                    servers.put(new JSONObject().put("serverAddress", rtmpUrl));
                }
                reply.put("code", "0");
                reply.put("reason", "ok");
                reply.put("serverInfolist", servers);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

}
