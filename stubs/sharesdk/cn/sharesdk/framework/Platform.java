package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework): a plain stand-in that only lets the
 * code run. No share or sign-in platform is available here, so share and showUser report that
 * through the listener's onError, on the calling thread (the WeChat platforms, as the SDK does
 * without the app, with WechatClientNotExistException); no account is ever authorised.
 */
public abstract class Platform {

    /** Action code of a request for the signed-in user's info (showUser). */
    public static final int ACTION_USER_INFOR = 8;
    /** Action code of a share. */
    public static final int ACTION_SHARE = 9;
    /** Share type: a web page with a title, text, link and image. */
    public static final int SHARE_WEBPAGE = 4;

    private final String name;
    private PlatformActionListener listener;
    private boolean sso = true;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Whether an account is authorised on this platform: never, since the platform is not available. */
    public boolean isAuthValid() {
        return false;
    }

    public void removeAccount(boolean removeCookie) {
        // No account is ever stored.
    }

    /** false asks for sign-in through the platform's own app (SSO). */
    public void SSOSetting(boolean disable) {
        this.sso = !disable;
    }

    public void showUser(String account) {
        notAvailable(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        notAvailable(ACTION_SHARE);
    }

    private void notAvailable(int action) {
        if (listener != null) {
            listener.onError(this, action, name.startsWith("Wechat")
                    ? new cn.sharesdk.wechat.utils.WechatClientNotExistException()
                    : new IllegalStateException(name + " is not available"));
        }
    }

    /** The content of a share. */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setComment(String comment) {
            params.put("comment", comment);
        }

        public void setSite(String site) {
            params.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            params.put("siteUrl", siteUrl);
        }

        public void setExtInfo(String extInfo) {
            params.put("extInfo", extInfo);
        }
    }
}
