package stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server: /api-user (accounts, SMS codes, profiles, positions and nearby, permissions,
 * fans, system messages, feedback, invitations, shop certification, newest version).
 */
final class UserApi {

    private final Store store;

    UserApi(Store store) {
        this.store = store;
    }

    Answer handle(Req req) {
        String p = req.path.substring("/api-user".length());
        switch (p) {
            case "/api/smsSend":
            case "/api/currencySend":
                store.sendSmsCode(req.param("login", "phone"), "短信验证");
                return Answer.done("验证码已发送");
            case "/api/nomembersmsSend":
                store.sendSmsCode(req.param("phone", "login"), "短信验证");
                return Answer.done("验证码已发送");
            case "/api/addfirendSend":
                return inviteSms(req, req.param("phone", "login"), "请求添加你为好友");
            case "/api/extensionSmsSend":
                return inviteSms(req, req.param("phone", "login", "mobile", "phoneNumber"), "邀请你加入网商");
            case "/api/register":
                return register(req);
            case "/api/authenticate":
                return authenticate(req);
            case "/api/reflesh":
                return refresh(req);
            case "/api/account":
                return "GET".equals(req.method) ? Answer.ok(ownJson(req.login(), req)) : updateAccount(req);
            case "/api/account/logout":
                req.login();
                store.dropToken(Store.tokenOf(req));
                return Answer.done("已退出登录");
            case "/api/account/reset-password":
                return resetPassword(req);
            case "/api/account/change-password":
                return changePassword(req);
            case "/api/account/beMemberPay":
                return beMember(req);
            case "/api/getStoreData":
                return storeData();
            case "/api/merchants/query":
                return nearby(req, true);
            case "/api/usernear/query":
                return nearby(req, false);
            case "/api/usernear/save":
                return savePosition(req);
            case "/api/userpermission/query":
                return queryPermission(req);
            case "/api/userpermission/save":
                return savePermission(req);
            case "/api/userfans/save":
                return saveFans(req);
            case "/systemMessage/getList":
                return systemMessages(req);
            case "/systemMessage/unread":
                return unreadMessages(req);
            case "/problem/addProblem":
                return addProblem(req);
            case "/extension/insert":
                return insertExtension(req);
            case "/download/get":
                return newestVersion(req);
            default:
                return null;
        }
    }

    private Answer inviteSms(Req req, String phone, String text) {
        Store.Account me = req.login();
        if (phone == null || !phone.trim().matches("\\+?[0-9]{5,20}")) {
            throw new Answer.Fail("400", "手机号码格式不正确");
        }
        store.logSms(phone.trim(), me.name + "（" + me.login + "）" + text);
        return Answer.done("短信已发送");
    }

    private Map<String, Object> loginResp(Store.Account a, String token, Req req) {
        return Answer.obj("user", ownJson(a, req), "token", token);
    }

    /** The user's own account: the app logs in to the IM kit with its "password" as the token (a digest, never the password). */
    private Map<String, Object> ownJson(Store.Account a, Req req) {
        Map<String, Object> m = store.userJson(a, req);
        m.put("password", Store.hash(a.login + ":" + a.password));
        return m;
    }

    private Answer register(Req req) {
        String phone = req.required("username", "手机号不能为空");
        String password = req.required("password", "密码不能为空");
        synchronized (store) {
            if (store.accountByLogin(phone) != null) {
                throw new Answer.Fail("400", "该手机号已注册");
            }
            store.checkSmsCode(phone, req.param("smsCode"));
            Store.Account a = store.createAccount(phone, password);
            double lat = req.doubleParam("latitude", 0);
            double lon = req.doubleParam("longitude", 0);
            if (lat != 0 || lon != 0) {
                a.latitude = lat;
                a.longitude = lon;
                a.positionTime = System.currentTimeMillis();
            }
            return Answer.ok(loginResp(a, store.newToken(a), req));
        }
    }

    private Answer authenticate(Req req) {
        String phone = req.required("username", "手机号不能为空");
        String password = req.required("password", "密码不能为空");
        synchronized (store) {
            Store.Account a = store.accountByLogin(phone);
            if (a == null || !password.equals(a.password)) {
                throw new Answer.Fail("912", "账号或密码错误");
            }
            return Answer.ok(loginResp(a, store.newToken(a), req));
        }
    }

    private Answer refresh(Req req) {
        synchronized (store) {
            Store.Account a = req.login();
            store.dropToken(Store.tokenOf(req));
            return Answer.ok(store.newToken(a));
        }
    }

