// Stand-in for the app's server, which can't be had here: answers the app's calls from in-memory state.
package com.lj.tjs.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.ToDoubleFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wire protocol: POST /api/app with the call's JSON in form field "json"; POST /api/upload as
 * multipart with parts "json" and "file"; every answer is {"Code","Msg","Data"}. A successful Login
 * or Register sets the cookie session=&lt;token&gt;, which the app sends back in its Cookie header.
 * Uploaded avatars are served under /UploadFiles/HeadPortrait/. The catalogue, notices, system
 * config, version and H5 pages come from stub-server.json on the class path.
 */
public class StubServer {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset ISO = Charset.forName("ISO-8859-1");
    private static final String PHONE = "1\\d{10}";
    private static final String HEAD_DIR = "/UploadFiles/HeadPortrait/";
    private static final long DAY = 24 * 3600 * 1000L;
    private static final long SMS_VALID = 5 * 60 * 1000L;
    private static final int PAGE_SIZE = 10;
    private static final int RANK_SIZE = 20;
    private static final int MAX_UPLOAD = 2 * 1024 * 1024;
    /** Calls answered without a session; every other Method needs one. */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("SendSmsVeri", "Login", "Register", "GetNewVersion"));

    private interface Op {
        Reply run(JsonObject q, User u);
    }

    private static class Reply {
        final int code;
        final Object data;
        String session;

        Reply(int code, Object data) {
            this.code = code;
            this.data = data;
        }
    }

    private static class Sms {
        int id;
        int type;
        String phone;
        String code;
        long sentAt;
        boolean used;
    }

    private static class Part {
        String fileName = "";
        byte[] data;
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Map<String, Op> ops = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> regTokens = new HashMap<>();
    private final Map<Integer, Sms> sms = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<JsonObject> products = new ArrayList<>();
    private final List<Map<String, Object>> notices = new ArrayList<>();
    private final JsonObject data;
    private String version;
    private String downPack;
    private HttpServer http;
    private Part file;
    private long clockOffset;
    private int lastSmsId;
    private int lastFlow;

    /** Starts a server on 127.0.0.1 at a free port. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    /** "http://127.0.0.1:&lt;port&gt;", the value for the app's tjs.host. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The newest SMS code sent to this phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        Sms last = null;
        for (Sms s : sms.values()) {
            if (s.phone.equals(phone) && (last == null || s.id > last.id)) {
                last = s;
            }
        }
        return last == null ? null : last.code;
    }

    /** Adds an account; its other fields (balances, idState, inviteCode, extPw...) may be set on the result. */
    public synchronized User addUser(String phone, String nickName) {
        User u = new User(users.size() + 1, phone, time(now()));
        u.nickName = nickName;
        do {
            u.inviteCode = code6();
        } while (byInviteCode(u.inviteCode) != null);
        u.wxCode = code6();
        // Here the follow code is only printed to standard output, where a test can read it; this
        // is the only place it appears besides the user's wxCode field, which WxFollow compares
        // against without regard to case.
        System.out.println("StubServer: WeChat follow code for " + phone + ": " + u.wxCode);
        users.put(phone, u);
        return u;
    }

    public synchronized User user(String phone) {
        return users.get(phone);
    }

    /** Opens a session for the user and returns the cookie value ("session=&lt;token&gt;") the app keeps. */
    public synchronized String newSession(String phone) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, phone);
        return "session=" + token;
    }

    /** Records a prize won in the lucky draw (the draw itself runs in the H5 page). */
    public synchronized void addPrize(String phone, String prizeName) {
        users.get(phone).prizes.add(0, map("CreateTime", time(now()), "PrizeName", prizeName, "State", 0));
    }

    /** Records an HDW flow (JDType 1 in, 2 out), or with js a gold-sand flow, as the tasks that earn them do. */
    public synchronized void addFlow(String phone, boolean js, String name, int type, double value) {
        User u = users.get(phone);
        if (!js) {
            jdFlow(u, name, type, value);
        } else {
            u.jsFlows.add(0, map("FloNumber", "F" + (++lastFlow), "FloName", name, "CreateTime", time(now()),
                    "JSType", type, "JSValue", (int) value));
        }
    }

    public synchronized void setVersion(String version, String downPack) {
        this.version = version;
        this.downPack = downPack;
    }

    /** Moves the server's clock on, e.g. by a day to reach the next settle date. */
    public synchronized void advanceClock(long millis) {
        clockOffset += millis;
    }

    private StubServer() throws IOException {
        try (Reader r = new InputStreamReader(StubServer.class.getResourceAsStream("/stub-server.json"), UTF8)) {
            data = new JsonParser().parse(r).getAsJsonObject();
        }
        version = data.getAsJsonObject("Version").get("Version").getAsString();
        downPack = data.getAsJsonObject("Version").get("DownPack").getAsString();
        for (JsonElement e : data.getAsJsonArray("Products")) {
            products.add(e.getAsJsonObject());
        }
        products.sort(Comparator.comparingInt(p -> p.get("Sort").getAsInt()));
        for (JsonElement e : data.getAsJsonArray("Notices")) {
            JsonObject n = e.getAsJsonObject();
            notices.add(map("NotId", n.get("NotId").getAsInt(), "NotTitle", str(n, "NotTitle"),
                    "NotContent", str(n, "NotContent"), "UpdateTime", str(n, "UpdateTime")));
        }

        ops.put("SendSmsVeri", this::sendSms);
        ops.put("Login", this::login);
        ops.put("Register", this::register);
        ops.put("GetNewVersion", (q, u) -> ok(map("Version", version, "DownPack", absolute(downPack))));
        ops.put("SignOut", (q, u) -> {
            sessions.values().removeIf(u.phone::equals);
            return ok(null);
        });
        ops.put("GetUserInfo", this::userInfo);
        ops.put("GetBasicsMineInfo", this::mineInfo);
        ops.put("GetVerifyToken", (q, u) -> {
            u.verifyToken = UUID.randomUUID().toString();
            return ok(map("VerifyToken", u.verifyToken));
        });
        ops.put("SubVICResult", this::verifyResult);
        ops.put("WxFollow", (q, u) -> {
            if (!str(q, "VeriCode").equalsIgnoreCase(u.wxCode)) {
                return fail(1003);
            }
            u.wxFollowed = true;
            return ok(msg("WxFollow"));
        });
        ops.put("DaySignin", this::daySignin);
        ops.put("DayShare", (q, u) -> {
            u.shareDay = today();
            return ok(msg("DayShare"));
        });
        ops.put("HeadPortraitUpload", this::upload);
        ops.put("GetUJDFurnace", this::furnace);
        ops.put("ExtractJD", this::extract);
        ops.put("GetJDFlowing", (q, u) -> ok(page(u.jdFlows, q)));
        ops.put("GetJSFlowing", (q, u) -> ok(page(u.jsFlows, q)));
        ops.put("GetUJDRanking", (q, u) -> ok(ranking(x -> x.jdBalance, "JDBalance")));
        ops.put("GetUJSRanking", (q, u) -> ok(ranking(x -> x.jsBalance, "JSBalance")));
        ops.put("GetDayJSRanking", (q, u) -> ok(ranking(this::todayJs, "DayJSValue")));
        ops.put("GetInviteList", this::inviteList);
        ops.put("ProExcCen", this::exchangeCentre);
        ops.put("GetUserExcQua", (q, u) -> ok(map("IdState", u.idState, "SIRCount", sirCount(u),
                "EHFCount", orderCount(u, (int) num(q, "PEId")))));
        ops.put("GetProInfo", this::productInfo);
        ops.put("SubProExchange", this::exchange);
        ops.put("GetExcOrder", (q, u) -> ok(page(u.orders, q)));
        ops.put("SetExtPW", this::setExtPw);
        ops.put("ChangeExtPW", this::changeExtPw);
        ops.put("GetSysConfig", this::sysConfig);
        ops.put("SubJDOut", this::transferOut);
        ops.put("GetJDOut", (q, u) -> ok(page(u.outs, q)));
        ops.put("GetUserWinPrize", (q, u) -> ok(page(u.prizes, q)));
        ops.put("GetNotices", (q, u) -> ok(page(notices, q)));
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            boolean post = "POST".equals(ex.getRequestMethod());
            if (post && path.equals("/api/app")) {
                answer(ex, call(form(read(ex)).get("json"), cookie, null));
            } else if (post && path.equals("/api/upload")) {
                Map<String, Part> parts = multipart(read(ex), ex.getRequestHeaders().getFirst("Content-Type"));
                Part json = parts.get("json");
                answer(ex, call(json == null ? null : new String(json.data, UTF8), cookie, parts.get("file")));
            } else {
                byte[] body = staticFile(path);
                String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
                send(ex, body == null ? 404 : 200, ext.equals("html") ? "text/html; charset=utf-8"
                        : "image/" + ext.replace("jpg", "jpeg"), body);
            }
        } finally {
            ex.close();
        }
    }

    private void answer(HttpExchange ex, Reply reply) throws IOException {
        if (reply.session != null) {
            ex.getResponseHeaders().add("Set-Cookie", "session=" + reply.session + "; Path=/");
        }
        String json = gson.toJson(map("Code", reply.code, "Msg", reply.code == 100 ? "成功" : "失败" + reply.code,
                "Data", reply.data));
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(UTF8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private synchronized byte[] staticFile(String path) {
        if (path.startsWith(HEAD_DIR)) {
            return files.get(path.substring(HEAD_DIR.length()));
        }
        JsonObject pages = data.getAsJsonObject("Pages");
        return pages.has(path) ? pages.get(path).getAsString().getBytes(UTF8) : null;
    }

    private static byte[] read(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> form(byte[] body) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : new String(body, ISO).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static Map<String, Part> multipart(byte[] body, String contentType) {
        Map<String, Part> parts = new HashMap<>();
        Matcher boundaryMatcher = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!boundaryMatcher.find()) {
            return parts;
        }
        byte[] boundary = ("--" + boundaryMatcher.group(1)).getBytes(ISO);
        byte[] next = ("\r\n--" + boundaryMatcher.group(1)).getBytes(ISO);
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0 && pos + boundary.length + 2 <= body.length && body[pos + boundary.length] != '-') {
            int headStart = pos + boundary.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(ISO), headStart);
            int end = headEnd < 0 ? -1 : indexOf(body, next, headEnd + 4);
            if (end < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, UTF8);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            Part part = new Part();
            part.data = Arrays.copyOfRange(body, headEnd + 4, end);
            if (fileName.find()) {
                part.fileName = fileName.group(1);
            }
            if (name.find()) {
                parts.put(name.group(1), part);
            }
            pos = end + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            int j = 0;
            while (j < what.length && data[i + j] == what[j]) {
                j++;
            }
            if (j == what.length) {
                return i;
            }
        }
        return -1;
    }

    // ---- calls ----

    private synchronized Reply call(String json, String cookie, Part upload) {
        try {
            JsonObject q = new JsonParser().parse(json == null ? "" : json).getAsJsonObject();
            Op op = ops.get(str(q, "Method"));
            if (op == null) {
                return fail(101);
            }
            Matcher m = Pattern.compile("(?:^|;\\s*)session=([^;]*)").matcher(cookie == null ? "" : cookie);
            String phone = m.find() ? sessions.get(m.group(1)) : null;
            User u = phone == null ? null : users.get(phone);
            if (u == null && !OPEN.contains(str(q, "Method"))) {
                return fail(1001);
            }
            file = upload;
            return op.run(q, u);
        } catch (IllegalStateException | UnsupportedOperationException | com.google.gson.JsonParseException e) {
            return fail(101);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return fail(106);
        }
    }

    private Reply sendSms(JsonObject q, User current) {
        String phone = str(q, "MobilePhone");
        if (!phone.matches(PHONE)) {
            return fail(101);
        }
        if (str(q, "Validate").isEmpty()) {
            return fail(105);
        }
        Sms s = new Sms();
        s.id = ++lastSmsId;
        s.phone = phone;
        s.type = (int) num(q, "SmsType");
        s.code = String.format(Locale.ROOT, "%05d", random.nextInt(100000));
        s.sentAt = now();
        // Only the newest code of a phone and type stays valid
        for (Sms old : sms.values()) {
            if (old.phone.equals(phone) && old.type == s.type) {
                old.used = true;
            }
        }
        sms.put(s.id, s);
        // No text message is sent here. The code only goes to standard output and to lastSmsCode,
        // where a test picks it up by phone number.
        System.out.println("StubServer: SMS code for " + phone + " (type " + s.type + ", SmsId " + s.id + "): " + s.code);
        return ok(map("SmsId", s.id));
    }

    /** 0 when SmsId and Code match a live code sent to the phone with that type, else 1006 or 1003. */
    private int checkSms(String phone, int type, JsonObject q) {
        Sms s = sms.get((int) num(q, "SmsId"));
        if (s == null || s.used || !s.phone.equals(phone) || s.type != type || now() - s.sentAt > SMS_VALID) {
            return 1006;
        }
        return s.code.equals(str(q, "Code")) ? 0 : 1003;
    }

    private void useSms(JsonObject q) {
        Sms s = sms.get((int) num(q, "SmsId"));
        if (s != null) {
            s.used = true;
        }
    }

    private Reply login(JsonObject q, User current) {
        String phone = str(q, "MobilePhone");
        // SmsId 0 and Code 0: logging in again with the session the cookie carries
        if (num(q, "SmsId") == 0 && num(q, "Code") == 0) {
            if (current == null || !current.phone.equals(phone)) {
                return fail(1001);
            }
            current.loginDay = today();
            return ok(loginBack(current));
        }
        int err = checkSms(phone, 0, q);
        if (err != 0) {
            return fail(err);
        }
        User u = users.get(phone);
        if (u == null) {
            String token = UUID.randomUUID().toString();
            regTokens.put(token, phone);
            return new Reply(1002, map("MobilePhone", phone, "RegToken", token));
        }
        useSms(q);
        return session(u);
    }

    private Reply register(JsonObject q, User current) {
        String phone = str(q, "MobilePhone");
        String nickName = str(q, "NickName");
        // The name-and-password form names only the SMS, the new account's name and its password
        boolean bySmsId = !q.has("MobilePhone");
        if (bySmsId) {
            Sms s = sms.get((int) num(q, "SmsId"));
            if (s == null || s.used || now() - s.sentAt > SMS_VALID) {
                return fail(1006);
            }
            phone = s.phone;
            nickName = str(q, "RealName");
        }
        if (!phone.matches(PHONE) || nickName.isEmpty() || users.containsKey(phone)) {
            return fail(101);
        }
        if (!bySmsId && !phone.equals(regTokens.get(str(q, "RegToken")))) {
            int err = checkSms(phone, 0, q);
            if (err != 0) {
                return fail(err);
            }
        }
        User inviter = byInviteCode(str(q, "Invited"));
        if (q.has("Invited") && inviter == null) {
            return fail(1010);
        }
        if (inviter != null && invitesLeft(inviter) <= 0) {
            return fail(1009);
        }
        regTokens.remove(str(q, "RegToken"));
        useSms(q);
        User u = addUser(phone, nickName);
        u.inviter = inviter == null ? null : inviter.phone;
        u.realName = str(q, "RealName");
        u.idNumber = str(q, "IdNumber");
        u.password = q.has("PassWord") ? str(q, "PassWord") : null;
        return session(u);
    }

    private Reply session(User u) {
        u.loginDay = today();
        Reply reply = ok(loginBack(u));
        reply.session = newSession(u.phone).substring("session=".length());
        return reply;
    }

    private Map<String, Object> loginBack(User u) {
        return map("NickName", u.nickName, "RealName", u.realName, "MobilePhone", u.phone, "IdNumber", u.idNumber,
                "InviteCode", u.inviteCode, "ExtPW", u.extPw == null ? "False" : "True",
                "HeadPortrait", u.headPortrait, "IdState", u.idState);
    }

    private Reply userInfo(JsonObject q, User u) {
        double outTotal = 0;
        for (Map<String, Object> out : u.outs) {
            outTotal += (Double) out.get("JDValue");
        }
        Map<String, Object> all = map("NickName", u.nickName, "HeadPortrait", u.headPortrait, "RealName", u.realName,
                "IdNumber", u.idNumber, "IdState", u.idState, "ISCount", invitesLeft(u), "JDBalance", plain(u.jdBalance),
                "JSBalance", String.valueOf(u.jsBalance), "JDOutTotal", round4(outTotal), "AVID", u.avid);
        Map<String, Object> asked = new LinkedHashMap<>();
        for (String field : str(q, "Fields").split(",")) {
            if (all.containsKey(field.trim())) {
                asked.put(field.trim(), all.get(field.trim()));
            }
        }
        return ok(asked);
    }

    private Reply mineInfo(JsonObject q, User u) {
        String today = today();
        return ok(map("DSComplete", flag(today.equals(u.shareDay)), "wxComplete", flag(u.wxFollowed),
                "invComplete", flag(!invitees(u).isEmpty()), "loginComplete", flag(today.equals(u.loginDay)),
                "RVComplete", flag(u.idState == 1),
                "DaySignin", map("DSigComplete", flag(today.equals(u.signDay)), "DayNo", dayNo(u))));
    }

    /** Today's place (0..6) in the seven-day sign-in run: one on from yesterday's, else 0. */
    private int dayNo(User u) {
        if (today().equals(u.signDay)) {
            return u.signNo;
        }
        return day(now() - DAY).equals(u.signDay) ? (u.signNo + 1) % 7 : 0;
    }

    private Reply daySignin(JsonObject q, User u) {
        if (today().equals(u.signDay)) {
            return fail(102);
        }
        int dayNo = dayNo(u);
        int reward = 50 + 10 * dayNo;
        u.signNo = dayNo;
        u.signDay = today();
        u.jsBalance += reward;
        u.jsFlows.add(0, map("FloNumber", "F" + (++lastFlow), "FloName", "每日签到", "CreateTime", time(now()),
                "JSType", 1, "JSValue", reward));
        return ok(msg("+" + reward));
    }

    private Reply verifyResult(JsonObject q, User u) {
        if (!"Pass".equals(str(q, "VerifyResult")) || (u.verifyToken == null && u.avid != 1)) {
            return fail(105);
        }
        int err = 0;
        for (User other : users.values()) {
            if (other != u && other.idState == 1 && !u.idNumber.isEmpty() && other.idNumber.equalsIgnoreCase(u.idNumber)) {
                err = 1011;
            }
        }
        // An 18-digit ID number holds the birth date (yyyyMMdd) at 6..14
        if (err == 0 && u.idNumber.matches("\\d{17}[\\dXx]")) {
            String adult = (Integer.parseInt(u.idNumber.substring(6, 10)) + 18) + u.idNumber.substring(10, 14);
            if (adult.compareTo(today().replace("-", "")) > 0) {
                err = 1013;
            }
        }
        String token = u.verifyToken;
        u.verifyToken = null;
        if (err != 0) {
            u.idState = "A".equals(str(q, "VerifySignn")) ? 2 : 3;
            return fail(err);
        }
        u.idState = 1;
        u.avid = 0;
        return ok(map("VerifyToken", token));
    }

    private Reply upload(JsonObject q, User u) {
        if (file == null || file.data.length == 0) {
            return fail(2003);
        }
        String ext = file.fileName.replaceAll("^.*\\.", "").toLowerCase(Locale.ROOT);
        int code = !ext.matches("jpe?g|png|gif|webp") ? 2001 : file.data.length > MAX_UPLOAD ? 2002 : 100;
        Map<String, Object> result = map("Code", code, "Msg", code == 100 ? "成功" : "失败" + code);
        if (code == 100) {
            String name = u.id + "_" + now() + "." + ext;
            files.put(name, file.data);
            u.headPortrait = name;
            result.put("FileName", file.fileName);
            result.put("UrlPath", name);
        }
        return ok(Collections.singletonList(result));
    }

    /** Gives the user this settle date's packs (ids 1..10, values from PackValues) once per settle date. */
    private void fillPacks(User u) {
        if (settleDate().equals(u.packDate)) {
            return;
        }
        u.packDate = settleDate();
        u.packs.clear();
        JsonArray values = data.getAsJsonArray("PackValues");
        for (int i = 0; i < values.size() && i < 10; i++) {
            u.packs.put(i + 1, values.get(i).getAsDouble());
        }
    }

    private Reply furnace(JsonObject q, User u) {
        fillPacks(u);
        List<Map<String, Object>> packs = new ArrayList<>();
        double surplus = 0;
        double total = 0;
        for (Map.Entry<Integer, Double> pack : u.packs.entrySet()) {
            packs.add(map("Id", pack.getKey(), "JDValue", pack.getValue()));
            surplus += pack.getValue();
        }
        for (JsonElement value : data.getAsJsonArray("PackValues")) {
            total += value.getAsDouble();
        }
        return ok(map("Uid", u.id, "JDSurplus", round4(surplus), "JDTotal", round4(total), "SettleDate", settleDate(),
                "UpdateTime", time(now()), "JDPack", packs));
    }

    private Reply extract(JsonObject q, User u) {
        if (!settleDate().equals(str(q, "SettleDate"))) {
            return new Reply(104, msg(settleDate()));
        }
        fillPacks(u);
        Double value = u.packs.remove((int) num(q, "Id"));
        if (value == null) {
            return fail(103);
        }
        u.jdBalance = round4(u.jdBalance + value);
        jdFlow(u, "摘取HDW", 1, value);
        return ok(msg(plain(value)));
    }

    private void jdFlow(User u, String name, int type, double value) {
        u.jdFlows.add(0, map("FloNumber", "F" + (++lastFlow), "FloName", name, "CreateTime", time(now()),
                "JDType", type, "JDValue", value));
    }

    private int todayJs(User u) {
        int sum = 0;
        for (Map<String, Object> flow : u.jsFlows) {
            if (((String) flow.get("CreateTime")).startsWith(today())) {
                sum += (Integer) flow.get("JSValue");
            }
        }
        return sum;
    }

    /** The users with a non-zero value, highest first, as rows RankNo, NickName and the value field. */
    private List<Map<String, Object>> ranking(ToDoubleFunction<User> value, String field) {
        List<User> ranked = new ArrayList<>();
        for (User u : users.values()) {
            if (value.applyAsDouble(u) > 0) {
                ranked.add(u);
            }
        }
        ranked.sort((a, b) -> Double.compare(value.applyAsDouble(b), value.applyAsDouble(a)));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < ranked.size() && i < RANK_SIZE; i++) {
            double v = value.applyAsDouble(ranked.get(i));
            Object shown = field.equals("JDBalance") ? (Object) v : (Object) (int) v;
            rows.add(map("RankNo", i + 1, "NickName", ranked.get(i).nickName, field, shown));
        }
        return rows;
    }

    private List<User> invitees(User u) {
        List<User> list = new ArrayList<>();
        for (User other : users.values()) {
            if (u.phone.equals(other.inviter)) {
                list.add(0, other);
            }
        }
        return list;
    }

    private int invitesLeft(User u) {
        return Math.max(0, data.get("InviteLimit").getAsInt() - invitees(u).size());
    }

    /** Invited users with a verified real name. */
    private int sirCount(User u) {
        int n = 0;
        for (User other : invitees(u)) {
            if (other.idState == 1) {
                n++;
            }
        }
        return n;
    }

    private Reply inviteList(JsonObject q, User u) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (User other : invitees(u)) {
            rows.add(map("CreateTime", other.createTime, "MobilePhone", other.phone, "NickName", other.nickName));
        }
        return ok(rows);
    }

    private User byInviteCode(String code) {
        for (User u : users.values()) {
            if (u.inviteCode.equalsIgnoreCase(code)) {
                return u;
            }
        }
        return null;
    }

    // ---- exchange ----

    private JsonObject product(int id) {
        for (JsonObject p : products) {
            if (p.get("PEId").getAsInt() == id) {
                return p;
            }
        }
        return null;
    }

    private int stock(JsonObject product) {
        int n = 0;
        for (JsonElement spec : product.getAsJsonArray("PESData")) {
            n += spec.getAsJsonObject().get("StockCount").getAsInt();
        }
        return n;
    }

    private int orderCount(User u, int productId) {
        int n = 0;
        for (Map<String, Object> order : u.orders) {
            if (order.get("PEId").equals(productId)) {
                n++;
            }
        }
        return n;
    }

    private int excCount(int productId) {
        int n = 0;
        for (User u : users.values()) {
            n += orderCount(u, productId);
        }
        return n;
    }

    private Reply exchangeCentre(JsonObject q, User u) {
        List<Map<String, Object>> goods = new ArrayList<>();
        for (JsonObject p : products) {
            int id = p.get("PEId").getAsInt();
            goods.add(map("PEId", id, "ProName", str(p, "ProName"), "MainImg", absolute(str(p, "MainImg")),
                    "State", p.get("State").getAsInt(), "Describe", str(p, "Describe"), "JDPrice", p.get("JDPrice").getAsDouble(),
                    "ExcCount", excCount(id), "StockCount", stock(p)));
        }
        JsonArray banners = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("Banners")) {
            JsonObject banner = e.getAsJsonObject().deepCopy();
            banner.addProperty("ImgSrc", absolute(str(banner, "ImgSrc")));
            banner.addProperty("JumpPage", absolute(str(banner, "JumpPage")));
            banners.add(banner);
        }
        return ok(map("ProData", page(goods, q), "TakeTurnsData", banners));
    }

    private Reply productInfo(JsonObject q, User u) {
        JsonObject p = product((int) num(q, "PEId"));
        if (p == null) {
            return fail(103);
        }
        JsonObject info = p.deepCopy();
        info.addProperty("MainImg", absolute(str(p, "MainImg")));
        info.addProperty("StockCount", stock(p));
        info.addProperty("ExcCount", excCount(p.get("PEId").getAsInt()));
        for (JsonElement spec : info.getAsJsonArray("PESData")) {
            spec.getAsJsonObject().add("PEId", p.get("PEId"));
        }
        return ok(info);
    }

    private Reply exchange(JsonObject q, User u) {
        JsonObject p = product((int) num(q, "PEId"));
        if (p == null) {
            return fail(103);
        }
        JsonArray specs = p.getAsJsonArray("PESData");
        int index = -1;
        for (int i = 0; i < specs.size(); i++) {
            if (specs.get(i).getAsJsonObject().get("PESId").getAsInt() == (int) num(q, "PESId")) {
                index = i;
            }
        }
        if (index < 0) {
            return fail(103);
        }
        JsonObject spec = specs.get(index).getAsJsonObject();
        if (u.extPw == null || !u.extPw.equals(str(q, "ExtPW"))) {
            return fail(1014);
        }
        if (u.idState != 1) {
            return fail(1018);
        }
        // Open product, two verified invitees, and the amount the exchange count allows: the
        // first three exchanges go through amounts 1, 2 and 3 in turn, later ones the 4th and up.
        int done = orderCount(u, p.get("PEId").getAsInt());
        if (p.get("State").getAsInt() != 1 || sirCount(u) < 2 || (done < 3 ? index != done : index < 3)) {
            return fail(1019);
        }
        int stock = spec.get("StockCount").getAsInt();
        if (stock <= 0) {
            return fail(3001);
        }
        double price = spec.get("JDPrice").getAsDouble();
        if (u.jdBalance < price) {
            return fail(1016);
        }
        u.jdBalance = round4(u.jdBalance - price);
        spec.addProperty("StockCount", stock - 1);
        u.orders.add(0, map("PEId", p.get("PEId").getAsInt(), "PESId", spec.get("PESId").getAsInt(),
                "ProName", str(p, "ProName"), "PESName", str(spec, "PESName"), "PayJD", price, "State", 0,
                "CreateTime", time(now())));
        jdFlow(u, str(p, "ProName") + str(spec, "PESName"), 2, price);
        return ok(msg(plain(price)));
    }

    // ---- trading password and transfer out ----

    private Reply setExtPw(JsonObject q, User u) {
        int err = checkSms(u.phone, 1, q);
        if (err != 0) {
            return fail(err);
        }
        if (str(q, "ExtPW").isEmpty()) {
            return fail(101);
        }
        useSms(q);
        u.extPw = str(q, "ExtPW");
        return ok(msg("SetExtPW"));
    }

    private Reply changeExtPw(JsonObject q, User u) {
        int err = checkSms(u.phone, 1, q);
        if (err != 0) {
            return fail(err);
        }
        String old = str(q, "OldExtPW");
        String pw = str(q, "NewExtPW");
        if (u.extPw == null || !u.extPw.equals(old)) {
            return fail(1021);
        }
        if (pw.equals(old)) {
            return fail(1020);
        }
        if (pw.isEmpty()) {
            return fail(101);
        }
        useSms(q);
        u.extPw = pw;
        return ok(msg("ChangeExtPW"));
    }

    private Reply sysConfig(JsonObject q, User u) {
        JsonObject config = data.getAsJsonObject("SysConfig");
        JsonObject asked = new JsonObject();
        for (String key : str(q, "Skey").split(",")) {
            if (config.has(key.trim())) {
                asked.add(key.trim(), config.get(key.trim()));
            }
        }
        return ok(asked);
    }

    private Reply transferOut(JsonObject q, User u) {
        if (u.extPw == null || !u.extPw.equals(str(q, "ExtPW"))) {
            return fail(1014);
        }
        JsonObject config = data.getAsJsonObject("SysConfig");
        double value = num(q, "JDValue");
        String address = str(q, "OWAddress");
        double min = config.get("MiniExtJD").getAsDouble();
        double max = config.get("MaxExtJD").getAsDouble();
        if (address.isEmpty() || value < min || value > max) {
            return fail(101);
        }
        if (value > u.jdBalance) {
            return fail(1016);
        }
        double fee = round4(value * config.get("SCRatio").getAsDouble());
        u.jdBalance = round4(u.jdBalance - value);
        u.outs.add(0, map("CreateTime", time(now()), "JDValue", value, "OWAddress", address, "ServiceCharge", fee, "State", 0));
        jdFlow(u, "HDW转出", 2, value);
        return ok(msg(plain(value - fee)));
    }

    // ---- helpers ----

    private static Reply ok(Object data) {
        return new Reply(100, data);
    }

    private static Reply fail(int code) {
        return new Reply(code, null);
    }

    /** Data for answers read as ReMessage. */
    private static Map<String, Object> msg(String result) {
        return map("Result", result);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    /** Rows of page PageIndex (from 1) of PageSize (default 10), numbered by rowNum. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, JsonObject q) {
        int index = Math.max(1, (int) num(q, "PageIndex"));
        int size = num(q, "PageSize") > 0 ? (int) num(q, "PageSize") : PAGE_SIZE;
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = (index - 1) * size; i < rows.size() && i < index * size; i++) {
            Map<String, Object> row = new LinkedHashMap<>(rows.get(i));
            row.put("rowNum", i + 1);
            out.add(row);
        }
        return out;
    }

    private static String str(JsonObject q, String name) {
        JsonElement e = q.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double num(JsonObject q, String name) {
        try {
            return Double.parseDouble(str(q, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int flag(boolean b) {
        return b ? 1 : 0;
    }

    private static double round4(double d) {
        return Math.round(d * 10000) / 10000.0;
    }

    private static String plain(double d) {
        return BigDecimal.valueOf(round4(d)).stripTrailingZeros().toPlainString();
    }

    private String absolute(String path) {
        return path.startsWith("/") ? url() + path : path;
    }

    private String code6() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    private static String day(long millis) {
        return time(millis).substring(0, 10);
    }

    private String today() {
        return day(now());
    }

    /** The current settle date: today at midnight. */
    private String settleDate() {
        return today() + "T00:00:00";
    }
}
