package stubserver;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * Stand-in server: all of its data, in memory, and the rules shared by the areas (accounts,
 * tokens, SMS codes, pay passwords, balances and payments). Handlers lock the store while they
 * read or change it.
 */
final class Store {

    static final String BUCKET = "ws-picture";
    /** Everything the app shows by baseurl + name lives under this object-store prefix. */
    static final String PICTURE_PREFIX = BUCKET + "/picture/";

    final SecureRandom random = new SecureRandom();
    private long nextId = 1000;

    // ---- accounts ----
    static final class Account {
        long id;
        String login;
        String password;
        String name;
        String gender;
        String imageUrl;
        String signature;
        String email;
        String intro;
        String backgroundImage;
        String phoneNumber;
        String realName;
        String businessNum;
        String businessUrl;
        String locationName;
        String label;
        Long classifyId;
        String area;
        Double latitude;
        Double longitude;
        long positionTime;
        String member = "0";
        String memberApplyDate;
        String memberEndDate;
        boolean enabled = true;
        String createdDate;
        String lastLoginTime;
        String payPasswordHash;
        long balance; // fen
        int shareCount;
        long lastReadListTime;
        final Map<String, String> extra = new LinkedHashMap<>();

        /** The name that the server's own texts give the account: its name, or its login before it has one. */
        String shownName() {
            return name == null || name.isEmpty() ? login : name;
        }
    }

    final Map<Long, Account> accounts = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final List<Map<String, Object>> smsLog = new ArrayList<>();

    // ---- circle ----
    static final class Post {
        long id;
        long createUserid;
        String content;
        String imageUrl;
        String video;
        String classifyid;
        String label;
        int isTop;
        double latitude;
        double longitude;
        String locaddress;
        String isfans;
        String informationCategory;
        String productNumber;
        String isdistribution;
        int issharedistri;
        String price;
        String circleid;
        String logins;
        String status = "1"; // 1 shown, 0 waiting for payment, 2 deleted
        long createTime;
        int shareCount, callCount, messageCount, praiseCount, browseCount, distributioncount;
        final Set<Long> praisedBy = new HashSet<>();
    }

    final Map<Long, Post> posts = new LinkedHashMap<>();

    static final class Fan {
        long userId;
        long fansId;
        long time;
    }

    final List<Fan> fans = new ArrayList<>();

    static final class Permission {
        long owner;
        String toUserLogin;
        String notMe;
        String notHe;
        long time;
    }

    final List<Permission> permissions = new ArrayList<>();

    // ---- messages ----
    static final class SysMsg {
        long id;
        long userId; // 0 = everyone
        String title;
        String content;
        int type;
        int titleType;
        long time;
        final Set<Long> readBy = new HashSet<>();
    }

    final List<SysMsg> sysMsgs = new ArrayList<>();

    // ---- money ----
    static final class BalanceLog {
        long userId;
        long amount; // fen, signed
        String remark;
        long time;
        Long toUserId;
    }

    final List<BalanceLog> balanceLogs = new ArrayList<>();

    static final class Order {
        String orderNo;
        long userId;
        long totalFee;
        String payType;
        String subject;
        String state = "WAIT_BUYER_PAY";
        long time;
        Runnable onPaid;
    }

    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Map<String, Object>> withdraws = new ArrayList<>();

    // ---- ads, brands ----
    final List<Map<String, Object>> ads = new ArrayList<>();
    final List<Map<String, Object>> brands = new ArrayList<>();
    final List<Map<String, Object>> problems = new ArrayList<>();
    final List<Map<String, Object>> extensions = new ArrayList<>();

    // ---- files ----
    static final class StoredFile {
        final byte[] data;
        final String contentType;
        final String etag;

        StoredFile(byte[] data, String contentType, String etag) {
            this.data = data;
            this.contentType = contentType;
            this.etag = etag;
        }
    }