    private Answer updateAccount(Req req) {
        synchronized (store) {
            Store.Account a = req.login();
            String v;
            if ((v = req.param("name")) != null) {
                if (v.trim().isEmpty()) {
                    throw new Answer.Fail("400", "昵称不能为空");
                }
                a.name = v.trim();
            }
            if ((v = req.param("gender")) != null) a.gender = v;
            if ((v = req.param("imageUrl")) != null) a.imageUrl = v;
            if ((v = req.param("signature")) != null) a.signature = v;
            if ((v = req.param("email")) != null) a.email = v;
            if ((v = req.param("intro")) != null) a.intro = v;
            if ((v = req.param("backgroundImage")) != null) a.backgroundImage = v;
            if ((v = req.param("locationName")) != null) a.locationName = v;
            if ((v = req.param("label")) != null) a.label = v;
            if ((v = req.param("area")) != null) a.area = v;
            if ((v = req.param("realName")) != null) a.realName = v;
            if ((v = req.param("classifyId")) != null && v.matches("\\d+")) a.classifyId = Long.valueOf(v);
            if ((v = req.param("phoneNumber")) != null) {
                if (!v.trim().matches("\\+?[0-9]{5,20}")) {
                    throw new Answer.Fail("400", "手机号码格式不正确");
                }
                a.phoneNumber = v.trim();
            }
            if (req.param("latitude") != null && req.param("longitude") != null) {
                a.latitude = req.doubleParam("latitude", 0);
                a.longitude = req.doubleParam("longitude", 0);
                a.positionTime = System.currentTimeMillis();
            }
            for (Map.Entry<String, String> e : req.params.entrySet()) {
                a.extra.put(e.getKey(), e.getValue());
            }
            return Answer.ok(ownJson(a, req));
        }
    }

    private Answer resetPassword(Req req) {
        String phone = req.required("username", "手机号不能为空");
        String password = req.required("password", "密码不能为空");
        synchronized (store) {
            Store.Account a = store.accountByLogin(phone);
            if (a == null) {
                throw new Answer.Fail("400", "该手机号未注册");
            }
            store.checkSmsCode(phone, req.param("smsCode"));
            a.password = password;
            return Answer.ok(loginResp(a, store.newToken(a), req));
        }
    }

    private Answer changePassword(Req req) {
        synchronized (store) {
            Store.Account a = req.login();
            String password = req.required("password", "密码不能为空");
            String old = req.param("oldPassword", "currentPassword");
            if (old != null && !old.equals(a.password)) {
                throw new Answer.Fail("400", "原密码错误");
            }
            a.password = password;
            return Answer.ok(loginResp(a, Store.tokenOf(req), req));
        }
    }

    private Answer beMember(Req req) {
        synchronized (store) {
            final Store.Account a = req.login();
            final int years = Math.max(1, req.intParam("yearCount", 1));
            long totalFee = Store.fen(req.param("totalFee"));
            Map<String, Object> goods = Catalog.goods("AUTH");
            long expected = Store.fen(new java.math.BigDecimal((String) goods.get("price")).movePointRight(2).toPlainString()) * years;
            if (totalFee != expected) {
                throw new Answer.Fail("400", "金额不正确");
            }
            final Map<String, String> form = new java.util.HashMap<>(req.params);
            String orderInfo = store.pay(a, req.param("payType"), totalFee, req.param("payPassword"), "商铺认证", () -> {
                a.member = "1";
                if (form.get("realName") != null) a.realName = form.get("realName");
                if (form.get("businessNum") != null) a.businessNum = form.get("businessNum");
                if (form.get("businessUrl") != null) a.businessUrl = form.get("businessUrl");
                if (form.get("phoneNumber") != null) a.phoneNumber = form.get("phoneNumber");
                if (form.get("locationName") != null) a.locationName = form.get("locationName");
                if (form.get("intro") != null) a.intro = form.get("intro");
                if (form.get("latitude") != null && form.get("longitude") != null) {
                    a.latitude = Double.valueOf(form.get("latitude"));
                    a.longitude = Double.valueOf(form.get("longitude"));
                    a.positionTime = System.currentTimeMillis();
                }
                Calendar c = Calendar.getInstance();
                a.memberApplyDate = Store.day(c.getTimeInMillis());
                c.add(Calendar.YEAR, years);
                a.memberEndDate = Store.day(c.getTimeInMillis());
            });
            Map<String, Object> user = store.userJson(a, req);
            user.put("aliPayOrderInfo", orderInfo);
            return Answer.ok(user);
        }
    }

