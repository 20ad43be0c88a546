// Stand-in for the AMap search SDK's PoiSearch (the served search jar is left out of the build: it
// calls AMap's outside servers). It searches a small list of places of its own: a place matches
// when its type code starts with one of the query's "|"-separated type codes, its name contains
// the keyword (an empty keyword matches all) and, with the city limit on, its city is the query's
// city. Pages start at 1; the answer arrives on the main thread with code 1000 (success).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    /** name, AMap type code, city, district, address, latitude, longitude */
    private static final String[][] PLACES = {
            {"示例市第一人民医院", "090101", "成都市", "锦江区", "红星路二段100号", "30.6571", "104.0817"},
            {"示例市第二人民医院", "090101", "成都市", "青羊区", "人民西路20号", "30.6702", "104.0513"},
            {"示例市中医医院", "090102", "成都市", "青羊区", "十二桥路39号", "30.6667", "104.0433"},
            {"示例妇女儿童医院", "090200", "成都市", "锦江区", "东大街166号", "30.6519", "104.0880"},
            {"锦江示例社区卫生服务中心", "090300", "成都市", "锦江区", "书院街12号", "30.6609", "104.0833"},
            {"绵阳示例中心医院", "090101", "绵阳市", "涪城区", "常家巷12号", "31.4675", "104.7415"},
            {"北京示例第一医院", "090101", "北京市", "东城区", "东单北大街1号", "39.9125", "116.4170"},
            {"北京示例朝阳医院", "090101", "北京市", "朝阳区", "工体南路8号", "39.9240", "116.4520"},
    };

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        List<PoiItem> found = new ArrayList<>();
        for (String[] p : PLACES) {
            if (typeMatches(p[1]) && p[0].contains(query.keyword == null ? "" : query.keyword)
                    && (!query.cityLimit || p[2].equals(query.city))) {
                found.add(new PoiItem(p[0], p[2], p[3], p[4],
                        new LatLonPoint(Double.parseDouble(p[5]), Double.parseDouble(p[6]))));
            }
        }
        int from = Math.max(0, (query.pageNum - 1) * query.pageSize);
        ArrayList<PoiItem> page = new ArrayList<>(found.subList(Math.min(from, found.size()),
                Math.min(from + query.pageSize, found.size())));
        OnPoiSearchListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (l != null) l.onPoiSearched(new PoiResult(page), 1000);
        });
    }

    private boolean typeMatches(String code) {
        if (query.ctgr == null || query.ctgr.isEmpty()) return true;
        for (String t : query.ctgr.split("\\|")) if (!t.isEmpty() && code.startsWith(t)) return true;
        return false;
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int resultCode);

        void onPoiItemSearched(PoiItem item, int resultCode);
    }

    public static class Query {
        final String keyword;
        final String ctgr;
        final String city;
        int pageSize = 20;
        int pageNum = 1;
        boolean cityLimit;

        public Query(String keyword, String ctgr, String city) {
            this.keyword = keyword;
            this.ctgr = ctgr;
            this.city = city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public boolean isCityLimit() {
            return cityLimit;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }
    }
}
