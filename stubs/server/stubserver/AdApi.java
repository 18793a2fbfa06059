package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server: /api-ad (ad locations and their image slots, reservations, applications with
 * payment, the ads shown per location) and /api-category (brands, brand applications and their
 * dealers).
 */
final class AdApi {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Store store;

    AdApi(Store store) {
        this.store = store;
    }

    Answer handle(Req req) {
        switch (req.path) {
            case "/api-ad/ad/getAdLocationid":
                return locations();
            case "/api-ad/ad/getList":
                return adList(req);
            case "/api-ad/ad/reservationAd":
                // the app names the image slot by its id (location * 100 + imageNo, see locations())
                return Answer.ok(Store.day(firstFreeDay(Math.floorDiv(req.longParam("adLocationid", -1), 100), req.longParam("imageNo", -1))));
            case "/api-ad/ad/applyAd":
                return applyAd(req);
            case "/api-category/brand/findBrandList":
                return brands(req, req.param("categoryId"));
            case "/api-category/brand/findAllBrand":
                return brands(req, null);
            case "/api-category/brand/applyBrand":
                return applyBrand(req);
            case "/api-category/brand/findBrandDealer":
                return dealers(req);
            default:
                return null;
        }
    }

    // ---- ads ----

    private static long parseTime(String text) {
        if (text == null) {
            throw new Answer.Fail("400", "缺少时间");
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text.trim()).getTime();
        } catch (ParseException e) {
            throw new Answer.Fail("400", "时间格式不正确");
        }
    }

    private static long today() {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(Store.day(System.currentTimeMillis())).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first day from today on that no paid ad of the slot covers. */
    private long firstFreeDay(long location, long imageNo) {
        synchronized (store) {
            long day = today();
            boolean moved = true;
            while (moved) {
                moved = false;
                for (Map<String, Object> ad : store.ads) {
                    if (((Number) ad.get("adLocationid")).longValue() == location
                            && ((Number) ad.get("imageNo")).longValue() == imageNo
                            && ((Number) ad.get("status")).intValue() == 1) {
                        long start = (Long) ad.get("startMillis");
                        long end = (Long) ad.get("endMillis");
                        if (day >= start && day < Math.max(end, start + DAY)) {
                            day = Math.max(end, start + DAY);
                            moved = true;
                        }
                    }
                }
            }
            return day;
        }
    }

    private Answer locations() {
        List<Map<String, Object>> parents = new ArrayList<>();
        for (int i = 0; i < Catalog.AD_LOCATIONS.length; i++) {
            List<Map<String, Object>> children = new ArrayList<>();
            for (int n = 1; n <= Catalog.IMAGES_PER_LOCATION; n++) {
                children.add(Answer.obj("id", i * 100L + n, "title", "第" + n + "张", "parentId", (long) i,
                        "parentTitle", Catalog.AD_LOCATIONS[i], "imageNo", (long) n,
                        "beginTime", Store.day(firstFreeDay(i, n))));
            }
            parents.add(Answer.obj("locationId", (long) i, "title", Catalog.AD_LOCATIONS[i], "adImages", children));
        }
        return Answer.ok(parents);
    }

    private Map<String, Object> adJson(Map<String, Object> ad, Req req) {
        Map<String, Object> m = new java.util.LinkedHashMap<>(ad);
        m.remove("startMillis");
        m.remove("endMillis");
        m.put("baseurl", Store.baseUrl(req));
        return m;
    }

    private Answer adList(Req req) {
        synchronized (store) {
            long location = req.longParam("adLocationid", -1);
            long now = System.currentTimeMillis();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> ad : store.ads) {
                if (((Number) ad.get("adLocationid")).longValue() == location
                        && ((Number) ad.get("status")).intValue() == 1
                        && (Long) ad.get("startMillis") <= now
                        && now < Math.max((Long) ad.get("endMillis"), (Long) ad.get("startMillis") + DAY)) {
                    out.add(adJson(ad, req));
                }
            }
            out.sort((x, y) -> Long.compare(((Number) x.get("imageNo")).longValue(), ((Number) y.get("imageNo")).longValue()));
            return Answer.ok(out);
        }
    }

    private Answer applyAd(Req req) {
        synchronized (store) {
            Store.Account a = req.login();
            String image = req.required("imageUrl", "请上传广告图片");
            long location = req.longParam("adLocationid", -1);
            long imageNo = req.longParam("imageNo", -1);
            if (location < 0 || location >= Catalog.AD_LOCATIONS.length || imageNo < 1 || imageNo > Catalog.IMAGES_PER_LOCATION) {
                throw new Answer.Fail("400", "广告位不存在");
            }
            long start = parseTime(req.param("startTime"));
            long end = parseTime(req.param("endTime"));
            if (end < start) {
                throw new Answer.Fail("400", "结束时间早于开始时间");
            }
            if (start < today()) {
                throw new Answer.Fail("400", "开始时间已过");
            }
            for (Map<String, Object> ad : store.ads) {
                if (((Number) ad.get("adLocationid")).longValue() == location
                        && ((Number) ad.get("imageNo")).longValue() == imageNo
                        && ((Number) ad.get("status")).intValue() == 1
                        && start < Math.max((Long) ad.get("endMillis"), (Long) ad.get("startMillis") + DAY)
                        && (Long) ad.get("startMillis") < Math.max(end, start + DAY)) {
                    throw new Answer.Fail("400", "该时段已被预定");
                }
            }
            long fee = Store.fen(req.param("totalFee"));
            long dayPrice = Store.fen(new java.math.BigDecimal((String) Catalog.goods("AD").get("price")).movePointRight(2).toPlainString());
            if (fee <= 0 || fee % dayPrice != 0) {
                throw new Answer.Fail("400", "金额不正确");
            }
            final Map<String, Object> ad = Answer.obj("id", store.newId(), "adLocationid", location, "imageNo", imageNo,
                    "imageUrl", image, "content", req.param("content"), "linkUrl", req.param("linkUrl"),
                    "linkBusscircleId", req.param("linkBusscircleId"), "price", Double.parseDouble(Store.yuan(fee)),
                    "startTime", Store.time(start), "endTime", Store.time(end), "status", 0,
                    "createTime", Store.time(System.currentTimeMillis()), "createUserid", a.id, "comment", "",
                    "startMillis", start, "endMillis", end);
            store.ads.add(ad);
            String info;
            try {
                info = store.pay(a, req.param("payType"), fee, req.param("payPassword"), "广告投放", () -> ad.put("status", 1));
            } catch (Answer.Fail fail) {
                store.ads.remove(ad);
                throw fail;
            }
            Map<String, Object> m = adJson(ad, req);
            m.put("aliPayOrderInfo", info);
            return Answer.ok(m);
        }
    }

    // ---- brands ----

    private Answer brands(Req req, String category) {
        synchronized (store) {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> b : store.brands) {
                if (category == null || category.isEmpty() || category.equals(String.valueOf(b.get("categoryId")))) {
                    Map<String, Object> m = new java.util.LinkedHashMap<>(b);
                    m.remove("dealers");
                    m.put("baseurl", Store.baseUrl(req));
                    found.add(m);
                }
            }
            int number = Math.max(0, req.intParam("pageNumber", 0));
            int size = req.intParam("pageSize", 20);
            if (size <= 0) size = 20;
            List<Map<String, Object>> content = Store.page(found, number, size);
            int totalPages = (found.size() + size - 1) / size;
            Map<String, Object> page = Answer.obj("content", content, "number", number, "size", size,
                    "numberOfElements", content.size(), "totalElements", found.size(), "totalPages", totalPages,
                    "first", number == 0, "last", number >= totalPages - 1);
            return Answer.ok(Answer.obj("brandList", page, "baseurl", Store.baseUrl(req)));
        }
    }

    @SuppressWarnings("unchecked")
    private Answer applyBrand(Req req) {
        synchronized (store) {
            Store.Account a = req.login();
            String name = req.required("brandName", "请填写品牌名称");
            String image = req.required("imageUrl", "请上传品牌图片");
            String credential = req.required("credentialImageUrl", "请上传资质证明");
            String phone = req.required("phoneNum", "请填写联系电话");
            String applicant = req.required("applyName", "请填写申请人");
            Map<String, Object> brand = null;
            for (Map<String, Object> b : store.brands) {
                if (name.equals(b.get("brandName"))) {
                    brand = b;
                }
            }
            if (brand == null) {
                long id = store.newId();
                String category = req.param("categoryId");
                brand = Answer.obj("id", id, "brandName", name, "brandNo", store.brands.size() + 1,
                        "categoryId", category != null && category.matches("\\d+") ? Integer.parseInt(category) : 1,
                        "imageUrl", image, "status", 0, "addTime", System.currentTimeMillis(),
                        "createUserId", a.id, "modifyTime", Store.time(System.currentTimeMillis()),
                        "dealers", new ArrayList<Map<String, Object>>());
                store.brands.add(brand);
            }
            List<Map<String, Object>> dealers = (List<Map<String, Object>>) brand.get("dealers");
            for (Map<String, Object> d : dealers) {
                if (((Number) d.get("userId")).longValue() == a.id) {
                    throw new Answer.Fail("400", "你已申请过该品牌");
                }
            }
            String nick = req.param("nickName");
            dealers.add(Answer.obj("userId", a.id, "nickName", nick == null || nick.isEmpty() ? a.name : nick,
                    "imageUrl", a.imageUrl, "intro", req.param("ownerName") + " · " + applicant + " · " + phone,
                    "credentialImageUrl", credential));
            return Answer.done("申请已提交");
        }
    }

    @SuppressWarnings("unchecked")
    private Answer dealers(Req req) {
        synchronized (store) {
            long brandId = req.longParam("brandId", -1);
            for (Map<String, Object> b : store.brands) {
                if (((Number) b.get("id")).longValue() == brandId) {
                    List<Map<String, Object>> out = new ArrayList<>();
                    for (Map<String, Object> d : (List<Map<String, Object>>) b.get("dealers")) {
                        out.add(Answer.obj("nickName", d.get("nickName"), "imageUrl", d.get("imageUrl"),
                                "intro", d.get("intro"), "baseurl", Store.baseUrl(req)));
                    }
                    return Answer.ok(Store.page(out, req.intParam("pageNumber", 0), req.intParam("pageSize", 20)));
                }
            }
            throw new Answer.Fail("404", "品牌不存在");
        }
    }
}
