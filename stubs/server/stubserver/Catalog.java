package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server: its fixed configuration, as an operator would set it up: the goods that can be
 * bought (shop certification, ads, reminders), the payment channels, the ad locations with their
 * image slots, and the newest app version (system properties stubserver.version and
 * stubserver.apk, an apk file to serve; without stubserver.version no newer version exists).
 */
final class Catalog {

    private Catalog() {
    }

    /** goodsId, goodsCode, goodsName, price (yuan), unit */
    static final Object[][] GOODS = {
            {1L, "AUTH", "商铺认证", "365.00", "年"},
            {2L, "AD", "广告位", "10.00", "天"},
            {3L, "REMIND", "提醒谁看", "0.10", "人"},
    };

    /** channelType ("0" balance, "1" Alipay, "2" WeChat), channelTag, channelName */
    static final String[][] CHANNELS = {
            {"0", "BALANCE", "零钱"},
            {"1", "ALI", "支付宝"},
            {"2", "WECHAT", "微信"},
    };

    /** Ad locations: id and title; each has IMAGES_PER_LOCATION image slots. */
    static final String[] AD_LOCATIONS = {
            "商圈-推荐", "商圈-服装", "商圈-食品", "商圈-家居", "商圈-数码",
            "商圈-美妆", "商圈-母婴", "商圈-其他", "商圈-全部", "商圈-附近",
    };
    static final int IMAGES_PER_LOCATION = 3;

    static Map<String, Object> goods(String code) {
        for (Object[] g : GOODS) {
            if (g[1].equals(code)) {
                return Answer.obj("goodsId", g[0], "goodsCode", g[1], "goodsName", g[2], "price", g[3],
                        "unit", g[4], "goodsNo", "G" + g[0]);
            }
        }
        return null;
    }

    static List<Map<String, Object>> channels(String channelType) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] c : CHANNELS) {
            // A recharge (channelType "0") cannot be paid from the balance it fills.
            if ("0".equals(channelType) && "0".equals(c[0])) {
                continue;
            }
            list.add(Answer.obj("channelType", c[0], "channelTag", c[1], "channelName", c[2]));
        }
        return list;
    }

    static String newestVersion() {
        String v = System.getProperty("stubserver.version");
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    static String apkFile() {
        return System.getProperty("stubserver.apk");
    }
}
