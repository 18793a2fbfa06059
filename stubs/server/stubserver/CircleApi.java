package stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in server: /api-busscircle (circle posts with images and videos, likes and counters,
 * statuses, follows and new arrivals, fan statistics, personal pages, distribution, uploads and
 * the object-store credentials).
 */
final class CircleApi {

    private final Store store;

    CircleApi(Store store) {
        this.store = store;
    }

    Answer handle(Req req) {
        String p = req.path.substring("/api-busscircle".length());
        switch (p) {
            case "/Busscircle/allcirclelist":
                return allCircles(req);
            case "/Busscircle/articleList":
            case "/Busscircle/appointuserlist":
                return userCircles(req);
            case "/Busscircle/findbyid":
                return findById(req);
            case "/Busscircle/updatestatus":
                return updateStatus(req);
            case "/Busscircle/updatecount":
                return updateCount(req);
            case "/Busscircle/noreadcount":
                return unreadCount(req);
            case "/Busscircle/readlist":
                return readList(req);
            case "/Busscircle/fansList":
                return newArrivals(req);
            case "/Busscircle/fansStatistics":
                return fansStatistics(req);
            case "/Busscircle/bypersoninf":
                return personInfo(req);
            case "/Busscircle/headImgUpload":
                return upload(req);
            case "/upload/getAccToken":
                return accessToken(req);
            case "/distribution/disbuscirclelist":
                return distributedBy(req);
            case "/distribution/disbuslist":
                return distributable(req, 0);
            case "/distribution/distributionlist":
                return distributable(req, req.longParam("type", 0));
            case "/distribution/disuserlist":
                return distributors(req);
            case "/distribution/addbuscircle":
                return addCircle(req);
            case "/distribution/getuploadid":
                return uploadId(req);
            case "/distribution/getpart":
                return uploadPart(req);
            case "/distribution/getvideourl":
                return videoUrl(req);
            default:
                return null;
        }
    }

    // ---- lists ----

    /** Whether the viewer may see the post: shown, and fans-only posts only to fans and the author. */
    private boolean visible(Store.Post p, Req req) {
        if (!"1".equals(p.status)) {
            return false;
        }
        if ("1".equals(p.isfans)) {
            return req.user != null && (req.user.id == p.createUserid || store.follows(req.user.id, p.createUserid));
        }
        return true;
    }

