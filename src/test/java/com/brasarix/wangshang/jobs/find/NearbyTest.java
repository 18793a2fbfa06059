/*
 * Creates two certified stores, one a few dozen metres from the device position and one several
 * kilometres away, plus a user with a saved position near it, then logs in a fourth user. With
 * location permission granted and the device position set, NearbyActivity must list only the near
 * store. The store's detail must show its posts, and the person tab must list the neighbour.
 * certifiedStore reaches certification only through server calls, in an order each call relies on.
 */
package com.brasarix.wangshang.jobs.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.ui.module.find.nearby.NearbyActivity;
import com.brasarix.wangshang.ui.module.find.nearby.StoreDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/** E26: stores and people around the host's position (the host's last known location, which AMap's location client reports). */
public class NearbyTest extends FindCase {

    @Test
    public void storesAndPeopleAroundTheHostPosition() throws Exception {
        // The near store is 0.0006° of latitude from the device, about 67 m at 111 km per degree;
        // the far one is 0.1196° away, about 13 km.
        certifiedStore(otherUser("街角咖啡"), 31.2310, 121.4740, "今日手冲特价");
        certifiedStore(otherUser("远处的店"), 31.3500, 121.6000, "远处的新品");
        call(otherUser("邻居小张")[0], "/api-user/api/usernear/save", "latitude=31.2306&longitude=121.4739");
        logIn(otherUser("我")[2], "123456");

        // Drops the activities started during login so later start checks begin empty.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        devicePosition(31.2304, 121.4737);

        NearbyActivity nearby = Robolectric.buildActivity(NearbyActivity.class).setup().get();
        RecyclerView stores = nearby.findViewById(R.id.listview);
        idleUntil("the nearby stores", () -> textView(stores, "街角咖啡") != null);
        assertNull(textView(stores, "远处的店"));

        stores.getChildAt(0).findViewById(R.id.item_rl).performClick();
        StoreDetailActivity detail = nextActivity(StoreDetailActivity.class);
        assertEquals("街角咖啡", detail.getIntent().getStringExtra("name"));
        RecyclerView posts = detail.findViewById(R.id.rcv_detail);
        idleUntil("the store's posts", () -> textView(posts, "今日手冲特价") != null);

        click(nearby, R.id.person_tv);
        ListView people = nearby.findViewById(R.id.person_listview);
        idleUntil("the nearby people", () -> textView(people, "邻居小张") != null);
    }

    /** Certifies the user's store at a position through the server's endpoints (balance, pay password, payment). */
    private static void certifiedStore(String[] user, double lat, double lon, String news) throws Exception {
        // The recharge's totalFee equals the fee beMemberPay charges below; the regex keeps the
        // reply's out_trade_no, and notify reports it paid.
        String order = call(user[0], "/api-payment/pay/appRechargePay", "totalFee=36500&payType=1")
                .replaceAll("(?s).*out_trade_no=(\\w+).*", "$1");
        call(null, "/api-payment/pay/notify", "out_trade_no=" + order + "&trade_status=TRADE_SUCCESS");
        // The pay password is saved before beMemberPay, which sends it again, encrypted the same
        // way.
        call(user[0], "/api-payment/pay/pwd/save", "payPassword=" + encrypted("123456"));
        call(user[0], "/api-user/api/account/beMemberPay", "payType=0&totalFee=36500&yearCount=1&payPassword="
                + encrypted("123456") + "&latitude=" + lat + "&longitude=" + lon);
        post(user[0], "content=" + URLEncoder.encode(news, "UTF-8"));
    }

    private static String encrypted(String text) throws Exception {
        // The server's public key comes as Base64 X.509 bytes; the ciphertext is Base64-encoded
        // and then URL-encoded, because Base64's '+', '/' and '=' would otherwise be altered in a
        // form body.
        byte[] key = Base64.getDecoder().decode(call(null, "/stub/rsa-public-key", "").trim());
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key)));
        return URLEncoder.encode(Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))), "UTF-8");
    }
}
