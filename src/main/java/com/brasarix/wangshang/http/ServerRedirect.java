/*
 * Redirects the app's traffic to a server named by a system property. redirect reads the property
 * on every request, swaps scheme, host and port while keeping path and query, and records the old
 * host in a header. apply hooks this into an OkHttp builder. ossEndpoint and rsaPublicKey read the
 * same property, and rsaPublicKey fetches the key once per server address and caches it.
 */
package com.brasarix.wangshang.http;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 把应用指向另一台服务器（例如本机的 stubs/server）的唯一设置：系统属性 {@value #PROPERTY}，
 * 值为服务器地址，例如 http://127.0.0.1:8080 。
 * 设置存在时，经过 {@link #INTERCEPTOR} 的每个请求都改发到这个地址（协议、主机、端口换掉，路径和
 * 参数不变），原来的主机（带非默认端口）放在请求头 {@value #ORIGINAL_HOST_HEADER} 里，供服务器分流。
 * 设置不存在时请求原样发出。每个请求都重新读取设置，所以先建好的客户端也跟着设置走。
 * OSS 客户端的 endpoint 用 {@link #ossEndpoint}，参数加密（RsaUtil）的公钥用 {@link #rsaPublicKey}。
 */
public final class ServerRedirect {

    public static final String PROPERTY = "wangshang.server";
    public static final String ORIGINAL_HOST_HEADER = "X-Original-Host";

    public static final Interceptor INTERCEPTOR = new Interceptor() {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            return chain.proceed(redirect(chain.request()));
        }
    };

    private ServerRedirect() {
    }

    /**
     * 设置的服务器地址；没有设置（或不是 http/https 地址）时为 null。
     */
    public static HttpUrl server() {
        String value = System.getProperty(PROPERTY);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // HttpUrl.parse returns null for a value it cannot read, such as one without an http or
        // https scheme, and callers then treat the setting as absent.
        return HttpUrl.parse(value.trim());
    }

    /**
     * 设置存在时返回改发后的请求，否则返回原请求。
     */
    public static Request redirect(Request request) {
        HttpUrl server = server();
        if (server == null) {
            return request;
        }
        HttpUrl url = request.url();
        // A request already aimed at the server's host and port passes through unchanged, without
        // the original-host header.
        if (url.host().equals(server.host()) && url.port() == server.port()) {
            return request;
        }
        String originalHost = url.host();
        // The port is kept only when it differs from the scheme's default: host h on port 8443
        // over https is recorded as h:8443, and on port 443 as just h.
        if (url.port() != HttpUrl.defaultPort(url.scheme())) {
            originalHost = originalHost + ":" + url.port();
        }
        HttpUrl target = url.newBuilder()
                .scheme(server.scheme())
                .host(server.host())
                .port(server.port())
                .build();
        return request.newBuilder()
                .url(target)
                .header(ORIGINAL_HOST_HEADER, originalHost)
                .build();
    }

    /**
     * 给客户端加上改发拦截器。
     */
    public static OkHttpClient.Builder apply(OkHttpClient.Builder builder) {
        return builder.addInterceptor(INTERCEPTOR);
    }

    /**
     * OSS 客户端的 endpoint：设置存在时为服务器地址，否则为 original。
     */
    public static String ossEndpoint(String original) {
        String value = System.getProperty(PROPERTY);
        // Unlike server(), this returns the raw trimmed value without parsing it, so any non-empty
        // setting replaces the endpoint.
        return TextUtils.isEmpty(value) ? original : value.trim();
    }

    /**
     * Address of the server whose key is cached in serverKey; the synchronized rsaPublicKey is the
     * only code that reads or writes both fields.
     */
    private static String keyServer;
    private static String serverKey;

    /**
     * RsaUtil 加密参数所用的公钥：设置存在时为该服务器的公钥（GET 地址/stub/rsa-public-key，
     * 每个地址取一次），否则为 appKey。
     */
    public static synchronized String rsaPublicKey(String appKey) throws IOException {
        HttpUrl server = server();
        if (server == null) {
            return appKey;
        }
        // The key is fetched again only when the configured address changes, so switching servers
        // at runtime picks up the new server's key.
        if (!server.toString().equals(keyServer)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(server.resolve("/stub/rsa-public-key").toString()).openConnection();
            try {
                if (connection.getResponseCode() != 200) {
                    // A non-200 answer throws and leaves the previously cached address and key
                    // untouched.
                    throw new IOException("no public key from " + server + ": HTTP " + connection.getResponseCode());
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                // The body is decoded as UTF-8 and trimmed before it is stored.
                serverKey = out.toString("UTF-8").trim();
                keyServer = server.toString();
            } finally {
                connection.disconnect();
            }
        }
        return serverKey;
    }
}
