// Stand-in for android-pickers (not served): a county and its city id.
package cn.addapp.pickers.entity;

public class County extends Area {
    private String cityId;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