    /**
     * The operator's review (not an app call): a paid certification, member level 1 ("in review"),
     * becomes level 2 ("certified"), which may publish videos.
     */
    Answer approveStore(Req req) {
        synchronized (store) {
            Store.Account a = store.accountByLogin(req.param("login"));
            if (a == null || !"1".equals(a.member)) {
                throw new Answer.Fail("400", "没有待审核的认证");
            }
            a.member = "2";
            store.addMessage(a.id, "认证审核", "你的店铺认证已通过审核", 2);
            return Answer.done("认证已通过");
        }
    }

    /**
     * An account's name, avatar and gender as the app server hands them on to the IM cloud (not an
     * app call: the IM stand-in asks with accid=...): name, icon (the avatar's address) and
     * gender in the IM's values (1 male, 2 female, 0 not given; the app's are "1" and "0").
     * An unknown account gets no answer (404).
     */
    Answer imUser(Req req) {
        synchronized (store) {
            Store.Account a = store.accountByLogin(req.param("accid"));
            if (a == null) {
                return null;
            }
            String icon = a.imageUrl == null || a.imageUrl.isEmpty() ? null : Store.baseUrl(req) + a.imageUrl;
            int gender = "1".equals(a.gender) ? 1 : "0".equals(a.gender) ? 2 : 0;
            return Answer.json(Answer.obj("name", a.name, "icon", icon, "gender", gender));
        }
    }

    private Answer storeData() {
        synchronized (store) {
            int sum = 0;
            int today = 0;
            String day = Store.day(System.currentTimeMillis());
            for (Store.Account a : store.accounts.values()) {
                if (!"0".equals(a.member)) {
                    sum++;
                    if (day.equals(a.memberApplyDate)) {
                        today++;
                    }
                }
            }
            return Answer.ok(Answer.obj("id", 1, "title", "网商入驻商家", "storeSum", sum, "storeToday", today));
        }
    }

