// Stand-in for the app's servers in a run: starts the API server stand-in and an MQTT broker in-process and lets tests read and change their state.
package stub;

import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class Stubs {

    /**
     * Starts the servers once per JVM and sets "api.base.url", "baidu.trace.url" and "mqtt.broker.url". Must run before
     * the app's Request class is loaded. "api.base.url" being set means they already run, even if another class loader
     * (a Robolectric sandbox) started them; the lock is a string literal, which all class loaders share.
     */
    public static void start() {
        synchronized ("stub.Stubs.start") {
            if (System.getProperty("api.base.url") != null) {
                return;
            }
            try {
                ApiServer server = new ApiServer(new File(System.getProperty("stub.data", "stubs/data/server.json")));
                System.setProperty("mqtt.broker.url", "tcp://127.0.0.1:" + server.mqttPort);
                System.setProperty("baidu.trace.url", server.baseUrl + "/trace");
                // HTTP to other hosts (the OSS endpoint's name, the crash SDK's server) goes to this server, never
                // out; 127.* stays direct
                String port = server.baseUrl.substring(server.baseUrl.lastIndexOf(':') + 1);
                for (String scheme : new String[]{"http", "https"}) {
                    System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                    System.setProperty(scheme + ".proxyPort", port);
                }
                System.setProperty("api.base.url", server.baseUrl);
            } catch (IOException e) {
                throw new IllegalStateException("服务端替身启动失败", e);
            }
        }
    }

    /** The last verification code sent to this mobile and not yet used, or null. */
    public static String smsCode(String mobile) {
        return call("/stub/sms-code?mobile=" + encode(mobile), null);
    }

    /** The order as the server keeps it (JSON), or null. */
    public static String order(long orderId) {
        return call("/stub/order?order_id=" + orderId, null);
    }

    public static int orderStatus(long orderId) {
        return JsonParser.parseString(order(orderId)).getAsJsonObject().get("order_status").getAsInt();
    }

    /** The driver as the server keeps it (JSON: profile, password, work_status, wallet, bank card, records), or null. */
    public static String driver(String mobile) {
        return call("/stub/driver?mobile=" + encode(mobile), null);
    }

    /** A customer calls a taxi: adds a waiting order and pushes a new-order message to every driver at work; returns its id. */
    public static long addCustomerOrder(String userName, String userMobile, String startAddr, double latitude, double longitude) {
        return Long.parseLong(call("/stub/add-order", "user_name=" + encode(userName) + "&user_mobile=" + encode(userMobile)
                + "&plate_number=&start_addr=" + encode(startAddr) + "&latitude=" + latitude + "&longitude=" + longitude));
    }

    /** Changes the latest version (mandatory: version_type 2) and pushes an upgrade message to every logged-in driver. */
    public static void setLatestVersion(String version, boolean mandatory) {
        call("/stub/version", "version=" + encode(version) + "&mandatory=" + mandatory);
    }

    private static String call(String path, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("api.base.url") + path).openConnection();
            if (form != null) {
                connection.setDoOutput(true);
                connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != 200) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
