package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in server: the map's search and geocoding service (original host *.amap.com, or a path
 * under /v3/), answered from the server's own places: each store (a certified account) and each
 * account with an address (the certification's locationName) that has a position, under its name,
 * and each shown post with a position and an address (locaddress). A place's province, city and
 * district are read from the head of its address ("浙江省杭州市西湖区..."); the rest is its street.
 * <ul>
 * <li>GET /v3/geocode/regeo (location=lng,lat, radius in metres, 1000 unless given): the places
 * within the radius, nearest first with their distance, and the province, city and district of the
 * nearest place that has them within a district's reach ({@link #REGION_REACH}, 20 km); the
 * formatted address is that place's address with its street when it lies within the radius, else
 * its region alone; farther from every such place, no region and an empty address;</li>
 * <li>GET /v3/geocode/geo (address, city): the places of the city (when given) whose full address
 * holds the name, else all of that city's places;</li>
 * <li>GET /v3/place/text (keywords, city, offset = page size, page from 1): the places whose name
 * or full address holds the keyword.</li>
 * </ul>
 * Answers: {"status":"1","info":"OK",...}, points as "lng,lat"; a missing parameter gives status
 * "0" with info INVALID_PARAMS.
 */
final class MapApi {

    private static final Pattern REGION = Pattern.compile(
            "^([^省市]+?(?:省|自治区|特别行政区|市))?([^省市区县]+?(?:市|自治州|地区|盟))?([^省市区县]+?(?:区|县|市|旗))?(.*)$");

    /** How far from a place its province, city and district are still given: about a district's size. */
    private static final double REGION_REACH = 20_000;

    private static final class Place {
        String id;
        String name;
        String street;
        String province = "";
        String city = "";
        String district = "";
        /** The address after its region. */
        String rest = "";
        double lat;
        double lon;

        String full() {
            return province + city + district + name + street;
        }
    }

    private final Store store;

    MapApi(Store store) {
        this.store = store;
    }

    Answer handle(Req req) {
        switch (req.path) {
            case "/v3/geocode/regeo":
                return regeo(req);
            case "/v3/geocode/geo":
                return geo(req);
            case "/v3/place/text":
                return text(req);
            default:
                return null;
        }
    }

    private Answer regeo(Req req) {
        double[] at = point(req.param("location"));
        if (at == null) {
            return invalid();
        }
        int radius = req.intParam("radius", 1000);
        List<Place> near = new ArrayList<>();
        Place regionOf = null;
        for (Place p : places()) {
            if (!p.province.isEmpty() && distance(at, p) <= REGION_REACH
                    && (regionOf == null || distance(at, p) < distance(at, regionOf))) {
                regionOf = p;
            }
            if (distance(at, p) <= radius) {
                near.add(p);
            }
        }
        near.sort(Comparator.comparingDouble(p -> distance(at, p)));
        List<Map<String, Object>> pois = new ArrayList<>();
        for (Place p : near) {
            Map<String, Object> poi = poi(p);
            poi.put("distance", String.valueOf(Math.round(distance(at, p))));
            pois.add(poi);
        }
        Place region = regionOf != null ? regionOf : new Place();
        Map<String, Object> regeocode = Answer.obj(
                "formatted_address", region.province + region.city + region.district
                        + (regionOf != null && distance(at, regionOf) <= radius ? region.rest : ""),
                "addressComponent", Answer.obj("province", region.province, "city", region.city,
                        "district", region.district, "township", ""),
                "pois", pois, "aois", new ArrayList<>());
        return ok("regeocode", regeocode);
    }

    private Answer geo(Req req) {
        String name = req.param("address");
        if (name == null || name.trim().isEmpty()) {
            return invalid();
        }
        String city = req.param("city");
        List<Place> inCity = new ArrayList<>();
        List<Place> named = new ArrayList<>();
        for (Place p : places()) {
            if (city == null || city.isEmpty() || (p.province + p.city).contains(city)) {
                inCity.add(p);
                if (p.full().contains(name.trim())) {
                    named.add(p);
                }
            }
        }
        List<Map<String, Object>> geocodes = new ArrayList<>();
        for (Place p : named.isEmpty() ? inCity : named) {
            geocodes.add(Answer.obj("formatted_address", p.full(), "province", p.province, "city", p.city,
                    "district", p.district, "location", p.lon + "," + p.lat));
        }
        return ok("geocodes", geocodes);
    }

    private Answer text(Req req) {
        String keyword = req.param("keywords");
        if (keyword == null || keyword.trim().isEmpty()) {
            return invalid();
        }
        String city = req.param("city");
        List<Map<String, Object>> pois = new ArrayList<>();
        for (Place p : places()) {
            if (p.full().contains(keyword.trim()) && (city == null || city.isEmpty() || (p.province + p.city).contains(city))) {
                pois.add(poi(p));
            }
        }
        return ok("pois", Store.page(pois, req.intParam("page", 1) - 1, req.intParam("offset", 20)));
    }

    /** The places, from the store's accounts and posts. */
    private List<Place> places() {
        List<Place> places = new ArrayList<>();
        synchronized (store) {
            for (Store.Account a : store.accounts.values()) {
                if (a.latitude != null && (!"0".equals(a.member) || a.locationName != null)) {
                    places.add(place("store-" + a.id, a.name, a.locationName, a.latitude, a.longitude));
                }
            }
            for (Store.Post p : store.posts.values()) {
                if ("1".equals(p.status) && p.locaddress != null && !p.locaddress.isEmpty()
                        && (p.latitude != 0 || p.longitude != 0)) {
                    places.add(place("post-" + p.id, null, p.locaddress, p.latitude, p.longitude));
                }
            }
        }
        return places;
    }

    private static Place place(String id, String name, String address, double lat, double lon) {
        Place p = new Place();
        p.id = id;
        p.lat = lat;
        p.lon = lon;
        p.street = "";
        if (address != null) {
            Matcher m = REGION.matcher(address.trim());
            m.matches();
            p.province = m.group(1) == null ? "" : m.group(1);
            p.city = m.group(2) == null ? "" : m.group(2);
            p.district = m.group(3) == null ? "" : m.group(3);
            p.street = m.group(4);
            p.rest = p.street;
        }
        // a place without a name of its own is named by its street, else by its whole address
        p.name = name != null && !name.isEmpty() ? name : !p.street.isEmpty() ? p.street : address != null ? address : "";
        if (p.name.equals(p.street)) {
            p.street = "";
        }
        return p;
    }

    private static Map<String, Object> poi(Place p) {
        return Answer.obj("id", p.id, "name", p.name, "address", p.street, "location", p.lon + "," + p.lat,
                "pname", p.province, "cityname", p.city, "adname", p.district);
    }

    private static double distance(double[] at, Place p) {
        return Store.distance(at[0], at[1], p.lat, p.lon);
    }

    /** {latitude, longitude} from "lng,lat", or null. */
    private static double[] point(String location) {
        String[] parts = location == null ? new String[0] : location.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[1].trim()), Double.parseDouble(parts[0].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Answer ok(String name, Object value) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "1");
        answer.put("info", "OK");
        answer.put(name, value);
        return Answer.json(answer);
    }

    private static Answer invalid() {
        return Answer.json(Answer.obj("status", "0", "info", "INVALID_PARAMS"));
    }
}
