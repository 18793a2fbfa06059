package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.SearchServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the search SDK's GeocodeSearch (com.amap.api.services.geocoder): the address and
 * the places around a point (GET /v3/geocode/regeo, location=lng,lat, radius in metres), and the
 * points of a place name (GET /v3/geocode/geo, address, city), asked of the service through
 * {@link SearchServer}; the listener gets the result and its code on the main thread.
 */
public final class GeocodeSearch {

    /** Coordinates as the map uses them. */
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        // the caller may change the query's point in place: the request takes it as it is now
        LatLonPoint point = query.getPoint();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("location", point.getLongitude() + "," + point.getLatitude());
        params.put("radius", String.valueOf(Math.round(query.getRadius())));
        SearchServer.ask("/v3/geocode/regeo", params, answer -> {
            JSONObject regeocode = answer.getJSONObject("regeocode");
            JSONObject component = regeocode.optJSONObject("addressComponent");
            if (component == null) {
                component = new JSONObject();
            }
            List<AoiItem> aois = new ArrayList<>();
            JSONArray aoiArray = regeocode.optJSONArray("aois");
            for (int i = 0; aoiArray != null && i < aoiArray.length(); i++) {
                aois.add(new AoiItem(aoiArray.getJSONObject(i).optString("name")));
            }
            return new RegeocodeAddress(component.optString("province"), component.optString("city"), component.optString("district"), component.optString("township"),
                    SearchServer.pois(regeocode.optJSONArray("pois")), aois);
        }, (address, code) -> {
            if (listener != null) {
                listener.onRegeocodeSearched(address == null ? null : new RegeocodeResult(query, address), code);
            }
        });
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("address", query.getLocationName());
        params.put("city", query.getCity());
        SearchServer.ask("/v3/geocode/geo", params, answer -> {
            List<GeocodeAddress> found = new ArrayList<>();
            JSONArray geocodes = answer.optJSONArray("geocodes");
            for (int i = 0; geocodes != null && i < geocodes.length(); i++) {
                JSONObject g = geocodes.getJSONObject(i);
                found.add(new GeocodeAddress(g.optString("city"), SearchServer.point(g.getString("location"))));
            }
            return found;
        }, (found, code) -> {
            if (listener != null) {
                listener.onGeocodeSearched(found == null ? null : new GeocodeResult(query, found), code);
            }
        });
    }
}
