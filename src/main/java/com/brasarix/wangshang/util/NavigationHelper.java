/*
 * Static launch helpers that build explicit Intents for the app's screens and its local service
 * and attach extras to them. Every method does nothing when the given context is null, and some
 * also skip the launch when a required string is empty. The EXTRA_ constants are the keys for some
 * extras, while other methods use literal keys such as "id", "title" or "phone". The location
 * picker receives its callback through the static LocationSelectActivity.callback field rather
 * than through the Intent.
 */
package com.brasarix.wangshang.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brasarix.wangshang.service.LocalService;
import com.brasarix.wangshang.ui.module.DetailedInformationActivity;
import com.brasarix.wangshang.ui.module.Mine.MyWebViewActivity;
import com.brasarix.wangshang.ui.module.businesscircle.MyBusinessCircleActivity;
import com.brasarix.wangshang.ui.module.im.PaymentCompletionActivity;
import com.brasarix.wangshang.ui.module.im.SettingNoteInfoActivity;
import com.brasarix.wangshang.ui.module.im.TransferAccountsActivity;
import com.brasarix.wangshang.ui.module.location.LocationSelectActivity;
import com.brasarix.wangshang.ui.module.login.RegisterVertifyCodeActiivty;
import com.brasarix.wangshang.ui.module.newarrivals.NewArrivalsActivity;
import com.brasarix.wangshang.ui.module.scan.ScanTextResultActivity;
import com.brasarix.wangshang.ui.module.share.ShareListActivity;
import com.brasarix.wangshang.ui.module.video.PlayVideoActivity;
import com.netease.nim.uikit.api.model.location.LocationProvider;

/**
 * 提供显式跳转 Activity 的方便方法以减少页面跳转的代码
 */
public class NavigationHelper {

    /**
     * Extra keys shared by the launch methods below; a value put under one of these keys is read
     * back only by the same string.
     */
    public static final String EXTRA_LONGITUDE = "extra_longitude";
    public static final String EXTRA_LATITUDE = "extra_latitude";
    public static final String EXTRA_IS_SELECT = "extra_is_select";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_USER_ID = "extra_user_id";
    public static final String EXTRA_ACTION_ID = "extra_action_id";
    public static final String EXTRA_STATUS = "extra_status";
    public static final String EXTRA_COUNTRY_CODE = "extra_country_code";
    public static final String EXTRA_COUNTRY_SIMPLIFY = "extra_country_simplify";
    public static final String EXTRA_PHONE = "extra_phone";
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_TO_ACCOUNT = "extra_to_account";
    public static final String EXTRA_DATA = "extra_data";
    public static final String EXTRA_ADDRESS = "extra_address";
    public static final String EXTRA_ADDRESS_REGION = "extra_address_region";
    public static final String EXTRA_ADDRESS_DETAIL = "extra_address_detail";
    public static final String EXTRA_ID = "extra_id";
    public static final String EXTRA_CONTENT = "extra_content";


    /**
     * 显式跳转其它 startActivity
     */
    public static void openActivity(Context context, Class<?> toActivityClass) {
        if (context != null) {
            // Launches with no extras and no flags, and the caller stays open.
            context.startActivity(new Intent(context, toActivityClass));
        }
    }

    /**
     * 显式跳转其它 startActivity 并finish
     */
    public static void openActivityAndFinish(Activity activity, Class<?> toActivityClass, boolean finish) {
        if (activity != null) {
            // Starts the next screen before finishing the caller; with finish set to false this
            // behaves like openActivity.
            activity.startActivity(new Intent(activity, toActivityClass));
            if (finish) {
                activity.finish();
            }
        }
    }

    /**
     * 显式跳转其它 startActivityForResult
     */
    public static void openActivityForResult(Activity context, Class<?> toActivityClass, int requestCode) {
        if (context != null) {
            // The outcome is delivered to this Activity's onActivityResult together with
            // requestCode.
            context.startActivityForResult(new Intent(context, toActivityClass), requestCode);
        }
    }

    /**
     * 验证码页面
     */
    public static void openVertifyCode(Activity context, String number, String countryCode, int type) {
        if (context != null) {
            // The caller is always finished after the launch. type travels as an int under
            // EXTRA_TYPE.
            Intent intent = new Intent(context, RegisterVertifyCodeActiivty.class);
            intent.putExtra(EXTRA_PHONE, number);
            intent.putExtra(EXTRA_COUNTRY_CODE, countryCode);
            intent.putExtra(EXTRA_TYPE, type);
            context.startActivity(intent);
            context.finish();
        }
    }


    public static void openDetailedInformation(Context context, String id, String yunXinId) {
        if (context != null) {
            Intent intent = new Intent(context, DetailedInformationActivity.class);
            // Uses the literal keys "id" and "yunxin_id" rather than EXTRA_ID.
            intent.putExtra("id", id);
            intent.putExtra("yunxin_id", yunXinId);
            context.startActivity(intent);
        }
    }


