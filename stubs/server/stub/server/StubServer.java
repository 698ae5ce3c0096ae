// Stand-in for the grzx app's server (not available): the signed gateway (accounts, verify codes,
// sessions, basic info) and the userCredit API (credit query, reports), all state in memory.
// Two outside services are stand-ins inside it: the SMS gateway (codes are printed and kept for
// lastSms) and the credit bureau (Bureau, with its data in bureau.json and its pages under /bureau/).
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final long FIVE_MINUTES = 5 * 60_000L, TEN_MINUTES = 10 * 60_000L;
    private static final String JSON = "application/json;charset=UTF-8", HTML = "text/html;charset=UTF-8";
    private static final String CAPTCHA_CHARS = "ABCDEFHJKMNPRTUVWXY3479"; // no look-alikes (0/O, 6/G, 8/B, ...)

    static {
        System.setProperty("java.awt.headless", "true");
    }

    static class User {
        final String mobile;
        String password, realName, idNumber;

        User(String mobile) {
            this.mobile = mobile;
        }
    }

    record Code(String code, long time) {}

    record Report(int id, String mobile, LocalDateTime time, String realName, Map<String, Object> detail) {}

    /** Every API answer: {"code", "desc", "data"}. */
    record Answer(int code, String desc, Object data) {}

    private final HttpServer http;
    private final Bureau bureau = new Bureau();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();           // mobile -> user
    private final Map<String, String> sessions = new HashMap<>();      // sessionId -> mobile
    private final Map<String, Code> codes = new HashMap<>();           // mobile -> verify code still usable
    private final Map<String, String> smsOutbox = new HashMap<>();     // SMS stand-in: mobile -> last code sent
    private final Map<String, List<Long>> sends = new HashMap<>();     // mobile -> send_verify_code request times
    private final Map<String, String> captchas = new HashMap<>();      // mobile -> captcha text still usable
    private final Map<String, String> captchaDrawn = new HashMap<>();  // mobile -> text of the latest captcha image
    private final List<Report> reports = new ArrayList<>();            // report id n is reports.get(n - 1)

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public synchronized String lastSms(String mobile) {
        return smsOutbox.get(mobile);
    }

    public synchronized String captchaText(String mobile) {
        return captchaDrawn.get(mobile);
    }

    public synchronized void addUser(String mobile, String password) {
        users.computeIfAbsent(mobile, User::new).password = password;
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server on " + server.getBaseUrl());
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            if (path.startsWith("/bureau/")) {
                String page = Bureau.page(path.substring("/bureau/".length()), p);
                reply(ex, page == null ? 404 : 200, HTML, page == null ? "<h1>404 页面不存在</h1>" : page);
                return;
            }
            Answer answer;
            synchronized (this) {
                answer = api(path, p);
            }
            if (answer == null) {
                reply(ex, 404, JSON, gson.toJson(new Answer(-404, "接口不存在", null)));
            } else {
                reply(ex, 200, JSON, gson.toJson(answer));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, JSON, gson.toJson(new Answer(-500, "服务器内部错误", null)));
        } finally {
            ex.close();
        }
    }

    private static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    /** Query string, plus the body when it is multipart/form-data or url-encoded. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        decodeForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.toLowerCase().startsWith("multipart/form-data")) {
            multipart(body, type, p);
        } else if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(body, UTF_8), p);
        }
        return p;
    }

    private static void decodeForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i), value = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(key, UTF_8), URLDecoder.decode(value, UTF_8));
        }
    }

    /** Text parts of a multipart/form-data body (file parts are skipped); values are UTF-8. */
    private static void multipart(byte[] body, String contentType, Map<String, String> p) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) return;
        String text = new String(body, ISO_8859_1); // one char per byte, so bytes survive the split
        for (String part : text.split(Pattern.quote("--" + b.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head);
            if (!name.find() || head.contains("filename=")) continue;
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            p.put(new String(name.group(1).getBytes(ISO_8859_1), UTF_8), new String(value.getBytes(ISO_8859_1), UTF_8));
        }
    }

    // ---- API ----

    private Answer api(String path, Map<String, String> p) {
        switch (path) {
            case "/gateway":
                return gateway(p);
            case "/userCredit/getQueryCreditUrl.do":
                return withUser(p, u -> ok(map("firstLoginUrl", getBaseUrl() + "bureau/index.html",
                        "creditLoginUrl", getBaseUrl() + "bureau/login.html",
                        "creditReportUrl", getBaseUrl() + "bureau/report.html")));
            case "/userCredit/queryCredit.do":
                return withUser(p, u -> queryCredit(u, p));
            case "/userCredit/getUserReportList.do":
                return withUser(p, u -> ok(reportList(u)));
            case "/userCredit/getUserReportDetail.do":
                return withUser(p, u -> reportDetail(u, p.get("reportId")));
            default:
                return null;
        }
    }

    private Answer gateway(Map<String, String> p) {
        if (!md5(signText(p)).equals(p.get("sign"))) return new Answer(-2, "签名错误", null);
        String method = String.valueOf(p.get("method"));
        long now = System.currentTimeMillis();
        if (!method.equals("jiedianqian.common.initTime") && !fresh(p.get("timestamp"), now)) {
            return new Answer(1000, "时间戳过期", null);
        }
        switch (method) {
            case "jiedianqian.common.initTime":
                return ok(map("serverTime", String.valueOf(now)));
            case "jiedianqian.account.send_verify_code":
                return sendVerifyCode(p.get("mobile"), p.get("captcha"), now);
            case "jiedianqian.account.login":
                return login(p.get("mobile"), p.get("password"));
            case "jiedianqian.account.do_register":
                return register(p.get("mobile"), p.get("verifyCode"), now);
            case "jiedianqian.account.set_password":
                return withUser(p, u -> setPassword(u, p.get("password")));
            case "jiedianqian.roleInfo.getBasicInfo":
                return withUser(p, u -> ok(basicInfo(u)));
            default:
                return new Answer(-3, "未知方法: " + method, null);
        }
    }

    /** All params but "sign", sorted by key, as key=value joined with "&". */
    static String signText(Map<String, String> p) {
        StringJoiner joined = new StringJoiner("&");
        new TreeMap<>(p).forEach((k, v) -> {
            if (!k.equals("sign")) joined.add(k + "=" + v);
        });
        return joined.toString();
    }

    static String md5(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean fresh(String timestamp, long now) {
        try {
            return Math.abs(now - Long.parseLong(timestamp)) <= FIVE_MINUTES;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private Answer withUser(Map<String, String> p, Function<User, Answer> action) {
        User user = users.get(sessions.get(p.get("sessionId")));
        return user == null ? new Answer(-8, "登录已失效", null) : action.apply(user);
    }

    private Answer sendVerifyCode(String mobile, String captcha, long now) {
        if (mobile == null || !mobile.matches("\\d{11}")) return fail("手机号码格式错误");
        List<Long> times = sends.computeIfAbsent(mobile, k -> new ArrayList<>());
        times.removeIf(t -> now - t >= TEN_MINUTES);
        times.add(now);
        boolean captchaRight = captcha != null && captcha.equalsIgnoreCase(captchas.get(mobile));
        if (times.size() >= 3 && !captchaRight) {
            String text = randomText(CAPTCHA_CHARS, 4);
            captchas.put(mobile, text);
            captchaDrawn.put(mobile, text);
            String png = Base64.getEncoder().encodeToString(captchaPng(text));
            return new Answer(-69, "请输入图形验证码", map("msgId", newId(), "captchaCode", png));
        }
        if (captchaRight) {
            times.clear();
            captchas.remove(mobile);
        }
        String code = randomText("0123456789", 6);
        codes.put(mobile, new Code(code, now));
        smsOutbox.put(mobile, code);
        System.out.println("[SMS stand-in] to " + mobile + ": 您的验证码是" + code + "，10分钟内有效。");
        return ok(map("msgId", newId()));
    }

    private Answer login(String mobile, String password) {
        User user = users.get(mobile);
        if (user == null || user.password == null || !user.password.equals(password)) return fail("手机号或密码错误");
        return ok(newSession(user, false));
    }

    private Answer register(String mobile, String verifyCode, long now) {
        Code code = codes.get(mobile);
        if (code == null || !code.code().equals(verifyCode) || now - code.time() >= TEN_MINUTES) return fail("验证码错误");
        codes.remove(mobile);
        boolean isNew = !users.containsKey(mobile);
        return ok(newSession(users.computeIfAbsent(mobile, User::new), isNew));
    }

    private Map<String, Object> newSession(User user, boolean isNew) {
        String sessionId = newId();
        sessions.put(sessionId, user.mobile);
        return map("sessionId", sessionId, "isNewUser", isNew, "hasPassword", user.password != null,
                "mobilephone", user.mobile);
    }

    private Answer setPassword(User user, String password) {
        if (password == null || password.length() < 6) return fail("密码至少6位");
        user.password = password;
        return ok(null);
    }

    private static Map<String, Object> basicInfo(User user) {
        return map("mobilephone", user.mobile, "realName", user.realName, "idNumber", user.idNumber);
    }

    private Answer queryCredit(User user, Map<String, String> p) {
        Bureau.Person person = bureau.find(p.get("userName"));
        String refusal = Bureau.refusal(person, p.get("userPassword"), p.get("userCardId"), p.get("realName"),
                p.get("reportId"));
        if (refusal != null) return fail(refusal);
        int id = reports.size() + 1;
        LocalDateTime now = LocalDateTime.now();
        reports.add(new Report(id, user.mobile, now, person.realName, Bureau.report(person, id, now)));
        user.realName = person.realName;
        user.idNumber = person.idNumber;
        return ok(basicInfo(user));
    }

    private List<Map<String, Object>> reportList(User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = reports.size() - 1; i >= 0; i--) {
            Report r = reports.get(i);
            if (!r.mobile().equals(user.mobile)) continue;
            list.add(map("reportId", r.id(), "reportDate", r.time().format(TIME), "realName", r.realName(),
                    "reportURL", getBaseUrl() + "bureau/report.html?reportId=" + r.id()));
        }
        return list;
    }

    private Answer reportDetail(User user, String reportId) {
        for (Report r : reports) {
            if (String.valueOf(r.id()).equals(reportId) && r.mobile().equals(user.mobile)) return ok(r.detail());
        }
        return fail("报告不存在");
    }

    // ---- helpers ----

    private static Answer ok(Object data) {
        return new Answer(0, "成功", data);
    }

    private static Answer fail(String desc) {
        return new Answer(-1, desc, null);
    }

    /** An ordered JSON object from key, value pairs (null values are left out of the JSON). */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private String randomText(String chars, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    private byte[] captchaPng(String text) {
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(235, 240, 245));
        g.fillRect(0, 0, 100, 40);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(150 + random.nextInt(90), 150 + random.nextInt(90), 150 + random.nextInt(90)));
            g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
        for (int i = 0; i < text.length(); i++) {
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            g.drawString(String.valueOf(text.charAt(i)), 5 + i * 23, 26 + random.nextInt(7));
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
