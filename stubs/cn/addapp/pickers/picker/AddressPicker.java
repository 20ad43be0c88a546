// Stand-in for android-pickers (not served): picks a province, then one of its cities, then one
// of that city's counties (see Picker for the dialogs).
package cn.addapp.pickers.picker;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import cn.addapp.pickers.entity.Area;
import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;
import cn.addapp.pickers.listeners.OnLinkageListener;

public class AddressPicker extends Picker {
    private final List<Province> provinces;
    private String selectedProvince;
    private String selectedCity;
    private String selectedCounty;
    private OnLinkageListener onLinkageListener;

    public AddressPicker(Activity activity, List<Province> provinces) {
        super(activity);
        this.provinces = provinces;
    }

    /** Names to start on; a name not found starts its column on the first entry. */
    public void setSelectedItem(String province, String city, String county) {
        selectedProvince = province;
        selectedCity = city;
        selectedCounty = county;
    }

    public void setOnLinkageListener(OnLinkageListener listener) {
        onLinkageListener = listener;
    }

    /** A column with no entries (a city without counties) ends the pick without a result. */
    @Override
    public void show() {
        showColumn(titleText, names(provinces), indexOf(provinces, selectedProvince), null, p -> {
            Province province = provinces.get(p);
            List<City> cities = orEmpty(province.getCities());
            showColumn(titleText, names(cities), indexOf(cities, selectedCity), null, c -> {
                City city = cities.get(c);
                List<County> counties = orEmpty(city.getCounties());
                showColumn(titleText, names(counties), indexOf(counties, selectedCounty), null,
                        k -> picked(province, city, counties.get(k)), null);
            }, null);
        }, null);
    }

    private void picked(Province province, City city, County county) {
        selectedProvince = province.getAreaName();
        selectedCity = city.getAreaName();
        selectedCounty = county.getAreaName();
        if (onLinkageListener != null) {
            onLinkageListener.onAddressPicked(province, city, county);
        }
    }

    private static <A> List<A> orEmpty(List<A> list) {
        return list == null ? new ArrayList<>() : list;
    }

    private static List<String> names(List<? extends Area> areas) {
        List<String> out = new ArrayList<>();
        for (Area area : areas) {
            out.add(area.getAreaName());
        }
        return out;
    }

    private static int indexOf(List<? extends Area> areas, String name) {
        for (int i = 0; i < areas.size(); i++) {
            if (areas.get(i).getAreaName().equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
