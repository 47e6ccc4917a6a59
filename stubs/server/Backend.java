/*
 * Replacement for the app's backend (which can't be had here): a small HTTP server on 127.0.0.1
 * answering the endpoints the app calls. Every answer is computed from the request, the server's
 * in-memory state (users, sessions, SMS codes, coupons, orders, reports, balances, messages,
 * invitations) and the data file (backend.data, default stubs/server/data.json). The SMS gateway
 * is a stand-in that writes "SMS phone=<phone> code=<code>" to the log (backend.log); a report
 * settles backend.delay ms after it is made: generated when the data file holds records for its
 * VIN, else refunded. Payments are only made paid by POST /Cb/returnUrl (the provider's notice).
 * Run: java -cp <classes>:gson-2.10.1.jar server.Backend [port]
 */
package server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.*;
import java.nio.charset.*;
import java.nio.file.*;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.regex.*;
import java.util.stream.Collectors;

public class Backend {
    static final Charset UTF8 = StandardCharsets.UTF_8;
    static final Gson G = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final DateTimeFormatter TF = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final SecureRandom RND = new SecureRandom();
    static final Path UP = Paths.get("target/uploads");
    static final Path DATA = Paths.get(System.getProperty("backend.data", "stubs/server/data.json"));
    static final Pattern VIN = Pattern.compile("[A-HJ-NPR-Z0-9]{17}");
    static final Object LOCK = new Object();
    static final Set<String> AUTH = new HashSet<>(Arrays.asList("/user/getuserinfo", "/user/setrealname",
            "/user/setaddress", "/user/setheadimg", "/user/changephone", "/user/addfeedback", "/user/shareurl",
            "/user/sharelist", "/list/getprice", "/list/addorder", "/recharge/wechatpay", "/recharge/alipayrecharge",
            "/list/reportlists", "/list/rpinfo", "/coupon/getlist", "/recharge/rechargelists", "/message/msglists",
            "/message/setread", "/message/delmsg", "/jutil/logout"));

    static JsonObject data;
    static String base;
    static long delay;
    static PrintWriter logFile;

    static class User { int id; String phone, realname = "", headimg = "", address = "", invitecode, inviteUser = ""; long cash, award; }
    static class Coupon { int id; User u; String title, scale; long add, end, use; boolean used; }
    static class Report { int id, state, ptype; User u; String vin; long time, cash, award; }
    static class Order { String no, vin; User u; Coupon coupon; int ptype; long money, award; boolean recharge, paid; }
    /** A balance row: a recharge when type is set, else a spending (status 1 paid, 4 refunded). */
    static class Row { User u; String type, status, payType; long money, award, time; }
    static class Msg { int mid, status, reportType; User u; String title, content; long time; }
    static class Invite { User by; String phone; int status; }

    static final List<User> users = new ArrayList<>();
    static final Map<String, User> sessions = new HashMap<>();
    static final Map<String, String> codes = new HashMap<>();
    static final List<Coupon> coupons = new ArrayList<>();
    static final List<Report> reports = new ArrayList<>();
    static final Map<String, Order> orders = new HashMap<>();
    static final List<Row> rows = new ArrayList<>();
    static final List<Msg> msgs = new ArrayList<>();
    static final List<Invite> invites = new ArrayList<>();
    static int msgSeq;

    static class Req { String method, lp; Map<String, String> p = new HashMap<>(); byte[] file; String fileName; User u;
        String get(String k) { String v = p.get(k); return v == null ? "" : v.trim(); } }

    static class Env { int code = 200, flag; String msg; int loginstatus, islocked; Object result, data;
        Env(int flag, String msg, Object result) { this.flag = flag; this.msg = msg; this.result = result; } }

