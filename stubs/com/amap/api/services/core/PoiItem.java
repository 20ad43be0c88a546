// Stand-in for the AMap search SDK's PoiItem (the served search jar is left out of the build: it
// calls AMap's outside servers): one place found by PoiSearch.
package com.amap.api.services.core;

public class PoiItem {
    private final String title;
    private final String cityName;
    private final String adName;
    private final String snippet;
    private final LatLonPoint latLonPoint;

    public PoiItem(String title, String cityName, String adName, String snippet, LatLonPoint point) {
        this.title = title;
        this.cityName = cityName;
        this.adName = adName;
        this.snippet = snippet;
        this.latLonPoint = point;
    }

    public String getTitle() {
        return title;
    }

    /** City name, e.g. "成都市". */
    public String getCityName() {
        return cityName;
    }

    /** District name, e.g. "锦江区". */
    public String getAdName() {
        return adName;
    }

    /** Street address. */
    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
