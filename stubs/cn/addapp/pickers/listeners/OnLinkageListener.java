// Stand-in for android-pickers (not served): the confirmed province, city and county of an
// AddressPicker.
package cn.addapp.pickers.listeners;

import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;

public interface OnLinkageListener {
    void onAddressPicked(Province province, City city, County county);
}