    private Answer list(List<Store.Post> posts, Req req) {
        posts.sort(Comparator.comparingInt((Store.Post p) -> -p.isTop).thenComparingLong(p -> -p.createTime));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Post p : Store.page(posts, req.intParam("pageNumber", 0), req.intParam("pageSize", 20))) {
            out.add(store.postJson(p, req));
        }
        return Answer.ok(out);
    }

    private static boolean has(String text, String keyword) {
        return text != null && text.contains(keyword);
    }

    private Answer allCircles(Req req) {
        synchronized (store) {
            String classify = req.param("classifyid");
            String keyword = req.param("keyword");
            boolean friends = "55".equals(req.param("type"));
            List<Store.Post> found = new ArrayList<>();
            for (Store.Post p : store.posts.values()) {
                if (!visible(p, req)) {
                    continue;
                }
                if (classify != null && !classify.isEmpty() && !"0".equals(classify) && !classify.equals(p.classifyid)) {
                    continue;
                }
                if (friends && (req.user == null
                        || (p.createUserid != req.user.id && !store.follows(req.user.id, p.createUserid)))) {
                    continue;
                }
                if (keyword != null && !keyword.trim().isEmpty()) {
                    String k = keyword.trim();
                    Store.Account c = store.accountById(p.createUserid);
                    if (!has(p.content, k) && !has(p.label, k) && !has(p.productNumber, k) && (c == null || !has(c.name, k))) {
                        continue;
                    }
                }
                found.add(p);
            }
            return list(found, req);
        }
    }

    /** The account named by userid / userId / createUserid / phone, or the caller. */
    private Store.Account subject(Req req) {
        String id = req.param("userid", "userId", "createUserid");
        if (id != null && id.matches("\\d+")) {
            Store.Account a = store.accountById(Long.parseLong(id));
            if (a == null) {
                throw new Answer.Fail("404", "用户不存在");
            }
            return a;
        }
        String phone = req.param("phone", "login");
        if (phone != null && !phone.isEmpty()) {
            Store.Account a = store.accountByLogin(phone);
            if (a == null) {
                throw new Answer.Fail("404", "用户不存在");
            }
            return a;
        }
        return req.login();
    }

    private Answer userCircles(Req req) {
        synchronized (store) {
            Store.Account a = subject(req);
            List<Store.Post> found = new ArrayList<>();
            for (Store.Post p : store.posts.values()) {
                if (p.createUserid == a.id && visible(p, req)) {
                    found.add(p);
                }
            }
            return list(found, req);
        }
    }

    private Store.Post post(Req req) {
        long id = req.longParam("id", -1);
        Store.Post p = store.posts.get(id);
        if (p == null || "2".equals(p.status)) {
            throw new Answer.Fail("404", "该动态不存在或已删除");
        }
        return p;
    }

    private Answer findById(Req req) {
        synchronized (store) {
            Store.Post p = post(req);
            if (!visible(p, req) && (req.user == null || req.user.id != p.createUserid)) {
                throw new Answer.Fail("403", "无权查看该动态");
            }
            return Answer.ok(store.postJson(p, req));
        }
    }

    private Answer updateStatus(Req req) {
        synchronized (store) {
            Store.Account a = req.login();
            Store.Post p = post(req);
            if (p.createUserid != a.id) {
                throw new Answer.Fail("403", "只能删除自己的动态");
            }
            String status = req.param("status");
            p.status = status == null || status.isEmpty() ? "2" : status;
            return Answer.done("已更新");
        }
    }

    private Answer updateCount(Req req) {
        synchronized (store) {
            Store.Post p = post(req);
            int type = req.intParam("type", 0);
            switch (type) {
                case 1:
                    p.shareCount++;
                    break;
                case 2:
                    p.callCount++;
                    break;
                case 3:
                    p.messageCount++;
                    break;
                case 4: {
                    Store.Account a = req.login();
                    if (!p.praisedBy.add(a.id)) {
                        throw new Answer.Fail("400", "已经赞过了");
                    }
                    p.praiseCount++;
                    if (p.createUserid != a.id) {
                        store.addMessage(p.createUserid, "收到点赞", a.shownName() + " 赞了你的动态", 3);
                    }
                    break;
                }
                case 5:
                    p.browseCount++;
                    break;
                case 6:
                    p.distributioncount++;
                    break;
                default:
                    throw new Answer.Fail("400", "未知的计数类型");
            }
            return Answer.done("已更新");
        }
    }

    private List<Store.Post> followedPosts(Store.Account a) {
        List<Store.Post> found = new ArrayList<>();
        for (Store.Post p : store.posts.values()) {
            if ("1".equals(p.status) && store.follows(a.id, p.createUserid)) {
                found.add(p);
            }
        }
        return found;
    }

    private Answer unreadCount(Req req) {
        synchronized (store) {
            Store.Account a = req.login();
            int count = 0;
            for (Store.Post p : followedPosts(a)) {
                if (p.createTime > a.lastReadListTime) {
                    count++;
                }
            }
            return Answer.ok(count);
        }
    }

    private Answer readList(Req req) {
        synchronized (store) {
            Store.Account a = req.login();
            a.lastReadListTime = System.currentTimeMillis();
            return list(followedPosts(a), req);
        }
    }

    /** The users the subject follows, each with their latest post, newest first. */
    private Answer newArrivals(Req req) {
        synchronized (store) {
            Store.Account a = subject(req);
            List<Map<String, Object>> rows = new ArrayList<>();
            List<Long> latest = new ArrayList<>();
            for (Store.Fan f : store.fans) {
                if (f.fansId != a.id) {
                    continue;
                }
                Store.Account followed = store.accountById(f.userId);
                Store.Post newest = null;
                for (Store.Post p : store.posts.values()) {
                    if (p.createUserid == f.userId && "1".equals(p.status) && (newest == null || p.createTime > newest.createTime)) {
                        newest = p;
                    }
                }
                long when = newest == null ? f.time : newest.createTime;
                Map<String, Object> row = Answer.obj("userId", String.valueOf(f.userId), "fansId", String.valueOf(a.id),
                        "name", followed.name, "imageUrl", followed.imageUrl == null ? "" : followed.imageUrl, "baseurl", Store.baseUrl(req),
                        "createTime", String.valueOf(when), "content", newest == null ? followed.signature : newest.content);
                int i = 0;
                while (i < latest.size() && latest.get(i) >= when) {
                    i++;
                }
                latest.add(i, when);
                rows.add(i, row);
            }
            return Answer.ok(Store.page(rows, req.intParam("pageNumber", 0), req.intParam("pageSize", 20)));
        }
    }

    private Answer fansStatistics(Req req) {
        synchronized (store) {
            Store.Account a = subject(req);
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            long today = c.getTimeInMillis();
            c.set(Calendar.DAY_OF_MONTH, 1);
            long month = c.getTimeInMillis();
            int sum = 0, inToday = 0, inMonth = 0;
            for (Store.Fan f : store.fans) {
                if (f.userId == a.id) {
                    sum++;
                    if (f.time >= today) inToday++;
                    if (f.time >= month) inMonth++;
                }
            }
            int articles = 0, shares = 0, browses = 0;
            for (Store.Post p : store.posts.values()) {
                if (p.createUserid == a.id && !"2".equals(p.status)) {
                    articles++;
                    shares += p.shareCount;
                    browses += p.browseCount;
                }
            }
            return Answer.ok(Answer.obj("fansToday", "" + inToday, "fansMonth", "" + inMonth, "fansSum", "" + sum,
                    "articleSum", "" + articles, "shareSum", "" + shares, "browseSum", "" + browses));
        }
    }

    private Answer personInfo(Req req) {
        synchronized (store) {
            Store.Account a = subject(req);
            List<String> urls = new ArrayList<>();
            List<Store.Post> posts = new ArrayList<>(store.posts.values());
            posts.sort(Comparator.comparingLong(p -> -p.createTime));
            for (Store.Post p : posts) {
                if (p.createUserid == a.id && visible(p, req) && p.imageUrl != null) {
                    for (String name : p.imageUrl.split(",")) {
                        if (!name.trim().isEmpty() && urls.size() < 9) {
                            urls.add(name.trim());
                        }
                    }
                }
            }
            return Answer.ok(Answer.obj("name", a.name, "headurl", a.imageUrl, "city", a.locationName,
                    "teleplhone", a.phoneNumber, "baseurl", Store.baseUrl(req), "urls", urls));
        }
    }

    // ---- uploads ----

    private Answer upload(Req req) {
        Req.Part file = req.filePart();
        if (file == null || file.data.length == 0) {
            throw new Answer.Fail("400", "没有收到文件");
        }
        String name = "upload/" + UUID.randomUUID().toString().replace("-", "") + "."
                + Store.extension(file.fileName, "jpg");
        store.putPicture(name, file.data, file.contentType);
        String base = Store.baseUrl(req);
        return Answer.ok(Answer.obj("url", name, "baseUrl", base, "baseurl", base));
    }

    private Answer accessToken(Req req) {
        synchronized (store) {
            req.login();
            long expires = System.currentTimeMillis() + 60 * 60 * 1000L;
            String token = "STS." + UUID.randomUUID().toString().replace("-", "");
            store.stsTokens.put(token, expires);
            java.text.SimpleDateFormat iso = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            return Answer.ok(Answer.obj("accessKeyId", "STS.ID" + Long.toHexString(store.random.nextLong()),
                    "accessKeySecret", Long.toHexString(store.random.nextLong()) + Long.toHexString(store.random.nextLong()),
                    "securityToken", token, "expiration", iso.format(new java.util.Date(expires))));
        }
    }

    private Answer uploadId(Req req) {
        synchronized (store) {
            req.login();
            String fileName = req.required("key", "缺少文件名");
            String key = "goods/video/" + UUID.randomUUID().toString().replace("-", "") + "."
                    + Store.extension(fileName, "mp4");
            String uploadId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            store.videoUploads.put(uploadId, key);
            store.videoParts.put(uploadId, new java.util.TreeMap<>());
            return Answer.ok(Answer.obj("key", key, "uploadId", uploadId));
        }
    }

    /** The key of an upload in parts that the request names by its id and key. */
    private String uploadKey(Req req, String uploadId) {
        String key = store.videoUploads.get(uploadId);
        if (key == null || !key.equals(req.param("key"))) {
            throw new Answer.Fail("404", "上传编号不存在");
        }
        return key;
    }

    private Answer uploadPart(Req req) {
        synchronized (store) {
            req.login();
            String uploadId = req.required("UploadId", "缺少上传编号");
            uploadKey(req, uploadId);
            Req.Part file = req.filePart();
            if (file == null) {
                throw new Answer.Fail("400", "没有收到文件");
            }
            int number = req.intParam("i", 0) + 1;
            Store.StoredFile part = new Store.StoredFile(file.data, file.contentType, Store.md5Hex(file.data));
            store.videoParts.get(uploadId).put(number, part);
            java.util.zip.CRC32 crc = new java.util.zip.CRC32();
            crc.update(file.data);
            return Answer.ok(Answer.obj("partNumber", number, "partSize", file.data.length,
                    "partCRC", Long.toString(crc.getValue()), "etag", part.etag));
        }
    }

    private Answer videoUrl(Req req) {
        synchronized (store) {
            req.login();
            String uploadId = req.required("UploadId", "缺少上传编号");
            String key = uploadKey(req, uploadId);
            Map<Integer, Store.StoredFile> parts = store.videoParts.get(uploadId);
            String etags = req.param("partETags");
            List<String> listed = new ArrayList<>();
            if (etags != null) {
                for (String e : etags.replace("[", "").replace("]", "").split(",")) {
                    if (!e.trim().isEmpty()) listed.add(e.trim());
                }
            }
            if (parts.isEmpty() || listed.size() != parts.size()) {
                throw new Answer.Fail("400", "分片不完整");
            }
            java.io.ByteArrayOutputStream whole = new java.io.ByteArrayOutputStream();
            int i = 0;
            String type = null;
            for (Store.StoredFile part : parts.values()) {
                if (!part.etag.equalsIgnoreCase(listed.get(i++))) {
                    throw new Answer.Fail("400", "分片校验失败");
                }
                whole.write(part.data, 0, part.data.length);
                type = part.contentType;
            }
            store.putPicture(key, whole.toByteArray(), type == null ? "video/mp4" : type);
            store.videoUploads.remove(uploadId);
            store.videoParts.remove(uploadId);
            return Answer.json(Answer.result("200", "上传完成", Store.baseUrl(req) + key));
        }
    }

    // ---- distribution ----

    private Answer distributedBy(Req req) {
        synchronized (store) {
            Store.Account a = subject(req);
            List<Store.Post> found = new ArrayList<>();
            for (Store.Post p : store.posts.values()) {
                if (p.createUserid == a.id && p.circleid != null && visible(p, req)) {
                    found.add(p);
                }
            }
            return list(found, req);
        }
    }

    private Answer distributable(Req req, long type) {
        synchronized (store) {
            List<Store.Post> found = new ArrayList<>();
            for (Store.Post p : store.posts.values()) {
                if ("1".equals(p.isdistribution) && p.circleid == null && visible(p, req)
                        && (type <= 0 || String.valueOf(type).equals(p.classifyid))) {
                    found.add(p);
                }
            }
            return list(found, req);
        }
    }

    private Answer distributors(Req req) {
        synchronized (store) {
            String circle = req.required("circleid", "缺少商圈编号");
            List<Store.Account> users = new ArrayList<>();
            for (Store.Post p : store.posts.values()) {
                if (circle.equals(p.circleid) && "1".equals(p.status)) {
                    Store.Account a = store.accountById(p.createUserid);
                    if (a != null && !users.contains(a)) {
                        users.add(a);
                    }
                }
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Account a : Store.page(users, req.intParam("pageNumber", 0), req.intParam("pageSize", 20))) {
                out.add(store.userJson(a, req));
            }
            return Answer.ok(out);
        }
    }

    // ---- publish ----

    private Answer addCircle(Req req) {
        synchronized (store) {
            final Store.Account a = req.login();
            String content = req.param("content");
            String images = req.param("imageUrl");
            String video = req.param("video");
            if (isBlank(content) && isBlank(cleanList(images)) && isBlank(video)) {
                throw new Answer.Fail("400", "请填写内容或添加图片");
            }
            final Store.Post p = new Store.Post();
            p.id = store.newId();
            p.createUserid = a.id;
            p.content = content;
            p.imageUrl = cleanList(images);
            p.video = video;
            p.classifyid = req.param("classifyid");
            p.label = req.param("label");
            p.isTop = req.intParam("isTop", 0);
            p.latitude = req.doubleParam("latitude", 0);
            p.longitude = req.doubleParam("longitude", 0);
            p.locaddress = req.param("locaddress");
            p.isfans = req.param("isfans");
            p.informationCategory = req.param("informationCategory");
            p.productNumber = req.param("productNumber");
            p.isdistribution = req.param("isdistribution");
            p.issharedistri = req.intParam("issharedistri", 0);
            p.price = req.param("price");
            p.logins = cleanList(req.param("logins"));
            p.createTime = System.currentTimeMillis();
            final Store.Post original;
            String circle = req.param("circleid");
            if (!isBlank(circle)) {
                original = store.posts.get(Long.parseLong(circle.trim()));
                if (original == null || !"1".equals(original.isdistribution)) {
                    throw new Answer.Fail("400", "该商圈不可分销");
                }
                p.circleid = circle.trim();
            } else {
                original = null;
            }
            long fee = 0;
            if (!isBlank(p.logins)) {
                fee = Store.fen(req.param("totalFee"));
                Map<String, Object> goods = Catalog.goods("REMIND");
                long unit = Store.fen(new java.math.BigDecimal((String) goods.get("price")).movePointRight(2).toPlainString());
                if (fee != unit * p.logins.split(",").length) {
                    throw new Answer.Fail("400", "金额不正确");
                }
            }
            p.status = "0";
            store.posts.put(p.id, p);
            String orderInfo;
            try {
                orderInfo = pay(a, req, fee, p, original);
            } catch (Answer.Fail fail) {
                store.posts.remove(p.id);
                throw fail;
            }
            return Answer.ok(Answer.obj("aliPayOrderInfo", orderInfo, "id", p.id));
        }
    }

    /** Takes the fee; the post is shown (and its reminders sent) once paid. */
    private String pay(final Store.Account a, Req req, long fee, final Store.Post p, final Store.Post original) {
        return store.pay(a, req.param("payType"), fee, req.param("payPassword"), "发布动态", () -> {
            p.status = "1";
            if (original != null) {
                original.distributioncount++;
            }
            if (!isBlank(p.logins)) {
                for (String id : p.logins.split(",")) {
                    // the app sends the contacts' IM accounts, which are their logins; a plain user id also works
                    Store.Account reminded = store.accountByLogin(id);
                    if (reminded != null) {
                        store.addMessage(reminded.id, "提醒谁看", a.shownName() + " 提醒你看TA的动态", 3);
                    } else if (id.trim().matches("\\d+")) {
                        store.addMessage(Long.parseLong(id.trim()), "提醒谁看", a.shownName() + " 提醒你看TA的动态", 3);
                    }
                }
            }
        });
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** "[a, b]" or "a,b" to "a,b". */
    private static String cleanList(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String item : s.replace("[", "").replace("]", "").split(",")) {
            if (!item.trim().isEmpty()) {
                if (sb.length() > 0) sb.append(',');
                sb.append(item.trim());
            }
        }
        return sb.toString();
    }
}
