package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static server.Store.obj;

/**
 * Stand-in for AMap's web geocoding service (restapi.amap.com GET /v3/geocode/geo, the only
 * geocoding path the app calls), served at this server's host in the service's JSON form. It
 * places an address from a small table of its own: the first row whose most specific name the
 * address holds (districts come before cities, cities before provinces). An address it cannot
 * place answers status "0" with an info, as the service answers a failed request.
 */
final class Geocode {
    /** province, city, district, adcode, longitude, latitude; city and district empty above that level */
    private static final String[][] PLACES = {
            {"四川省", "成都市", "锦江区", "510104", "104.0817", "30.6571"},
            {"四川省", "成都市", "青羊区", "510105", "104.0513", "30.6702"},
            {"四川省", "成都市", "金牛区", "510106", "104.0521", "30.6910"},
            {"四川省", "成都市", "武侯区", "510107", "104.0431", "30.6423"},
            {"四川省", "成都市", "成华区", "510108", "104.1015", "30.6600"},
            {"四川省", "绵阳市", "涪城区", "510703", "104.7570", "31.4552"},
            {"北京市", "北京市", "东城区", "110101", "116.4160", "39.9288"},
            {"北京市", "北京市", "朝阳区", "110105", "116.4435", "39.9215"},
            {"四川省", "成都市", "", "510100", "104.0665", "30.5723"},
            {"四川省", "绵阳市", "", "510700", "104.6796", "31.4675"},
            {"北京市", "北京市", "", "110000", "116.4074", "39.9042"},
            {"四川省", "", "", "510000", "104.0759", "30.6516"},
    };

    private Geocode() {
    }

    /** The answer to GET /v3/geocode/geo?address=... */
    static JsonObject geo(String address) {
        for (String[] p : PLACES) {
            String name = !p[2].isEmpty() ? p[2] : !p[1].isEmpty() ? p[1] : p[0];
            if (address == null || !address.contains(name)) continue;
            JsonArray geocodes = new JsonArray();
            geocodes.add(obj("formatted_address", p[0] + (p[1].equals(p[0]) ? "" : p[1]) + p[2], "country", "中国",
                    "province", p[0], "city", p[1], "district", p[2], "adcode", p[3], "location", p[4] + "," + p[5],
                    "level", !p[2].isEmpty() ? "区县" : !p[1].isEmpty() ? "市" : "省"));
            return obj("status", "1", "info", "OK", "infocode", "10000", "count", "1", "geocodes", geocodes);
        }
        return obj("status", "0", "info", "NO_MATCH: " + address, "count", "0");
    }
}
