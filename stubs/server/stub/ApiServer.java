// Stand-in for the app's API server (Request.BASE_URL) with its trace upload side, avatar object storage and upgrade download; in-memory state seeded from stubs/data/server.json.
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class ApiServer implements HttpHandler {
    private static final String[] STATUS_NAMES = {"待接单", "已派单", "已接单", "前往接驾", "已到达上车点", "服务中", "待支付", "已完成", "已取消"};
    private static final List<String> OPEN_PATHS = Arrays.asList("/v1/account-write/login", "/v1/account-write/send-code",
            "/v1/account-write/reset-password", "/v1/setting-read/check-version", "/v1/setting-read/index");

    /** A refused call; its message is shown to the driver. */
    static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }

        Refused(String msg) {
            this(1, msg);
        }
    }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, Object> data;
    private final List<Map<String, Object>> drivers;
    private final Map<Long, Map<String, Object>> orders = new TreeMap<>();
    private final Map<String, Map<String, Object>> sessions = new HashMap<>(); // session id -> driver
    private final Map<String, String> codes = new HashMap<>(); // mobile -> last sms code
    private final Map<Long, List<double[]>> tracks = new HashMap<>(); // order id -> {latitude, longitude}
    private final Map<String, byte[]> objects = new HashMap<>(); // "/bucket/key" -> content
    private final Map<String, String> objectTypes = new HashMap<>();
    private long nextOrderId = 1;
    private long nextRechargeId = 1;
    private final Server broker = new Server();
    final int mqttPort;
    final String baseUrl;
    final String ossEndpoint;

    @SuppressWarnings("unchecked")
    ApiServer(File dataFile) throws IOException {
        Gson reader = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
        try (Reader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = reader.fromJson(in, Map.class);
        }
        drivers = list(data, "drivers");
        long deadline = System.currentTimeMillis() + (long) num(data, "order_wait_seconds") * 1000;
        for (Map<String, Object> o : list(data, "orders")) {
            if (status(o) == Order.READY) {
                o.put("deadline", deadline);
            }
            addOrder(o);
        }

        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            mqttPort = s.getLocalPort();
        }
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", Integer.toString(mqttPort));
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("telemetry_enabled", "false");
        broker.startServer(props);

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        // a name that resolves nowhere: the run's HTTP proxy (Stubs) brings it here, as DNS would bring the real one
        ossEndpoint = "http://oss.stub.invalid:" + http.getAddress().getPort();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            String bucket = "/" + str(map(data, "oss"), "default_bucket");
            if (ossEndpoint.endsWith("//" + ex.getRequestHeaders().getFirst("Host"))) {
                // the OSS SDK takes the endpoint's name for the bucket's own domain (a CNAME) and leaves the bucket out
                object(ex, path.startsWith(bucket + "/") ? path : bucket + path);
            } else if (path.startsWith("/v1/")) {
                api(ex, path, p);
            } else if (path.startsWith("/trace/")) {
                trace(ex, path, p);
            } else if (path.startsWith("/stub/")) {
                control(ex, path, p);
            } else if (path.startsWith("/page/")) {
                page(ex, path.substring(6));
            } else if (path.startsWith("/download/")) {
                // The download answers a short text body, not a package, though it is labelled as
                // an Android package; a version of 2.1.0 gives the body apk 2.1.0.
                send(ex, 200, "application/vnd.android.package-archive",
                        ("apk " + str(map(data, "version"), "version")).getBytes(StandardCharsets.UTF_8));
            } else {
                object(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // ---- the app's API ----

    private synchronized void api(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        Map<String, Object> out = new LinkedHashMap<>();
        Map<String, Object> reply = new LinkedHashMap<>();
        String sid = ex.getRequestHeaders().getFirst("X-Session-Id");
        try {
            Map<String, Object> me = sid == null ? null : sessions.get(sid);
            if (me == null && !OPEN_PATHS.contains(path)) {
                throw new Refused(4001, "登录已失效，请重新登录");
            }
            String msg = call(path, p, me, sid, ex.getRequestHeaders().getFirst("X-App-Version"), out);
            if (msg == null) {
                send(ex, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
                return;
            }
            reply.put("code", 0);
            reply.put("msg", msg);
        } catch (Refused r) {
            reply.put("code", r.code);
            reply.put("msg", r.getMessage());
        }
        reply.put("data", out);
        sendJson(ex, reply);
    }

    /** Answers one API call into out and returns its message, or null for an unknown path. */
    private String call(String path, Map<String, String> p, Map<String, Object> me, String sid, String version,
                        Map<String, Object> out) {
        Map<String, Object> o;
        switch (path) {
            // account
            case "/v1/account-write/login": {
                Map<String, Object> d = driver(p.get("mobile"));
                if (d == null || !str(d, "password").equals(p.get("password"))) {
                    throw new Refused("手机号或密码错误");
                }
                String session = new BigInteger(128, random).toString(16);
                sessions.put(session, d);
                out.put("session_id", session);
                out.put("user_info", userInfo(d));
                out.put("mqtt_info", mqttInfo(d));
                out.put("oss_info", map("access_key_id", str(map(data, "oss"), "access_key_id"),
                        "access_key_secret", str(map(data, "oss"), "access_key_secret"),
                        "endpoint_outer", ossEndpoint, "default_bucket", str(map(data, "oss"), "default_bucket")));
                out.put("version_info", upgrade(version));
                return "登录成功";
            }
            case "/v1/account-write/logout":
                sessions.remove(sid);
                return "已退出登录";
            case "/v1/account-write/send-code": {
                if (driver(p.get("mobile")) == null) {
                    throw new Refused("该手机号未注册");
                }
                // No SMS is sent: the six-digit code (42 becomes 000042) is only kept in codes,
                // replacing any earlier one for that mobile, and /stub/sms-code reads it back.
                codes.put(p.get("mobile"), String.format("%06d", random.nextInt(1000000)));
                return "验证码已发送，请注意查收短信";
            }
            case "/v1/account-write/reset-password": {
                Map<String, Object> d = driver(p.get("mobile"));
                if (d == null) {
                    throw new Refused("该手机号未注册");
                }
                String code = codes.get(p.get("mobile"));
                if (code == null || !code.equals(p.get("code"))) {
                    throw new Refused("验证码错误");
                }
                d.put("password", required(p, "password", "请输入新密码"));
                codes.remove(p.get("mobile"));
                return "密码已重置，请用新密码登录";
            }
            case "/v1/account-write/modify-password":
                if (!str(me, "password").equals(p.get("old_password"))) {
                    throw new Refused("原密码错误");
                }
                me.put("password", required(p, "new_password", "请输入新密码"));
                return "密码修改成功";
            case "/v1/account-write/save-profile":
                me.put("driver_name", required(p, "name", "姓名不能为空"));
                return "资料已保存";
            case "/v1/account-write/save-avatar":
                me.put("headimgurl", required(p, "avatar", "头像地址不能为空"));
                return "头像已更新";
            case "/v1/account-write/start-work":
                if (num(me, "deposit") < num(data, "lower_deposit")) {
                    throw new Refused("保证金不足" + num(data, "lower_deposit") + "元，请先充值");
                }
                me.put("work_status", 1);
                return "已出车，开始接单";
            case "/v1/account-write/off-work":
                me.put("work_status", 0);
                return "已收车";
            case "/v1/account-write/report-position":
                me.put("longitude", dbl(p, "longitude"));
                me.put("latitude", dbl(p, "latitude"));
                me.put("position", p.get("position"));
                return "位置已上报";
            case "/v1/account-write/feedback":
                records(me, "feedback").add(map("content", required(p, "content", "请输入反馈内容"), "ctime", now()));
                return "感谢您的反馈";
            case "/v1/account-read/wallet":
                out.put("wallet", wallet(me));
                return "获取成功";
            case "/v1/account-read/near-driver": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> d : drivers) {
                    double m = meters(dbl(p, "latitude"), dbl(p, "longitude"), num(d, "latitude"), num(d, "longitude"));
                    if (d != me && m <= dbl(p, "distance")) {
                        list.add(map("driver_id", d.get("driver_id"), "driver_name", d.get("driver_name"),
                                "mobile", d.get("mobile"), "work_status", d.get("work_status"),
                                "latitude", d.get("latitude"), "longitude", d.get("longitude"), "distance", Math.round(m)));
                    }
                }
                out.put("list", list);
                return "获取成功";
            }

            // wallet
            case "/v1/account-read/recharge-list":
                page(out, records(me, "recharges"), (int) dbl(p, "page"), (int) dbl(p, "pageSize"));
                return "获取成功";
            case "/v1/account-read/cash-list":
                page(out, records(me, "cashes"), 1, 0);
                return "获取成功";
            case "/v1/account/bankcard-info":
                out.put("info", map("bank_name", str(me, "bank_name"), "spec_bank_card_no", str(me, "spec_bank_card_no"),
                        "spec_name", str(me, "spec_name")));
                return "获取成功";
            case "/v1/account-write/recharge": {
                double amount = dbl(p, "amount");
                if (amount <= 0) {
                    throw new Refused("请输入充值金额");
                }
                long id = nextRechargeId++;
                records(me, "recharges").add(0, map("driver_recharge_id", id, "amount", amount, "status", 0,
                        "status_name", "未支付", "recharge_time", now(), "ctime", now(), "balance", num(me, "deposit")));
                out.put("driver_recharge_id", id);
                return "充值订单已创建，请完成支付";
            }
            case "/v1/account-write/add-cash": {
                double amount = dbl(p, "amount");
                if (amount <= 0) {
                    throw new Refused("请输入提现金额");
                }
                if (amount > num(me, "income")) {
                    throw new Refused("提现金额超出可提现余额" + num(me, "income") + "元");
                }
                String bank = required(p, "bank_name", "请先绑定银行卡");
                required(p, "spec_bank_card_no", "请先绑定银行卡");
                required(p, "spec_name", "请先绑定银行卡");
                me.put("income", round2(num(me, "income") - amount));
                records(me, "cashes").add(0, map("amount", p.get("amount"), "status", 0, "status_name", "处理中",
                        "cash_time", now(), "ctime", now(), "balance", num(me, "income"), "bank_name", bank,
                        "bank_code", bankCode(bank), "spec_bank_card_no", p.get("spec_bank_card_no"), "spec_name", p.get("spec_name")));
                return "提现申请已提交，请等待处理";
            }
            case "/v1/account-write/update-bankcard": {
                if (bankCode(p.get("bank_name")) == null) {
                    throw new Refused("请选择开户银行");
                }
                String card = required(p, "spec_bank_card_no", "请输入银行卡号");
                if (!card.matches("\\d{12,19}")) {
                    throw new Refused("银行卡号格式不正确");
                }
                me.put("spec_name", required(p, "spec_name", "请输入开户人姓名"));
                me.put("bank_name", p.get("bank_name"));
                me.put("spec_bank_card_no", card);
                return "银行卡信息已保存";
            }
            case "/v1/wechat/prepay": {
                long refer = (long) dbl(p, "refer_id");
                if ("1".equals(p.get("refer_type"))) {
                    Map<String, Object> r = null;
                    for (Map<String, Object> each : records(me, "recharges")) {
                        if ((long) num(each, "driver_recharge_id") == refer) {
                            r = each;
                        }
                    }
                    if (r == null) {
                        throw new Refused("充值记录不存在");
                    }
                    if (num(r, "status") == 1) {
                        throw new Refused("该充值已支付");
                    }
                } else if ("2".equals(p.get("refer_type"))) {
                    o = myOrder(me, refer);
                    if (status(o) < Order.SERVICE_ENDED || num(o, "payment_status") == 1) {
                        throw new Refused("该订单当前不能支付");
                    }
                } else {
                    throw new Refused("支付类型错误");
                }
                out.put("params", payParams());
                return "请在微信中完成支付";
            }
            case "/v1/account-read/bonus-penalty-list": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> b : list(data, "bonus_penalty")) {
                    if (me.get("mobile").equals(b.get("mobile")) && num(b, "type") == dbl(p, "type")) {
                        list.add(b);
                    }
                }
                page(out, list, (int) dbl(p, "page"), 20);
                return "获取成功";
            }

            // settings
            case "/v1/setting-read/index":
                out.put("setting", map("about_url", baseUrl + "/page/about", "user_agreement_url", baseUrl + "/page/terms",
                        "service_tel", str(map(data, "setting"), "service_tel"), "wx_appid", str(map(data, "wechat"), "appid")));
                return "获取成功";
            case "/v1/setting-read/bank-list":
                out.put("list", list(data, "banks"));
                return "获取成功";
            case "/v1/setting-read/check-version": {
                Map<String, Object> up = upgrade(version);
                out.put("version_info", up);
                return num(up, "version_type") == 0 ? "当前已是最新版本" : "发现新版本" + up.get("version");
            }
            case "/v1/setting-read/order-mqtt-info":
                out.put("mqtt_info", mqttInfo(me));
                return "获取成功";

            // orders
            case "/v1/order-read/wait-order": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> each : orders.values()) {
                    if (waiting(each)) {
                        int count = 0, cancelled = 0; // the customer's orders so far, and how many were cancelled
                        for (Map<String, Object> other : orders.values()) {
                            if (str(other, "user_mobile").equals(str(each, "user_mobile"))) {
                                count++;
                                cancelled += status(other) == Order.CANCELLED ? 1 : 0;
                            }
                        }
                        each.put("user_order_num", String.valueOf(count));
                        each.put("user_order_cancel_num", String.valueOf(cancelled));
                        list.add(each);
                    }
                }
                list.sort((a, b) -> Double.compare(num(a, "remaining_second"), num(b, "remaining_second")));
                out.put("list", list);
                return "获取成功";
            }
            case "/v1/order-read/order-list": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> each : orders.values()) {
                    if (me.get("mobile").equals(each.get("driver_mobile")) && matches(each, p)) {
                        list.add(0, each);
                    }
                }
                out.put("list", list);
                out.put("count", list.size());
                return "获取成功";
            }
            case "/v1/order-read/filter-list":
                out.put("list", list(data, "filters"));
                return "获取成功";
            case "/v1/order-read/received-order":
                o = myOrder(me, p);
                o.put("wait_time", waitMinutes(o));
                out.put("info", o);
                return "获取成功";
            case "/v1/order-write/receiving":
                o = orders.get((long) dbl(p, "order_id"));
                if (o == null) {
                    throw new Refused("订单不存在");
                }
                if (num(me, "work_status") != 1) {
                    throw new Refused("您还没有出车，不能接单");
                }
                if (!waiting(o)) {
                    throw new Refused("订单已被接走或已取消");
                }
                setStatus(o, Order.ACCEPTED);
                o.put("driver_mobile", me.get("mobile"));
                o.put("dispatch_time", now());
                o.put("remaining_second", 0);
                return "接单成功，请尽快前往上车地点";
            case "/v1/order-write/tracking": {
                o = myOrder(me, p);
                int from = status(o);
                int to = (int) dbl(p, "order_status");
                if (from < Order.ACCEPTED || from > Order.ARRIVED || to != from + 1) {
                    throw new Refused("订单当前为“" + statusName(from) + "”，不能改为“" + statusName(to) + "”");
                }
                setStatus(o, to);
                if (to == Order.PICKING) {
                    return "已出发，请前往上车地点";
                }
                if (to == Order.ARRIVED) {
                    return "已到达上车地点，请等待乘客上车";
                }
                tracks.put((Long) o.get("order_id"), new ArrayList<double[]>());
                o.put("service_time", now());
                return "开始服务，开始计费";
            }
            case "/v1/order-write/waiting":
                o = serving(myOrder(me, p));
                if (num(o, "waiting") == 1) {
                    throw new Refused("已在等待中");
                }
                o.put("waiting", 1);
                o.put("wait_since", System.currentTimeMillis());
                out.put("wait_time", waitMinutes(o));
                return "开始等待计时";
            case "/v1/order-write/continue":
                o = serving(myOrder(me, p));
                if (num(o, "waiting") != 1) {
                    throw new Refused("当前没有在等待");
                }
                endWaiting(o);
                out.put("wait_time", waitMinutes(o));
                return "继续服务";
            case "/v1/order-write/confirm-service": {
                o = serving(myOrder(me, p));
                endWaiting(o);
                List<double[]> points = track(o);
                double lat = dbl(p, "end_latitude");
                double lng = dbl(p, "end_longitude");
                if ((lat == 0 || lng == 0) && !points.isEmpty()) {
                    lat = points.get(points.size() - 1)[0];
                    lng = points.get(points.size() - 1)[1];
                }
                o.put("end_latitude", lat);
                o.put("end_longitude", lng);
                if (p.get("end_addr") != null) {
                    o.put("end_addr", p.get("end_addr"));
                }
                double km = trackKm(o);
                price(o, km > 0 ? km : round2(dbl(p, "distance")));
                setStatus(o, Order.SERVICE_ENDED);
                o.put("end_time", now());
                out.put("info", o);
                return "服务已结束，车费" + o.get("total_fee") + "元";
            }
            case "/v1/order-write/confirm-pay": {
                o = myOrder(me, p);
                if (status(o) != Order.SERVICE_ENDED) {
                    throw new Refused("订单当前为“" + statusName(status(o)) + "”，不能确认支付");
                }
                int type = (int) dbl(p, "payment_type");
                if (type != 1 && type != 2) {
                    throw new Refused("请选择支付方式");
                }
                double fee = num(o, "total_fee");
                o.put("payment_type", type);
                setStatus(o, Order.FINISHED);
                if (type == 2) {
                    o.put("payment_status", 1);
                    me.put("income", round2(num(me, "income") + fee));
                    me.put("week_income", round2(num(me, "week_income") + fee));
                    return "已收现金" + fee + "元，订单完成";
                }
                me.put("wait_income", round2(num(me, "wait_income") + fee));
                return "订单完成，等待乘客微信支付" + fee + "元";
            }
            case "/v1/order-write/new-order":
                o = addOrder(newOrder(p, me, Order.ACCEPTED, "司机代叫"));
                out.put("order_id", o.get("order_id"));
                return "订单已创建";
            case "/v1/order-write/repeat-order": {
                Map<String, Object> n = newOrder(p, me, Order.SERVICE_ENDED, "补录订单");
                n.put("end_addr", required(p, "end_addr", "请选择下车地点"));
                n.put("end_latitude", dbl(p, "end_latitude"));
                n.put("end_longitude", dbl(p, "end_longitude"));
                if (dbl(p, "total_fee") <= 0) {
                    throw new Refused("请输入车费");
                }
                n.put("total_fee", round2(dbl(p, "total_fee")));
                n.put("distance", round2(meters(num(n, "latitude"), num(n, "longitude"),
                        num(n, "end_latitude"), num(n, "end_longitude")) / 1000));
                out.put("order_id", addOrder(n).get("order_id"));
                return "补录订单已创建，请收取车费";
            }
            case "/v1/order-write/add-location":
                o = serving(myOrder(me, p));
                track(o).add(new double[]{dbl(p, "latitude"), dbl(p, "longitude")});
                return "位置已上报";
            case "/v1/order-write/add-distance":
                o = serving(myOrder(me, p));
                o.put("extra_meters", num(o, "extra_meters") + dbl(p, "add_distance"));
                return "里程已记录";
            case "/v1/order-write/calculating-cost":
                o = serving(myOrder(me, p));
                price(o, dbl(p, "distance") > 0 ? round2(dbl(p, "distance")) : trackKm(o));
                out.put("distance", o.get("distance"));
                out.put("total_fee", o.get("total_fee"));
                out.put("wait_fee", o.get("wait_fee"));
                return "计费成功";
            case "/v1/order-read/get-distance":
                o = myOrder(me, p);
                if (status(o) == Order.SERVING) {
                    price(o, trackKm(o));
                }
                out.put("info", o);
                return "路程查询成功";
            case "/v1/order-read/get-waypoints": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (double[] point : track(myOrder(me, p))) {
                    list.add(map("latitude", point[0], "longitude", point[1]));
                }
                out.put("list", list);
                return "获取成功";
            }
            case "/v1/order-read/get-baidu-lbs-info": {
                o = myOrder(me, p);
                Map<String, Object> trace = map(data, "trace");
                out.put("info", map("serviceId", trace.get("serviceId"), "entityName", "order_" + o.get("order_id"),
                        "gatherInterval", trace.get("gatherInterval"), "packInterval", trace.get("packInterval"),
                        "queryDistanceInterval", trace.get("queryDistanceInterval")));
                return "获取成功";
            }
            default:
                return null;
        }
    }

    /** Order status values, as the app's Order names them. */
    private interface Order {
        int READY = 0, ACCEPTED = 2, PICKING = 3, ARRIVED = 4, SERVING = 5, SERVICE_ENDED = 6, FINISHED = 7, CANCELLED = 8;
    }

    private Map<String, Object> userInfo(Map<String, Object> d) {
        return map("driver_id", d.get("driver_id"), "driver_name", d.get("driver_name"), "mobile", d.get("mobile"),
                "gender", d.get("gender"), "age", d.get("age"), "driving_license", d.get("driving_license"),
                "id_no", d.get("id_no"), "headimgurl", d.get("headimgurl"), "work_status", d.get("work_status"));
    }

    private Map<String, Object> mqttInfo(Map<String, Object> d) {
        String client = "driver_" + d.get("driver_id");
        return map("client_id", client, "host", "127.0.0.1", "port", Integer.toString(mqttPort), "topic_name", client);
    }

    private Map<String, Object> wallet(Map<String, Object> d) {
        double lower = num(data, "lower_deposit");
        return map("deposit", num(d, "deposit"), "lower_deposit", lower, "owe_deposit", round2(Math.max(0, lower - num(d, "deposit"))),
                "income", num(d, "income"), "week_income", num(d, "week_income"), "wait_income", num(d, "wait_income"));
    }

    /** Compares the app's version with the latest one: 0 none, 1 optional, 2 mandatory. */
    private Map<String, Object> upgrade(String appVersion) {
        Map<String, Object> latest = map(data, "version");
        String version = str(latest, "version");
        int type = 0;
        if (compareVersions(appVersion == null ? "0" : appVersion, version) < 0) {
            type = Boolean.TRUE.equals(latest.get("mandatory")) ? 2 : 1;
        }
        return map("version_type", type, "version", version, "version_desc_url", baseUrl + "/page/version",
                "download_url", baseUrl + "/download/driver-" + version + ".apk");
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = (i < x.length ? parseInt(x[i]) : 0) - (i < y.length ? parseInt(y[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int parseInt(String s) {
        String digits = s.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private Map<String, Object> payParams() {
        Map<String, Object> wechat = map(data, "wechat");
        Map<String, Object> params = new TreeMap<>();
        params.put("appid", str(wechat, "appid"));
        params.put("partnerid", str(wechat, "partnerid"));
        // The prepay id is made up here from the clock and a random number instead of coming from
        // WeChat's unified-order call, so WeChat itself would not know it.
        params.put("prepayid", "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%08d", random.nextInt(100000000)));
        params.put("package", "Sign=WXPay");
        params.put("noncestr", new BigInteger(128, random).toString(16));
        params.put("timestamp", Long.toString(System.currentTimeMillis() / 1000));
        // The signature follows WeChat's rule: the TreeMap yields the keys sorted, each pair is
        // joined as key=value& and key= is appended before MD5 in upper case; package is signed
        // under that name and only renamed packagevalue afterwards.
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        signed.append("key=").append(str(wechat, "key"));
        params.put("sign", md5(signed.toString().getBytes(StandardCharsets.UTF_8)).toUpperCase());
        params.put("packagevalue", params.remove("package"));
        return params;
    }

    // ---- orders ----

    private Map<String, Object> addOrder(Map<String, Object> o) {
        long id = o.containsKey("order_id") ? (long) num(o, "order_id") : nextOrderId;
        nextOrderId = Math.max(nextOrderId, id + 1);
        o.put("order_id", id);
        o.putIfAbsent("order_time", now());
        o.putIfAbsent("create_time", o.get("order_time"));
        o.putIfAbsent("order_no", "D" + str(o, "order_time").substring(0, 10).replace("-", "") + String.format("%06d", id));
        o.putIfAbsent("order_type_name", "乘客叫车");
        for (String key : new String[]{"distance", "total_fee", "wait_fee", "additional", "initiate_rate", "end_latitude", "end_longitude"}) {
            o.putIfAbsent(key, 0.0);
        }
        for (String key : new String[]{"payment_status", "waiting", "wait_time", "remaining_second"}) {
            o.putIfAbsent(key, 0);
        }
        setStatus(o, status(o));
        orders.put(id, o);
        return o;
    }

    private Map<String, Object> newOrder(Map<String, String> p, Map<String, Object> me, int status, String type) {
        if (p.get("start_addr") == null || dbl(p, "latitude") == 0 || dbl(p, "longitude") == 0) {
            throw new Refused("请选择上车地点");
        }
        return map("order_status", status, "order_type_name", type, "driver_mobile", me.get("mobile"), "dispatch_time", now(),
                "user_name", p.get("user_name"), "user_mobile", p.get("user_mobile"), "plate_number", p.get("plate_number"),
                "start_addr", p.get("start_addr"), "latitude", dbl(p, "latitude"), "longitude", dbl(p, "longitude"));
    }

    /** Whether the order still waits for a driver; updates its remaining seconds and cancels it once they run out. */
    private boolean waiting(Map<String, Object> o) {
        if (status(o) != Order.READY) {
            return false;
        }
        long left = ((long) num(o, "deadline") - System.currentTimeMillis()) / 1000;
        if (left <= 0) {
            setStatus(o, Order.CANCELLED);
            return false;
        }
        o.put("remaining_second", (int) left);
        return true;
    }

    private Map<String, Object> myOrder(Map<String, Object> me, Map<String, String> p) {
        return myOrder(me, (long) dbl(p, "order_id"));
    }

    private Map<String, Object> myOrder(Map<String, Object> me, long id) {
        Map<String, Object> o = orders.get(id);
        if (o == null || !me.get("mobile").equals(o.get("driver_mobile"))) {
            throw new Refused("订单不存在");
        }
        return o;
    }

    private static Map<String, Object> serving(Map<String, Object> o) {
        if (status(o) != Order.SERVING) {
            throw new Refused("订单当前为“" + statusName(status(o)) + "”，不在服务中");
        }
        return o;
    }

    /** The order-list filter: field "type" takes Order.FILTER_TYPE_* values, any other field must equal the order's. */
    private static boolean matches(Map<String, Object> o, Map<String, String> filter) {
        for (Map.Entry<String, String> f : filter.entrySet()) {
            int s = status(o);
            if (!f.getKey().equals("type")) {
                if (!f.getValue().equals(String.valueOf(o.get(f.getKey())))) {
                    return false;
                }
            } else if (f.getValue().equals("1") && (s < Order.ACCEPTED || s > Order.SERVICE_ENDED)
                    || f.getValue().equals("2") && (s != Order.FINISHED || Boolean.TRUE.equals(o.get("evaluated")))
                    || f.getValue().equals("3") && s != Order.FINISHED
                    || f.getValue().equals("4") && s != Order.CANCELLED) {
                return false;
            }
        }
        return true;
    }

    private List<double[]> track(Map<String, Object> o) {
        Long id = (Long) o.get("order_id");
        if (!tracks.containsKey(id)) {
            tracks.put(id, new ArrayList<double[]>());
        }
        return tracks.get(id);
    }

    private double trackKm(Map<String, Object> o) {
        List<double[]> points = track(o);
        double m = num(o, "extra_meters");
        for (int i = 1; i < points.size(); i++) {
            m += meters(points.get(i - 1)[0], points.get(i - 1)[1], points.get(i)[0], points.get(i)[1]);
        }
        return round2(m / 1000);
    }

    private static void endWaiting(Map<String, Object> o) {
        if (num(o, "waiting") == 1) {
            o.put("wait_seconds", num(o, "wait_seconds") + (System.currentTimeMillis() - (long) num(o, "wait_since")) / 1000);
            o.put("waiting", 0);
        }
    }

    private static int waitMinutes(Map<String, Object> o) {
        double seconds = num(o, "wait_seconds");
        if (num(o, "waiting") == 1) {
            seconds += (System.currentTimeMillis() - (long) num(o, "wait_since")) / 1000;
        }
        return (int) (seconds / 60);
    }

    /** Sets distance (km), waiting time and fee by the data file's fee rule. */
    private void price(Map<String, Object> o, double km) {
        Map<String, Object> rule = map(data, "fee_rule");
        int minutes = waitMinutes(o);
        double waitFee = Math.max(0, minutes - num(rule, "free_wait_minutes")) * num(rule, "wait_per_minute");
        double fee = num(rule, "initiate_rate") + Math.max(0, km - num(rule, "initiate_km")) * num(rule, "per_km") + waitFee;
        o.put("distance", km);
        o.put("wait_time", minutes);
        o.put("wait_fee", round2(waitFee));
        o.put("initiate_rate", num(rule, "initiate_rate"));
        o.put("total_fee", round2(fee + num(o, "additional")));
    }

    private static void setStatus(Map<String, Object> o, int status) {
        o.put("order_status", status);
        o.put("order_status_name", statusName(status));
    }

    private static int status(Map<String, Object> o) {
        return (int) num(o, "order_status");
    }

    private static String statusName(int status) {
        return status >= 0 && status < STATUS_NAMES.length ? STATUS_NAMES[status] : "未知状态" + status;
    }

    // ---- trace side, pages, object storage, test control ----

    private synchronized void trace(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        // Baidu's addpoint also requires an ak, latitude, longitude and loc_time; here only
        // service_id and entity_name are checked, and a call without latitude, as
        // LBSTraceClient.startTrace sends, still answers status 0.
        if (!path.equals("/trace/track/addpoint")) {
            send(ex, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String service = p.get("service_id");
        String entity = p.get("entity_name");
        if (service == null || service.isEmpty() || entity == null || entity.isEmpty()) {
            sendJson(ex, map("status", 2, "message", "参数错误：缺少service_id或entity_name"));
            return;
        }
        if (!service.equals(String.valueOf(map(data, "trace").get("serviceId")))) {
            sendJson(ex, map("status", 3, "message", "service_id不存在"));
            return;
        }
        if (p.get("latitude") != null && entity.startsWith("order_")) {
            Map<String, Object> o = orders.get((long) parse(entity.substring(6)));
            // points count for the order only while it is served and not waiting
            if (o != null && status(o) == Order.SERVING && num(o, "waiting") == 0) {
                track(o).add(new double[]{dbl(p, "latitude"), dbl(p, "longitude")});
            }
        }
        sendJson(ex, map("status", 0, "message", "成功"));
    }

    private void page(HttpExchange ex, String name) throws IOException {
        Object html = name.equals("version") ? map(data, "version").get("desc") : map(data, "pages").get(name);
        if (html == null) {
            send(ex, 404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Path-style object storage: PUT /bucket/key stores, GET serves back. */
    private synchronized void object(HttpExchange ex, String path) throws IOException {
        Map<String, Object> oss = map(data, "oss");
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (!path.startsWith("/" + str(oss, "default_bucket") + "/")) {
            ossError(ex, 404, "NoSuchBucket", "The specified bucket does not exist.");
        } else if (ex.getRequestMethod().equals("PUT")) {
            // Only the key id in the Authorization header is checked; the signature after the
            // colon is not verified, where OSS checks it against the secret, and a GET needs no
            // authorization at all here.
            if (auth == null || !auth.startsWith("OSS " + str(oss, "access_key_id") + ":")) {
                ossError(ex, 403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
                return;
            }
            byte[] content = read(ex.getRequestBody());
            objects.put(path, content);
            objectTypes.put(path, ex.getRequestHeaders().getFirst("Content-Type"));
            ex.getResponseHeaders().set("ETag", "\"" + md5(content).toUpperCase() + "\"");
            ex.getResponseHeaders().set("x-oss-request-id", Long.toHexString(random.nextLong()));
            send(ex, 200, null, new byte[0]);
        } else if (ex.getRequestMethod().equals("GET") && objects.containsKey(path)) {
            ex.getResponseHeaders().set("ETag", "\"" + md5(objects.get(path)).toUpperCase() + "\"");
            send(ex, 200, objectTypes.get(path), objects.get(path));
        } else {
            ossError(ex, 404, "NoSuchKey", "The specified key does not exist.");
        }
    }

    private void ossError(HttpExchange ex, int status, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + Long.toHexString(random.nextLong()) + "</RequestId><HostId>127.0.0.1</HostId></Error>";
        send(ex, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** Calls for tests and the launcher (see Stubs); the app never calls them. */
    private synchronized void control(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        Object answer = null;
        switch (path) {
            case "/stub/dropped": // a reply whose connection drops mid-body: its chunk promises 64 bytes, fewer come
                ex.getResponseHeaders().set("Transfer-Encoding", "chunked");
                ex.getResponseHeaders().set("Connection", "close");
                send(ex, 200, "application/json", "40\r\n{\"code\":0,\"msg\":\"".getBytes(StandardCharsets.UTF_8));
                return;
            case "/stub/sms-code":
                answer = codes.get(p.get("mobile"));
                break;
            case "/stub/order":
                Map<String, Object> o = orders.get((long) dbl(p, "order_id"));
                answer = o == null ? null : gson.toJson(o);
                break;
            case "/stub/driver":
                Map<String, Object> d = driver(p.get("mobile"));
                answer = d == null ? null : gson.toJson(d);
                break;
            case "/stub/add-order": {
                Map<String, Object> n = map("order_status", Order.READY, "user_name", p.get("user_name"),
                        "user_mobile", p.get("user_mobile"), "plate_number", p.get("plate_number"), "start_addr", p.get("start_addr"),
                        "latitude", dbl(p, "latitude"), "longitude", dbl(p, "longitude"),
                        "deadline", System.currentTimeMillis() + (long) num(data, "order_wait_seconds") * 1000);
                answer = addOrder(n).get("order_id");
                for (Map<String, Object> each : drivers) {
                    if (num(each, "work_status") == 1) {
                        push(each, map("type", 1, "title", "新订单", "content", "乘客在" + p.get("start_addr") + "叫车，请及时接单"));
                    }
                }
                break;
            }
            case "/stub/version": {
                Map<String, Object> latest = map(data, "version");
                latest.put("version", p.get("version"));
                latest.put("mandatory", "true".equals(p.get("mandatory")));
                Map<String, Object> up = upgrade("0");
                for (Map<String, Object> each : drivers) {
                    if (sessions.containsValue(each)) {
                        push(each, map("type", 2, "title", "发现新版本" + p.get("version"), "content", gson.toJson(up)));
                    }
                }
                answer = "ok";
                break;
            }
        }
        if (answer == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, "text/plain; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Publishes a PushInfo to the driver's MQTT topic (its client id). */
    private void push(Map<String, Object> driver, Map<String, Object> info) {
        broker.internalPublish(MqttMessageBuilders.publish()
                .topicName(str(mqttInfo(driver), "topic_name"))
                .qos(MqttQoS.AT_LEAST_ONCE)
                .retained(false)
                .payload(Unpooled.copiedBuffer(gson.toJson(info).getBytes(StandardCharsets.UTF_8)))
                .build(), "stub-server");
    }

    // ---- helpers ----

    private Map<String, Object> driver(String mobile) {
        for (Map<String, Object> d : drivers) {
            if (d.get("mobile").equals(mobile)) {
                return d;
            }
        }
        return null;
    }

    private String bankCode(String bankName) {
        for (Map<String, Object> bank : list(data, "banks")) {
            if (bank.get("bank_name").equals(bankName)) {
                return str(bank, "bank_code");
            }
        }
        return null;
    }

    private static void page(Map<String, Object> out, List<Map<String, Object>> all, int page, int size) {
        int from = size > 0 ? Math.max(0, page - 1) * size : 0;
        int to = size > 0 ? Math.min(all.size(), from + size) : all.size();
        out.put("list", from < to ? new ArrayList<>(all.subList(from, to)) : new ArrayList<>());
        out.put("count", all.size());
    }

    private static List<Map<String, Object>> records(Map<String, Object> d, String key) {
        if (!d.containsKey(key)) {
            d.put(key, new ArrayList<Map<String, Object>>());
        }
        return list(d, key);
    }

    private static String required(Map<String, String> p, String key, String message) {
        String value = p.get(key);
        if (value == null || value.trim().isEmpty()) {
            throw new Refused(message);
        }
        return value.trim();
    }

    private static double dbl(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.isEmpty()) {
            return 0;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new Refused("参数" + key + "格式不正确");
        }
    }

    private static double parse(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double num(Map<String, Object> m, String key) {
        Object value = m.get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : value == null ? 0 : parse(value.toString());
    }

    private static String str(Map<String, Object> m, String key) {
        return m.get(key) == null ? "" : m.get(key).toString();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Map<String, Object> m, String key) {
        return (Map<String, Object>) m.get(key);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> m, String key) {
        return (List<Map<String, Object>>) m.get(key);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), p);
        if (ex.getRequestMethod().equals("POST")) {
            decode(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void decode(String query, Map<String, String> p) throws IOException {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void sendJson(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }
}
