package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

/**
 * Part of the stand-in for the search SDK (com.amap.api.services): its client of the search and
 * geocoding service. That service is the app's stand-in server (stubs/server) at the address of the
 * system property wangshang.server, asked with the service's own host in the X-Original-Host
 * header for the server to route by; without the setting no service is reached and every search
 * fails with a network error. A search runs on a thread of its own and its answer goes to the
 * caller on the main thread. Answers are JSON: "status" "1" for success, "info" saying why not.
 */
public final class SearchServer {

    public static final String SETTING = "wangshang.server";
    public static final String SERVICE_HOST = "restapi.amap.com";

    /** Reads the result out of a successful answer. */
    public interface Reader<T> {
        T read(JSONObject answer) throws JSONException;
    }

    /** Gets the result (null on failure) and its code on the main thread. */
    public interface Receiver<T> {
        void receive(T result, int code);
    }

    private SearchServer() {
    }

    /** Asks the service at path with the parameters (null values left out). */
    public static <T> void ask(final String path, final Map<String, String> params, final Reader<T> reader,
                               final Receiver<T> receiver) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            T result = null;
            int code;
            try {
                result = reader.read(get(path, params));
                code = AMapException.CODE_AMAP_SUCCESS;
            } catch (AMapException e) {
                code = e.getErrorCode();
            } catch (JSONException e) {
                code = AMapException.CODE_AMAP_CLIENT_ERRORCODE_MISSSING;
            }
            final T found = result;
            final int finalCode = code;
            main.post(() -> receiver.receive(found, finalCode));
        }, "amap-search").start();
    }

    private static JSONObject get(String path, Map<String, String> params) throws AMapException, JSONException {
        String server = System.getProperty(SETTING);
        if (server == null || server.trim().isEmpty()) {
            throw new AMapException("no search service set (" + SETTING + ")", AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION);
        }
        try {
            StringBuilder url = new StringBuilder(server.trim().replaceAll("/+$", "")).append(path);
            char separator = '?';
            for (Map.Entry<String, String> p : params.entrySet()) {
                if (p.getValue() != null) {
                    url.append(separator).append(p.getKey()).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
                    separator = '&';
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setRequestProperty("X-Original-Host", SERVICE_HOST);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) {
                    body.write(buf, 0, n);
                }
                JSONObject answer = new JSONObject(body.toString("UTF-8"));
                if (!"1".equals(answer.optString("status"))) {
                    throw new AMapException(answer.optString("info"), AMapException.CODE_AMAP_CLIENT_ERRORCODE_MISSSING);
                }
                return answer;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new AMapException(e.toString(), AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION);
        }
    }

    /** A point from the service's "longitude,latitude". */
    public static LatLonPoint point(String location) {
        String[] parts = location.split(",");
        return new LatLonPoint(Double.parseDouble(parts[1]), Double.parseDouble(parts[0]));
    }

    /** The places of an answer's array. */
    public static ArrayList<PoiItem> pois(JSONArray array) throws JSONException {
        ArrayList<PoiItem> pois = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject p = array.getJSONObject(i);
            PoiItem item = new PoiItem(p.optString("id"), point(p.getString("location")), p.optString("name"),
                    p.optString("address"));
            item.setDistance(p.optInt("distance", -1));
            item.setAdName(p.optString("adname"));
            pois.add(item);
        }
        return pois;
    }
}