    /**
     * 新到好物
     */
    public static void openNewArrivals(Activity context) {
        // Both overloads do the same; an argument typed as Activity selects this one at compile
        // time.
        if (context != null) {
            Intent intent = new Intent(context, NewArrivalsActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 新到好物
     */
    public static void openNewArrivals(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, NewArrivalsActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 设置备注名称
     */
    public static void openSettingNoteInfo(Context context, String account) {
        if (context != null) {
            Intent intent = new Intent(context, SettingNoteInfoActivity.class);
            // account travels under EXTRA_TO_ACCOUNT.
            intent.putExtra(EXTRA_TO_ACCOUNT, account);
            context.startActivity(intent);
        }
    }

    public static void openBusinessCircle(Context context, String nickName, String userId, String imgUrl) {
        if (context != null) {
            Intent intent = new Intent(context, MyBusinessCircleActivity.class);
            // userId is stored under the key "phone", with the avatar URL under "head_url" and the
            // nickname under "nick_name".
            intent.putExtra("phone", userId);
            intent.putExtra("head_url", imgUrl);
            intent.putExtra("nick_name", nickName);
            context.startActivity(intent);
        }
    }


    public static void openWebView(Context context, String title, String url) {
        if (context != null) {
            Intent intent = new Intent(context, MyWebViewActivity.class);
            // Uses the literal keys "title" and "url", not EXTRA_TITLE.
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }


    public static void startLocalService(Context context) {
        if (context != null) {
            // Repeated starts reach the same running service, and a single stopService call stops
            // it however many times it was started.
            context.startService(new Intent(context, LocalService.class));
        }
    }

    public static void stopLocalService(Context context) {
        if (context != null) {
            context.stopService(new Intent(context, LocalService.class));
        }
    }

    /**
     * 分享列表
     */
    public static void openShareList(Context context, String uniqueId, String title, String message, String url, String imageUrl, String videoUrl) {
        if (context != null) {
            Intent intent = new Intent(context, ShareListActivity.class);
            // Keys differ from the parameter names: uniqueId goes under "account", message under
            // "content" and url under "link_url". Null values are still stored as extras.
            intent.putExtra("account", uniqueId);
            intent.putExtra("title", title);
            intent.putExtra("content", message);
            intent.putExtra("link_url", url);
            intent.putExtra("image_url", imageUrl);
            intent.putExtra("video_url", videoUrl);
            context.startActivity(intent);
        }
    }

    /**
     * 开启 地址选择界面
     */
    public static void openLocationSelect(Activity context, String title, String longitude, String latitude, int requestCode) {
        if (context != null) {
            // Clearing the static callback first keeps one left by openLocationSelectWithCallback
            // from acting on this launch, which is started for a result with requestCode.
            LocationSelectActivity.callback = null;
            Intent intent = new Intent(context, LocationSelectActivity.class);
            intent.putExtra(EXTRA_TITLE, title);
            // Coordinates travel as strings, not as doubles.
            intent.putExtra(EXTRA_LONGITUDE, longitude);
            intent.putExtra(EXTRA_LATITUDE, latitude);
            context.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 扫描二维码结果
     */
    public static void openScanTextResult(Context context, String data) {
        if (context != null) {
            Intent intent = new Intent(context, ScanTextResultActivity.class);
            intent.putExtra(EXTRA_DATA, data);
            context.startActivity(intent);
        }
    }

    public static void openLocationSelectWithCallback(Context context, String title, LocationProvider.Callback callback) {
        if (context != null) {
            // A callback cannot travel in an Intent, so it is handed over through a static field
            // before launch. The field holds only the latest callback; a picker opened without one
            // (openLocationSelect, the chat's map view) clears it, so it calls none.
            LocationSelectActivity.callback = callback;
            Intent intent = new Intent(context, LocationSelectActivity.class);
            // Only the title is passed, with no coordinates, and the launch is not for a result.
            intent.putExtra(EXTRA_TITLE, title);
            context.startActivity(intent);
        }
    }

    /**
     * 播放视频
     */
    public static void openPlayVideo(Context context, String videoUrl) {
        if (context != null) {
            // A null or empty URL launches nothing.
            if (!TextUtils.isEmpty(videoUrl)) {
                Intent intent = new Intent(context, PlayVideoActivity.class);
                intent.putExtra(EXTRA_DATA, videoUrl);
                context.startActivity(intent);
            }
        }
    }

    public static void openBusinessCircleForResult(Activity context, String nickName, String userId, String imgUrl, boolean isSelect, int requestCode) {
        if (context != null) {
            Intent intent = new Intent(context, MyBusinessCircleActivity.class);
            intent.putExtra("phone", userId);
            intent.putExtra("head_url", imgUrl);
            intent.putExtra("nick_name", nickName);
            // Uses the same extras as openBusinessCircle plus the boolean EXTRA_IS_SELECT; the
            // result comes back with requestCode.
            intent.putExtra(EXTRA_IS_SELECT, isSelect);
            context.startActivityForResult(intent, requestCode);
        }
    }

    public static void openPaymentCompletion(Context context, String id, String data) {
        if (context != null) {
            // Only id is checked; data may be null or empty and is still passed under EXTRA_DATA.
            if (!TextUtils.isEmpty(id)) {
                Intent intent = new Intent(context, PaymentCompletionActivity.class);
                intent.putExtra(EXTRA_ID, id);
                intent.putExtra(EXTRA_DATA, data);
                context.startActivity(intent);
            }
        }
    }

    public static void openTransferAccounts(Activity context, String data) {
        if (context != null) {
            // Null or empty data launches nothing. Although an Activity is required, this is a
            // plain startActivity that expects no result.
            if (!TextUtils.isEmpty(data)) {
                Intent intent = new Intent(context, TransferAccountsActivity.class);
                intent.putExtra(EXTRA_DATA, data);
                context.startActivity(intent);
            }
        }
    }

}