    /** A refusal: answered as flag 0 with this message. */
    static class No extends RuntimeException { No(String m) { super(m, null, false, false); } }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8360));
    }

    public static String start(int port) {
        try {
            delay = Long.getLong("backend.delay", 3000L);
            try (Reader in = new InputStreamReader(new FileInputStream(DATA.toFile()), UTF8)) {
                data = JsonParser.parseReader(in).getAsJsonObject();
            }
            File lf = new File(System.getProperty("backend.log", "target/backend.log")).getAbsoluteFile();
            lf.getParentFile().mkdirs();
            logFile = new PrintWriter(new OutputStreamWriter(new FileOutputStream(lf, true), UTF8));
            Files.createDirectories(UP);
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            s.createContext("/", Backend::serve);
            s.setExecutor(Executors.newFixedThreadPool(8));
            s.start();
            base = "http://127.0.0.1:" + s.getAddress().getPort();
            log("START " + base);
            return base;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static synchronized void log(String line) {
        System.out.println(line);
        logFile.println(line);
        logFile.flush();
    }

    // ---- HTTP ----

    static void serve(HttpExchange x) throws IOException {
        try {
            Req r = parse(x);
            log(r.method + " " + x.getRequestURI().getPath());
            if ((r.lp.startsWith("/uploads/") || r.lp.startsWith("/static/")) && r.method.equals("GET")) {
                Path f = upload(x.getRequestURI().getPath());
                String type = f == null ? null : URLConnection.guessContentTypeFromName(f.toString());
                if (f == null) send(x, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF8));
                else send(x, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f));
                return;
            }
            String html = null;
            Env e = null;
            synchronized (LOCK) {
                settle();
                if (r.lp.equals("/share")) html = share(r);
                else e = route(r);
            }
            if (html != null) send(x, 200, "text/html; charset=utf-8", html.getBytes(UTF8));
            else if (e == null) send(x, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF8));
            else send(x, 200, "application/json; charset=utf-8", G.toJson(e).getBytes(UTF8));
        } catch (Exception ex) {
            log("ERROR " + ex);
            send(x, 500, "text/plain; charset=utf-8", String.valueOf(ex).getBytes(UTF8));
        }
    }

    static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static Req parse(HttpExchange x) throws IOException {
        Req r = new Req();
        r.method = x.getRequestMethod().toUpperCase(Locale.ROOT);
        r.lp = x.getRequestURI().getPath().toLowerCase(Locale.ROOT);
        form(x.getRequestURI().getRawQuery(), r.p);
        byte[] body = readAll(x.getRequestBody());
        String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("(?i)boundary=\"?([^\";]+)").matcher(ct);
        if (ct.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") && b.find()) multipart(body, b.group(1), r);
        else if (body.length > 0) form(new String(body, UTF8), r.p);
        return r;
    }

    static void form(String s, Map<String, String> p) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            if (!k.isEmpty()) p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2, next = indexOf(body, delim, start);
            if (next < 0) break;
            int head = indexOf(body, sep, start);
            if (head >= 0 && head < next) {
                String h = new String(body, start, head - start, UTF8), name = attr(h, "name"), fn = attr(h, "filename");
                byte[] val = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
                if (fn == null && name != null) r.p.put(name, new String(val, UTF8));
                else if ("file".equals(name)) { r.file = val; r.fileName = fn; }
            }
            pos = next;
        }
    }

    static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- helpers ----

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Env ok(Object result) { return new Env(1, "操作成功", result); }

    static int num(String s, int d) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return d; }
    }

    static String money(long cents) { return BigDecimal.valueOf(cents, 2).toPlainString(); }

    static long cents(String s) { return new BigDecimal(s).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue(); }

    static String time(long ms) { return TF.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault())); }

    static String str(JsonObject o, String k) { JsonElement e = o == null ? null : o.get(k); return e == null || e.isJsonNull() ? "" : e.getAsString(); }

    static String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", RND.nextInt(256)));
        return sb.toString();
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    static <T> List<T> newest(List<T> all, Predicate<T> keep) {
        List<T> l = all.stream().filter(keep).collect(Collectors.toList());
        Collections.reverse(l);
        return l;
    }

    // The page that page() serves for the request: p, or 1 when it is missing or below 1.
    static long pageNo(Req r) {
        return Math.max(1, num(r.get("p"), 1));
    }

    static <T> List<T> page(List<T> all, Req r, int size) {
        long p = pageNo(r);
        size = Math.max(1, num(r.get("epage"), size));
        int from = (int) Math.min(all.size(), (p - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    static User byPhone(String phone) {
        for (User u : users) if (u.phone.equals(phone)) return u;
        return null;
    }

    static void checkPhone(String phone) { if (!phone.matches("1\\d{10}")) throw new No("手机号格式不正确"); }

    static boolean codeOk(String phone, String beta, String code) {
        return !code.isEmpty() && code.equals(codes.get(phone + "|" + beta));
    }

    static Path upload(String url) {
        boolean art = url.startsWith("/static/");
        String name = art ? url.substring(8) : url.toLowerCase(Locale.ROOT).startsWith("/uploads/") ? url.substring(9) : "";
        Path f = (art ? DATA.resolveSibling("static") : UP).resolve(name.matches("[A-Za-z0-9_-]+(\\.[A-Za-z0-9]+)?") ? name : "-");
        return Files.isRegularFile(f) ? f : null;
    }

    static JsonObject wmi(String vin) { return data.getAsJsonObject("wmi").getAsJsonObject(vin.substring(0, 3)); }

    static JsonObject config(String vid) { return data.getAsJsonObject("configs").getAsJsonObject(vid); }

    /** null when the VIN is valid and its maker known, else the reason. */
    static String vinError(String v) {
        if (!VIN.matcher(v).matches()) return "VIN码格式错误";
        int[] w = {8, 7, 6, 5, 4, 3, 2, 10, 0, 9, 8, 7, 6, 5, 4, 3, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += "0123456789.ABCDEFGH..JKLMN.P.R..STUVWXYZ".indexOf(v.charAt(i)) % 10 * w[i];
        if (v.charAt(8) != (sum % 11 == 10 ? 'X' : (char) ('0' + sum % 11))) return "VIN码校验失败";
        return wmi(v) == null ? "暂不支持该品牌" : null;
    }

    static int couponStatus(Coupon c) { return c.used ? 1 : c.end < System.currentTimeMillis() ? 2 : 0; }

    static Coupon coupon(User u, String id) {
        if (id.isEmpty() || id.equals("0")) return null;
        for (Coupon c : coupons) {
            if (c.u != u || c.id != num(id, -1)) continue;
            if (couponStatus(c) == 1) throw new No("优惠券已使用");
            if (couponStatus(c) == 2) throw new No("优惠券已过期");
            return c;
        }
        throw new No("优惠券不存在");
    }

    /** {original, discount, to pay} in cents. */
    static long[] quote(Coupon c) {
        long orig = cents(str(data, "price"));
        long pay = c == null ? orig : BigDecimal.valueOf(orig).multiply(new BigDecimal(c.scale.replace("折", "").trim()))
                .movePointLeft(1).setScale(0, RoundingMode.HALF_UP).longValue();
        return new long[]{orig, orig - pay, pay};
    }

    static void spend(User u, String status, long money, int ptype) {
        Row w = new Row();
        w.u = u; w.status = status; w.money = money; w.payType = "" + ptype; w.time = System.currentTimeMillis();
        rows.add(w);
    }

    static void message(User u, String title, String content, int reportType) {
        Msg g = new Msg();
        g.mid = ++msgSeq; g.u = u; g.title = title; g.content = content; g.reportType = reportType; g.time = System.currentTimeMillis();
        msgs.add(g);
    }

    static Report makeReport(User u, String vin, Coupon c, long pay, int ptype, long cash, long award) {
        if (c != null) { c.used = true; c.use = System.currentTimeMillis(); }
        Report rep = new Report();
        rep.id = reports.size() + 1; rep.u = u; rep.vin = vin; rep.ptype = ptype; rep.cash = cash; rep.award = award;
        rep.time = System.currentTimeMillis();
        reports.add(rep);
        spend(u, "1", pay, ptype);
        if (reports.stream().filter(x -> x.u == u).count() == 1)
            for (Invite i : invites) if (i.phone.equals(u.phone) && i.status == 0) i.status = 1;
        log("REPORT id=" + rep.id + " vin=" + vin + " user=" + u.id + " money=" + money(pay) + " ptype=" + ptype);
        return rep;
    }

    /** Ends the reports that have been generating for backend.delay ms. */
    static void settle() {
        long now = System.currentTimeMillis();
        for (Report rep : reports) {
            if (rep.state != 0 || now - rep.time < delay) continue;
            boolean has = data.getAsJsonObject("records").has(rep.vin);
            rep.state = has ? 1 : 4;
            if (has) {
                message(rep.u, "报告已生成", "您查询的车辆 " + rep.vin + " 的历史报告已生成，请在报告列表中查看。", 1);
            } else {
                rep.u.cash += rep.cash;
                rep.u.award += rep.award;
                spend(rep.u, "4", rep.cash + rep.award, rep.ptype);
                message(rep.u, "报告已退款", "未查询到车辆 " + rep.vin + " 的记录，" + money(rep.cash + rep.award) + "元已退回您的账户余额。", 4);
            }
            log("SETTLE report=" + rep.id + " status=" + rep.state);
        }
    }

    static Order order(User u, int ptype, long money) {
        Order o = new Order();
        o.no = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").format(LocalDateTime.now()) + (1000 + orders.size());
        o.u = u; o.ptype = ptype; o.money = money;
        orders.put(o.no, o);
        return o;
    }

    /** The payment answer {query_string, order_no}: WeChat's app-pay fields, or Alipay's order string. */
    static Map<String, Object> payAnswer(Order o, String subject) throws Exception {
        long ts = System.currentTimeMillis() / 1000;
        Object q;
        if (o.ptype == 0) {
            JsonObject wx = data.getAsJsonObject("wxpay");
            // WeChat Pay hands out prepayid from its own unified-order call. This stub makes it up
            // from the order number and random hex, so the WeChat app would not accept these
            // fields.
            Map<String, Object> w = m("appid", str(wx, "appid"), "noncestr", hex(16), "package", "Sign=WXPay",
                    "partnerid", str(wx, "partnerid"), "prepayid", "wx" + o.no + hex(4), "timestamp", ts);
            // WeChat Pay checks an MD5 sign over the fields in ASCII order with the merchant's API
            // key appended as &key=. This stub hashes the joined fields with no key, so the sign
            // does not match the one WeChat works out.
            w.put("sign", md5(w.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"))).toUpperCase(Locale.ROOT));
            q = w;
        } else {
            String s = "app_id=" + str(data.getAsJsonObject("alipay"), "app_id") + "&method=alipay.trade.app.pay&out_trade_no=" + o.no
                    + "&subject=" + URLEncoder.encode(subject, "UTF-8") + "&timestamp=" + ts + "&total_amount=" + money(o.money);
            // Alipay's app-pay order string is signed with RSA or RSA2 and the merchant's private
            // key. This stub appends an MD5 of the string instead.
            q = s + "&sign=" + md5(s);
        }
        log("ORDER no=" + o.no + " user=" + o.u.id + " money=" + money(o.money) + " ptype=" + o.ptype + (o.recharge ? " recharge" : " vin=" + o.vin));
        return m("query_string", q, "order_no", o.no);
    }

    // ---- endpoints ----

    static Env route(Req r) {
        r.u = sessions.get(r.get("ping_session"));
        int login = r.u != null ? 1 : AUTH.contains(r.lp) ? -4 : 0;
        Env e;
        try {
            e = login == -4 ? new Env(0, "请先登录", null) : call(r);
        } catch (No n) {
            e = new Env(0, n.getMessage(), null);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        if (e != null) e.loginstatus = login;
        return e;
    }

    static Env call(Req r) throws Exception {
        User u = r.u;
        switch (r.lp) {
            case "/jutil/sendsms": {
                String phone = r.get("phone"), beta = r.get("beta").equals("1") ? "1" : "0";
                checkPhone(phone);
                String code = String.format("%06d", RND.nextInt(1000000));
                codes.put(phone + "|" + beta, code);
                log("SMS phone=" + phone + " code=" + code);
                return new Env(1, "验证码已发送", null);
            }
            case "/uc/sbtlogin": {
                String phone = r.get("phone");
                if (!codeOk(phone, "0", r.get("phone_valicode"))) throw new No("验证码错误");
                User n = byPhone(phone);
                if (n == null) n = newUser(phone);
                String s = hex(16);
                sessions.put(s, n);
                return new Env(1, "登录成功", m("user_id", "" + n.id, "ping_session", s));
            }
            case "/jutil/logout":
                sessions.remove(r.get("ping_session"));
                return new Env(1, "已退出登录", null);
            case "/user/getuserinfo":
                // The app loads headimg as it comes, so it gets the whole address.
                return ok(m("user_id", u.id, "phone", u.phone, "realname", u.realname, "headimg", u.headimg.isEmpty() ? "" : base + u.headimg, "address", u.address,
                        "status", 1, "orders", reports.stream().filter(x -> x.u == u).count(),
                        "coupons", coupons.stream().filter(c -> c.u == u && couponStatus(c) == 0).count(),
                        "invitecode", u.invitecode, "invite_user", u.inviteUser, "use_money", money(u.cash + u.award)));
            case "/user/setrealname":
                if (r.get("realname").isEmpty()) throw new No("请输入姓名");
                u.realname = r.get("realname");
                return ok(null);
            case "/user/setaddress":
                if (r.get("address").isEmpty()) throw new No("请输入地址");
                u.address = r.get("address");
                return ok(null);
            case "/user/setheadimg":
                if (upload(r.get("headimg")) == null) throw new No("头像图片不存在");
                u.headimg = r.get("headimg");
                return ok(null);
            case "/user/changephone": {
                String phone = r.get("phone");
                checkPhone(phone);
                if (byPhone(phone) != null) throw new No(phone.equals(u.phone) ? "新手机号与当前手机号相同" : "该手机号已被注册");
                if (!codeOk(phone, "1", r.get("phone_valicode"))) throw new No("验证码错误");
                u.phone = phone;
                return ok(null);
            }
            case "/user/addfeedback":
                if (r.get("msg").isEmpty()) throw new No("请输入反馈内容");
                log("FEEDBACK user=" + u.id + " msg=" + r.get("msg").replaceAll("\\s+", " "));
                return new Env(1, "感谢您的反馈", null);
            case "/user/shareurl": {
                Env e = ok(null);
                e.data = m("url", base + "/share?code=" + u.invitecode);
                return e;
            }
            case "/user/sharelist": {
                List<Invite> l = newest(invites, i -> i.by == u);
                return ok(m("list", page(l, r, 10).stream().map(i -> m("phone", i.phone, "status", i.status)).collect(Collectors.toList()),
                        "total", l.size()));
            }
            case "/index/getslide":
                // The app loads slide_pic as it comes, so it gets the whole address.
                JsonArray banners = data.getAsJsonArray("banners").deepCopy();
                for (JsonElement b : banners) b.getAsJsonObject().addProperty("slide_pic", base + str(b.getAsJsonObject(), "slide_pic"));
                return ok(m("list", banners));
            case "/recharge/rechargemenu":
                return ok(m("list", data.get("tiers")));
            case "/jutil/swfupload": {
                if (r.file == null) throw new No("请选择文件");
                Matcher x = Pattern.compile("\\.([A-Za-z0-9]{1,5})$").matcher(String.valueOf(r.fileName));
                String name = hex(12) + "." + (x.find() ? x.group(1).toLowerCase(Locale.ROOT) : "bin");
                Files.write(UP.resolve(name), r.file);
                log("UPLOAD " + name + " bytes=" + r.file.length);
                return ok(m("url", "/uploads/" + name));
            }
            case "/list/picocr": {
                Path f = upload(r.get("image"));
                if (f == null) throw new No("图片不存在");
                String vin = ocr(f);
                if (vin == null) throw new No("未识别到VIN码");
                return ok(m("vin", vin));
            }
            case "/list/checkvin": {
                String vin = r.get("vin").toUpperCase(Locale.ROOT), err = vinError(vin);
                if (err != null) throw new No(err);
                JsonObject w = wmi(vin);
                return ok(m("vin", vin, "brand", str(w, "brand"), "logo", str(w, "logo"), "vid", w.get("vid").getAsInt()));
            }
            case "/list/vinsettings": {
                JsonObject c = config(r.get("vid"));
                if (c == null) throw new No("未找到车型配置");
                return ok(c);
            }
            case "/list/getprice": {
                long[] q = quote(coupon(u, r.get("coupon_id")));
                return ok(m("original", money(q[0]), "coupon", money(q[1]), "money", money(q[2])));
            }
            case "/list/addorder": {
                String vin = r.get("vin").toUpperCase(Locale.ROOT), err = vinError(vin), pt = r.get("ptype");
                if (err != null) throw new No(err);
                Coupon c = coupon(u, r.get("coupon_id"));
                long pay = quote(c)[2];
                if (pt.equals("2")) {
                    if (u.cash + u.award < pay) throw new No("余额不足");
                    long cash = Math.min(u.cash, pay);
                    u.cash -= cash;
                    u.award -= pay - cash;
                    return new Env(1, "支付成功", m("id", makeReport(u, vin, c, pay, 2, cash, pay - cash).id));
                }
                if (!pt.equals("0") && !pt.equals("1")) throw new No("请选择支付方式");
                Order o = order(u, num(pt, 0), pay);
                o.vin = vin;
                o.coupon = c;
                return ok(payAnswer(o, "车辆历史报告 " + vin));
            }
            case "/recharge/wechatpay":
            case "/recharge/alipayrecharge":
                for (JsonElement t : data.getAsJsonArray("tiers")) {
                    JsonObject tier = t.getAsJsonObject();
                    if (!str(tier, "id").equals(r.get("id"))) continue;
                    Order o = order(u, r.lp.endsWith("wechatpay") ? 0 : 1, cents(str(tier, "money")));
                    o.recharge = true;
                    o.award = cents(str(tier, "award_money"));
                    return ok(payAnswer(o, "账户充值 " + money(o.money) + "元"));
                }
                throw new No("充值金额不存在");
            case "/cb/returnurl": {
                // A payment provider's notice carries a sign that the receiver verifies. This stub
                // checks none and marks paid any unpaid order named by order_no.
                Order o = orders.get(r.get("order_no"));
                if (o == null || o.paid) throw new No("订单不存在或已支付");
                o.paid = true;
                if (o.recharge) {
                    o.u.cash += o.money;
                    o.u.award += o.award;
                    Row w = new Row();
                    w.u = o.u; w.type = "" + o.ptype; w.status = "1"; w.payType = w.type; w.money = o.money; w.award = o.award;
                    w.time = System.currentTimeMillis();
                    rows.add(w);
                    log("RECHARGE user=" + o.u.id + " money=" + money(o.money) + " award=" + money(o.award));
                } else {
                    makeReport(o.u, o.vin, o.coupon, o.money, o.ptype, o.money, 0);
                }
                return new Env(1, "支付成功", m("order_no", o.no));
            }
            case "/list/reportlists": {
                String s = r.get("status");
                int want = s.equals("1") ? 0 : s.equals("2") ? 1 : s.equals("3") ? 4 : -1;
                List<Report> l = newest(reports, x -> x.u == u && (want < 0 || x.state == want));
                return ok(m("list", page(l, r, 10).stream().map(x -> {
                    JsonObject w = wmi(x.vin), c = config(str(w, "vid"));
                    return m("id", x.id, "vin", x.vin, "brand", str(w, "brand"), "logo", str(w, "logo"), "remark", str(c, "name"),
                            "msg", x.state == 0 ? "报告生成中" : "", "addtime", time(x.time), "report_status", x.state);
                }).collect(Collectors.toList()), "total", l.size()));
            }
            case "/list/rpinfo":
                return ok(reportDetail(u, num(r.get("id"), -1)));
            case "/coupon/getlist": {
                String s = r.get("status");
                List<Coupon> l = newest(coupons, c -> c.u == u && (s.isEmpty() || ("" + couponStatus(c)).equals(s)));
                return ok(m("list", page(l, r, 10).stream().map(c -> m("id", c.id, "status", couponStatus(c), "scale", c.scale,
                                "title", c.title, "addtime", time(c.add), "endtime", time(c.end), "usetime", c.used ? time(c.use) : ""))
                                .collect(Collectors.toList()), "total", l.size(),
                        "page", "" + pageNo(r), "epage", r.get("epage").isEmpty() ? "10" : r.get("epage")));
            }
            case "/recharge/rechargelists": {
                boolean recharge = r.get("op").equals("0");
                List<Row> l = newest(rows, w -> w.u == u && (w.type != null) == recharge);
                return ok(m("account", money(u.cash + u.award), "cash_account", money(u.cash), "award_account", money(u.award),
                        "page", "" + pageNo(r), "epage", r.get("epage").isEmpty() ? "10" : r.get("epage"),
                        "list", page(l, r, 10).stream().map(w -> {
                            Map<String, Object> row = recharge ? m("type", w.type) : m();
                            row.putAll(m("status", w.status, "money", money(w.money), "msg", "", "pay_type", w.payType, "addtime", time(w.time)));
                            if (recharge) row.put("award_money", money(w.award));
                            return row;
                        }).collect(Collectors.toList())));
            }
            case "/message/msglists": {
                List<Msg> l = newest(msgs, g -> g.u == u);
                return ok(m("list", page(l, r, 8).stream().map(g -> m("mid", g.mid, "type", 1, "status", g.status, "addtime", time(g.time),
                        "title", g.title, "content", g.content, "url", "", "report_type", g.reportType)).collect(Collectors.toList()), "total", l.size()));
            }
            case "/message/setread":
            case "/message/delmsg": {
                Set<Integer> ids = r.p.entrySet().stream().filter(x -> x.getKey().startsWith("ids"))
                        .map(x -> num(x.getValue(), -1)).collect(Collectors.toSet());
                List<Msg> hit = msgs.stream().filter(g -> g.u == u && ids.contains(g.mid)).collect(Collectors.toList());
                if (hit.isEmpty()) throw new No("请选择消息");
                if (r.lp.endsWith("delmsg")) msgs.removeAll(hit);
                else hit.forEach(g -> g.status = 1);
                return ok(null);
            }
            default:
                return null;
        }
    }

    static User newUser(String phone) {
        User n = new User();
        n.id = users.size() + 1;
        n.phone = phone;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) sb.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(RND.nextInt(32)));
            n.invitecode = sb.toString();
        } while (users.stream().anyMatch(x -> x.invitecode.equals(n.invitecode)));
        for (Invite i : invites) if (i.phone.equals(phone) && i.status == 0) n.inviteUser = i.by.phone;
        users.add(n);
        long now = System.currentTimeMillis();
        for (JsonElement e : data.getAsJsonArray("welcome_coupons")) {
            JsonObject w = e.getAsJsonObject();
            Coupon c = new Coupon();
            c.id = coupons.size() + 1; c.u = n; c.title = str(w, "title"); c.scale = str(w, "scale"); c.add = now;
            c.end = now + TimeUnit.DAYS.toMillis(w.get("days").getAsLong());
            coupons.add(c);
        }
        log("USER id=" + n.id + " phone=" + phone);
        return n;
    }

    static Map<String, Object> reportDetail(User u, int id) {
        Report rep = reports.stream().filter(x -> x.id == id && x.u == u).findFirst().orElseThrow(() -> new No("报告不存在"));
        if (rep.state != 1) throw new No(rep.state == 0 ? "报告生成中" : "报告已退款");
        List<JsonObject> recs = new ArrayList<>();
        data.getAsJsonObject("records").getAsJsonArray(rep.vin).forEach(e -> recs.add(e.getAsJsonObject()));
        recs.sort(Comparator.comparing(o -> str(o, "date")));
        JsonObject w = wmi(rep.vin), c = config(str(w, "vid")), last = recs.get(recs.size() - 1);
        Map<String, Object> res = m("id", "" + rep.id, "vin", rep.vin, "vid", str(w, "vid"), "manufacturer", str(c, "manufacturer"),
                "bd_ct_nm_en", str(c, "brand") + " " + str(c, "name") + " " + str(c, "yeartype"), "modelname", str(c, "name"),
                "series", str(c, "cartype"), "production", str(c, "yeartype"));
        for (String k : new String[]{"component", "construct", "safe", "fire", "water"})
            res.put("is_" + k, recs.stream().anyMatch(o -> str(o, "kind").equals(k)) ? "是" : "否");
        boolean up = true;
        for (int i = 1; i < recs.size(); i++) up &= recs.get(i).get("mileage").getAsLong() >= recs.get(i - 1).get("mileage").getAsLong();
        res.put("is_mileage", up ? "是" : "否");
        res.put("lastmileage", str(last, "mileage"));
        res.put("lastlogtime", str(last, "date"));
        res.put("normalrepair_logs", recs.size());
        List<Object> list = new ArrayList<>();
        for (int i = recs.size() - 1; i >= 0; i--) {
            JsonObject o = recs.get(i);
            list.add(m("date", str(o, "date"), "mileage", str(o, "mileage"), "type", str(o, "type"), "materal", str(o, "materal"), "content", str(o, "content")));
        }
        res.put("normalrepair", list);
        return res;
    }

    /** Reads the VIN off a picture with tesseract: the first run of 17 VIN characters in a line, spaces removed. */
    static String ocr(Path f) {
        try {
            Process p = new ProcessBuilder("tesseract", f.toString(), "stdout").redirectError(ProcessBuilder.Redirect.INHERIT).start();
            String text = new String(readAll(p.getInputStream()), UTF8);
            if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) { p.destroy(); return null; }
            for (String line : text.toUpperCase(Locale.ROOT).split("\n")) {
                Matcher m = VIN.matcher(line.replaceAll("[ \\t]", ""));
                if (m.find()) return m.group();
            }
        } catch (IOException | InterruptedException e) {
            log("OCR failed: " + e);
        }
        return null;
    }

    static String share(Req r) {
        User by = users.stream().filter(x -> x.invitecode.equals(r.get("code").toUpperCase(Locale.ROOT))).findFirst().orElse(null);
        String phone = r.get("phone"), text;
        if (by == null) text = "邀请码无效";
        else if (phone.isEmpty())
            return page("<p>" + by.phone.substring(0, 3) + "****" + by.phone.substring(7) + " 邀请您查询车辆历史报告</p>"
                    + "<form action=\"/share\"><input type=\"hidden\" name=\"code\" value=\"" + by.invitecode + "\">"
                    + "<input name=\"phone\" placeholder=\"手机号\"><button>接受邀请</button></form>");
        else if (!phone.matches("1\\d{10}")) text = "手机号格式不正确";
        else if (invites.stream().anyMatch(i -> i.phone.equals(phone))) text = "该手机号已接受过邀请";
        else {
            Invite i = new Invite();
            i.by = by; i.phone = phone; i.status = byPhone(phone) != null ? 2 : 0;
            invites.add(i);
            log("INVITE by=" + by.id + " phone=" + phone + " status=" + i.status);
            text = i.status == 2 ? "该手机号已注册，邀请未生效" : "已接受邀请，请用该手机号登录";
        }
        return page("<p>" + text + "</p>");
    }

    static String page(String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>邀请有礼</title></head><body>" + body + "</body></html>";
    }
}