    /** Object store: "bucket/key" to file. */
    final Map<String, StoredFile> objects = new LinkedHashMap<>();
    /** STS security tokens handed out by getAccToken, to expiry time. */
    final Map<String, Long> stsTokens = new HashMap<>();
    /** Multipart video uploads: upload id to object key. */
    final Map<String, String> videoUploads = new HashMap<>();
    /** Parts received per upload id: part number to file. */
    final Map<String, Map<Integer, StoredFile>> videoParts = new HashMap<>();

    final KeyPair rsaKeys;

    Store() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048, random);
            rsaKeys = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized long newId() {
        return ++nextId;
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    static String yuan(long fen) {
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }

    static String md5Hex(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Keeps a file under PICTURE_PREFIX + name, the place every baseurl points to. */
    synchronized StoredFile putPicture(String name, byte[] data, String contentType) {
        StoredFile f = new StoredFile(data, contentType, md5Hex(data));
        objects.put(PICTURE_PREFIX + name, f);
        return f;
    }

    static String extension(String fileName, String fallback) {
        if (fileName != null) {
            int dot = fileName.lastIndexOf('.');
            if (dot >= 0 && dot < fileName.length() - 1 && fileName.length() - dot <= 6) {
                return fileName.substring(dot + 1).toLowerCase();
            }
        }
        return fallback;
    }

    static String baseUrl(Req req) {
        return req.self + "/files/" + PICTURE_PREFIX;
    }

    // ---- accounts and tokens ----

    synchronized Account accountByLogin(String login) {
        if (login == null) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (login.trim().equals(a.login)) {
                return a;
            }
        }
        return null;
    }

    synchronized Account accountById(long id) {
        return accounts.get(id);
    }

    synchronized Account createAccount(String login, String password) {
        Account a = new Account();
        a.id = newId();
        a.login = login;
        a.phoneNumber = login;
        a.password = password;
        a.createdDate = time(System.currentTimeMillis());
        accounts.put(a.id, a);
        return a;
    }

    synchronized String newToken(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a.id);
        a.lastLoginTime = time(System.currentTimeMillis());
        return token;
    }

    synchronized Account userForAuthorization(String header) {
        if (header == null) {
            return null;
        }
        String token = header.trim();
        if (token.regionMatches(true, 0, "Bearer ", 0, 7)) {
            token = token.substring(7).trim();
        }
        Long id = tokens.get(token);
        return id == null ? null : accounts.get(id);
    }

    static String tokenOf(Req req) {
        String header = req.header("authorization");
        if (header == null) {
            return null;
        }
        return header.regionMatches(true, 0, "Bearer ", 0, 7) ? header.substring(7).trim() : header.trim();
    }

    synchronized void dropToken(String token) {
        if (token != null) {
            tokens.remove(token);
        }
    }

    /** Adds a system message for one user (0 = everyone); type is the app's titleType: 1 投诉, 2 审核结果通知, 3 系统通知. */
    synchronized void addMessage(long userId, String title, String content, int type) {
        SysMsg m = new SysMsg();
        m.id = newId();
        m.userId = userId;
        m.title = title;
        m.content = content;
        m.type = type;
        m.titleType = type;
        m.time = System.currentTimeMillis();
        sysMsgs.add(m);
    }

    // ---- SMS ----

    /** Makes a new 6-digit code for the number, prints it on the console and keeps it. */
    synchronized String sendSmsCode(String phone, String purpose) {
        if (phone == null || !phone.trim().matches("\\+?[0-9]{5,20}")) {
            throw new Answer.Fail("400", "手机号码格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone.trim(), code);
        logSms(phone.trim(), "验证码 " + code + "（" + purpose + "）");
        return code;
    }

    synchronized void logSms(String phone, String text) {
        smsLog.add(Answer.obj("phone", phone, "text", text, "time", time(System.currentTimeMillis())));
        System.out.println("[stub server] SMS to " + phone + ": " + text);
    }

    /** Checks and uses up the code last sent to the number. */
    synchronized void checkSmsCode(String phone, String code) {
        String expected = phone == null ? null : smsCodes.get(phone.trim());
        if (expected == null) {
            throw new Answer.Fail("400", "请先获取验证码");
        }
        if (code == null || !expected.equals(code.trim())) {
            throw new Answer.Fail("400", "验证码错误");
        }
        smsCodes.remove(phone.trim());
    }

    // ---- RSA parameters (pay passwords, payee accounts, phone numbers) ----

    String publicKeyBase64() {
        return Base64.getEncoder().encodeToString(rsaKeys.getPublic().getEncoded());
    }

    /** Decrypts a value the app sent through RsaUtil.encryptParam with this server's public key. */
    String decryptParam(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            String text = value.contains("%") ? URLDecoder.decode(value, "UTF-8") : value;
            byte[] cipherText = Base64.getMimeDecoder().decode(text);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, rsaKeys.getPrivate());
            return new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Answer.Fail("400", "参数无法解密");
        }
    }

    static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Checks the (encrypted) pay password of the account. */
    void checkPayPassword(Account a, String encrypted) {
        if (a.payPasswordHash == null) {
            throw new Answer.Fail("601", "请先设置支付密码");
        }
        String plain = decryptParam(encrypted);
        if (plain == null || !hash(plain).equals(a.payPasswordHash)) {
            throw new Answer.Fail("602", "支付密码错误");
        }
    }

    // ---- money ----

    /** Parses an amount in fen as sent by the app ("1250" or "1250.00"). */
    static long fen(String value) {
        if (value == null || value.trim().isEmpty()) {
            throw new Answer.Fail("400", "金额不能为空");
        }
        try {
            return new BigDecimal(value.trim()).setScale(0, BigDecimal.ROUND_DOWN).longValueExact();
        } catch (RuntimeException e) {
            throw new Answer.Fail("400", "金额格式不正确");
        }
    }

    synchronized void addBalanceLog(Account a, long amount, String remark, Long toUserId) {
        a.balance += amount;
        BalanceLog log = new BalanceLog();
        log.userId = a.id;
        log.amount = amount;
        log.remark = remark;
        log.time = System.currentTimeMillis();
        log.toUserId = toUserId;
        balanceLogs.add(log);
    }

    /**
     * Takes a payment. payType "0" pays from the balance (after the pay password) and runs onPaid
     * at once, answering null; "1" (Alipay) and "2" (WeChat) open an order that waits for the
     * buyer and answer its order string for the payment SDK. Nothing is due for a fee of 0.
     */
    synchronized String pay(Account a, String payType, long totalFee, String encryptedPayPassword,
                            String subject, Runnable onPaid) {
        if (totalFee < 0) {
            throw new Answer.Fail("400", "金额不正确");
        }
        if (totalFee == 0) {
            onPaid.run();
            return null;
        }
        if ("0".equals(payType) || "BALANCE".equalsIgnoreCase(payType)) {
            checkPayPassword(a, encryptedPayPassword);
            if (a.balance < totalFee) {
                throw new Answer.Fail("603", "余额不足");
            }
            addBalanceLog(a, -totalFee, subject, null);
            onPaid.run();
            return null;
        }
        Order order = new Order();
        order.orderNo = "WS" + System.currentTimeMillis() + random.nextInt(1000);
        order.userId = a.id;
        order.totalFee = totalFee;
        order.payType = payType;
        order.subject = subject;
        order.time = System.currentTimeMillis();
        order.onPaid = onPaid;
        orders.put(order.orderNo, order);
        return "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + order.orderNo
                + "&total_amount=" + yuan(totalFee) + "&subject=" + subject;
    }

    // ---- JSON shapes ----

    /** An account in the shape of UserBean (and NearbyStoreInfo / NearbyPersonInfo). */
    synchronized Map<String, Object> userJson(Account a, Req req) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("login", a.login);
        m.put("username", a.login);
        m.put("name", a.name);
        m.put("gender", a.gender);
        m.put("signature", a.signature);
        m.put("phoneNumber", a.phoneNumber);
        m.put("email", a.email);
        m.put("locationName", a.locationName);
        m.put("baseurl", baseUrl(req));
        m.put("imageUrl", a.imageUrl);
        m.put("backgroundImage", a.backgroundImage);
        m.put("createdDate", a.createdDate);
        m.put("lastLoginTime", a.lastLoginTime);
        m.put("member", a.member);
        m.put("memberApplyDate", a.memberApplyDate);
        m.put("memberEndDate", a.memberEndDate);
        m.put("realName", a.realName);
        m.put("businessNum", a.businessNum);
        m.put("businessUrl", a.businessUrl);
        m.put("label", a.label);
        m.put("classifyId", a.classifyId);
        m.put("status", a.enabled ? "1" : "0");
        m.put("area", a.area);
        m.put("intro", a.intro);
        m.put("isThird", "0");
        m.put("shareCount", a.shareCount);
        m.put("activated", true);
        m.put("enabled", a.enabled);
        m.put("accountNonExpired", true);
        m.put("credentialsNonExpired", true);
        m.put("accountNonLocked", true);
        if (a.latitude != null) {
            m.put("latitude", a.latitude);
            m.put("longitude", a.longitude);
            m.put("address", Answer.obj("lat", a.latitude, "lon", a.longitude));
        }
        return m;
    }

    synchronized boolean follows(long fanId, long userId) {
        for (Fan f : fans) {
            if (f.fansId == fanId && f.userId == userId) {
                return true;
            }
        }
        return false;
    }

    /** A post in the shape of BusscircleListBean / SearchGoodsInfo / NotificationInfo. */
    synchronized Map<String, Object> postJson(Post p, Req req) {
        Account creator = accounts.get(p.createUserid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("content", p.content);
        m.put("imageUrl", p.imageUrl == null ? "" : p.imageUrl); // the adapters split it without a null check
        m.put("video", p.video);
        m.put("createUserid", p.createUserid);
        m.put("createTime", String.valueOf(p.createTime)); // the app reads it as milliseconds (DateUtils.formatTimeAgo)
        m.put("classifyid", p.classifyid);
        m.put("label", p.label);
        m.put("isTop", p.isTop);
        m.put("shareCount", p.shareCount);
        m.put("callCount", p.callCount);
        m.put("messageCount", p.messageCount);
        m.put("praiseCount", p.praiseCount);
        m.put("browseCount", p.browseCount);
        m.put("distributioncount", p.distributioncount);
        m.put("status", p.status);
        m.put("latitude", p.latitude);
        m.put("longitude", p.longitude);
        m.put("address", Answer.obj("lat", p.latitude, "lon", p.longitude));
        m.put("locaddress", p.locaddress);
        m.put("city", p.locaddress);
        m.put("isfans", req.user != null && follows(req.user.id, p.createUserid) ? 1 : 0);
        m.put("informationCategory", p.informationCategory);
        m.put("productNumber", p.productNumber);
        m.put("isdistribution", p.isdistribution);
        m.put("issharedistri", p.issharedistri);
        m.put("price", p.price);
        m.put("baseurl", baseUrl(req));
        m.put("first", 0);
        m.put("last", 0);
        m.put("isThird", 0);
        if (creator != null) {
            m.put("name", creator.name);
            m.put("headImg", creator.imageUrl);
            m.put("number", creator.login);
            m.put("phoneNumber", creator.phoneNumber);
            m.put("isGold", creator.member);
        }
        return m;
    }

    static <T> List<T> page(List<T> all, int pageNumber, int pageSize) {
        if (pageSize <= 0) {
            pageSize = 20;
        }
        int from = Math.max(0, pageNumber) * pageSize;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}