    private Answer nearby(Req req, boolean stores) {
        synchronized (store) {
            final double lat = req.doubleParam("latitude", Double.NaN);
            final double lon = req.doubleParam("longitude", Double.NaN);
            if (Double.isNaN(lat) || Double.isNaN(lon)) {
                throw new Answer.Fail("400", "缺少位置");
            }
            String keyword = req.param("keyword");
            double radiusKm = req.doubleParam("number", 0);
            List<Store.Account> found = new ArrayList<>();
            for (Store.Account a : store.accounts.values()) {
                if (a.latitude == null || (req.user != null && a.id == req.user.id)) {
                    continue;
                }
                if (stores && "0".equals(a.member)) {
                    continue;
                }
                if (keyword != null && !keyword.trim().isEmpty()
                        && !contains(a.name, keyword) && !contains(a.intro, keyword) && !contains(a.locationName, keyword)) {
                    continue;
                }
                if (radiusKm > 0 && Store.distance(lat, lon, a.latitude, a.longitude) > radiusKm * 1000) {
                    continue;
                }
                found.add(a);
            }
            found.sort(Comparator.comparingDouble(a -> Store.distance(lat, lon, a.latitude, a.longitude)));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Account a : Store.page(found, req.intParam("pageNumber", 0), req.intParam("pageSize", 20))) {
                Map<String, Object> m = store.userJson(a, req);
                m.put("labels", a.label);
                m.put("lastModifiedDate", Store.time(a.positionTime));
                m.put("distance", Math.round(Store.distance(lat, lon, a.latitude, a.longitude)));
                out.add(m);
            }
            return Answer.ok(out);
        }
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.contains(keyword.trim());
    }

    private Answer savePosition(Req req) {
        synchronized (store) {
            Store.Account a = req.login();
            double lat = req.doubleParam("latitude", Double.NaN);
            double lon = req.doubleParam("longitude", Double.NaN);
            if (Double.isNaN(lat) || Double.isNaN(lon)) {
                throw new Answer.Fail("400", "缺少位置");
            }
            a.latitude = lat;
            a.longitude = lon;
            a.positionTime = System.currentTimeMillis();
            return Answer.done("位置已保存");
        }
    }

    private Map<String, Object> permissionJson(Store.Permission p) {
        return Answer.obj("toUserId", p.toUserLogin, "notMe", p.notMe, "notHe", p.notHe, "createdDate", Store.time(p.time));
    }

    private Answer queryPermission(Req req) {
        synchronized (store) {
            Store.Account a = req.login();
            String to = req.required("toUserLogin", "缺少好友账号");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Permission p : store.permissions) {
                if (p.owner == a.id && to.equals(p.toUserLogin)) {
                    out.add(permissionJson(p));
                }
            }
            return Answer.ok(out);
        }
    }

    private Answer savePermission(Req req) {
        synchronized (store) {
            Store.Account a = req.login();
            String to = req.required("toUserLogin", "缺少好友账号");
            Store.Permission found = null;
            for (Store.Permission p : store.permissions) {
                if (p.owner == a.id && to.equals(p.toUserLogin)) {
                    found = p;
                }
            }
            if (found == null) {
                found = new Store.Permission();
                found.owner = a.id;
                found.toUserLogin = to;
                store.permissions.add(found);
            }
            if (req.param("notMe") != null) found.notMe = req.param("notMe");
            if (req.param("notHe") != null) found.notHe = req.param("notHe");
            found.time = System.currentTimeMillis();
            return Answer.ok(permissionJson(found));
        }
    }

    private Answer saveFans(Req req) {
        synchronized (store) {
            Store.Account me = req.login();
            long userId = req.longParam("userId", -1);
            long fansId = req.longParam("fansId", me.id);
            if (fansId != me.id) {
                throw new Answer.Fail("403", "只能以自己的身份关注");
            }
            Store.Account target = store.accountById(userId);
            if (target == null) {
                throw new Answer.Fail("404", "用户不存在");
            }
            if (target.id == me.id) {
                throw new Answer.Fail("400", "不能关注自己");
            }
            boolean follow = !"0".equals(req.param("type"));
            store.fans.removeIf(f -> f.userId == target.id && f.fansId == me.id);
            if (follow) {
                Store.Fan f = new Store.Fan();
                f.userId = target.id;
                f.fansId = me.id;
                f.time = System.currentTimeMillis();
                store.fans.add(f);
                store.addMessage(target.id, "新的粉丝", me.shownName() + " 关注了你", 3);
                return Answer.done("关注成功");
            }
            return Answer.done("已取消关注");
        }
    }

    private Answer systemMessages(Req req) {
        synchronized (store) {
            Store.Account a = req.login();
            List<Store.SysMsg> mine = new ArrayList<>();
            for (int i = store.sysMsgs.size() - 1; i >= 0; i--) {
                Store.SysMsg m = store.sysMsgs.get(i);
                if (m.userId == 0 || m.userId == a.id) {
                    mine.add(m);
                }
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.SysMsg m : Store.page(mine, req.intParam("pageNumber", 0), req.intParam("pageSize", 20))) {
                m.readBy.add(a.id);
                out.add(Answer.obj("id", m.id, "title", m.title, "content", m.content, "type", m.type,
                        "titleType", m.titleType, "messageTime", String.valueOf(m.time))); // SysMsgAdapter reads it as milliseconds (DateUtils.formatTimeAgo)
            }
            return Answer.ok(out);
        }
    }

    private Answer unreadMessages(Req req) {
        synchronized (store) {
            Store.Account a = req.login();
            int count = 0;
            for (Store.SysMsg m : store.sysMsgs) {
                if ((m.userId == 0 || m.userId == a.id) && !m.readBy.contains(a.id)) {
                    count++;
                }
            }
            return Answer.ok(count);
        }
    }

    private Answer addProblem(Req req) {
        synchronized (store) {
            Store.Account a = req.login();
            String problem = req.required("problem", "请填写问题描述");
            store.problems.add(Answer.obj("userId", a.id, "problem", problem, "problemUrl", req.param("problemUrl"),
                    "time", Store.time(System.currentTimeMillis())));
            return Answer.done("提交成功");
        }
    }

    private Answer insertExtension(Req req) {
        synchronized (store) {
            Store.Account a = req.login();
            Map<String, Object> record = Answer.obj("userId", a.id, "time", Store.time(System.currentTimeMillis()));
            record.putAll(req.params);
            store.extensions.add(record);
            return Answer.done("保存成功");
        }
    }

    private Answer newestVersion(Req req) {
        String version = Catalog.newestVersion();
        if (version == null) {
            return Answer.done("已是最新版本");
        }
        return Answer.ok(Answer.obj("id", "1", "name", "网商 " + version, "versionNo", version,
                "downLoadUrl", "download/wangshang-" + version + ".apk", "baseurl", req.self + "/",
                "createTime", Store.time(System.currentTimeMillis())));
    }
}
