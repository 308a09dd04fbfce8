/*
 * Cascading province, city and district picker built on three wheel widgets. onCreate refreshes
 * location data, then reads the top-level areas and a map from a parent id to its child areas.
 * Each province change rebuilds the city wheel from that map, and each city change rebuilds the
 * district wheel. The starting province and city come from the detected location, and the finish
 * button saves the selection and returns it to the caller as strings before closing.
 */
package com.zalveno.qdguanghan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.prj.bmtv.model.GetAreaListData;
import com.zalveno.qdguanghan.ui.kankan.wheel.widget.OnWheelChangedListener;
import com.zalveno.qdguanghan.ui.kankan.wheel.widget.WheelView;
import com.zalveno.qdguanghan.ui.kankan.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.wellenia.tools.AutoLocationManager;

public class LocationActivity extends ActivityBase implements OnWheelChangedListener {

    /**
     * Lists behind the three wheels; cities and districts are replaced whenever the wheel above
     * them changes.
     */
    List<GetAreaListData.Area> provinces;
    List<GetAreaListData.Area> cities;
    List<GetAreaListData.Area> districts;
    /**
     * Child areas keyed by the parent area's id.
     */
    private Map<Integer, List<GetAreaListData.Area>> areasByParent;

    private GetAreaListData.Area selectedProvince;
    private GetAreaListData.Area selectedCity;
    private GetAreaListData.Area selectedDistrict;

    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;

    /**
     * Start positions used when the wheels are first filled; districtIndex stays 0 throughout this
     * class.
     */
    private int provinceIndex = 0;
    private int cityIndex = 0;
    private int districtIndex = 0;

    
    private void initViews() {
        provinceWheel = (WheelView) findViewById(R.id.wheel_province);
        cityWheel = (WheelView) findViewById(R.id.wheel_city);
        districtWheel = (WheelView) findViewById(R.id.wheel_district);

        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        districtWheel.addChangingListener(this);

        provinceWheel.setVisibleItems(3);
        cityWheel.setVisibleItems(3);
        districtWheel.setVisibleItems(3);

        // Must run before setupProvinceWheel so the wheels open at the indexes found from the
        // location.
        initSelectionFromLocation();
        setupProvinceWheel();

        TextView location_finish = (TextView) findViewById(R.id.location_finish);
        location_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result is set only when a province or city is chosen; otherwise the caller
                // gets RESULT_CANCELED with no data.
                Wellenia.getInstance().saveCity(selectedProvince, selectedCity, selectedDistrict);
                if (selectedProvince != null || selectedCity != null) {
                    Intent intent = new Intent();
                    if (selectedProvince != null) {
                        intent.putExtra("province", selectedProvince.toString());
                    }
                    if (selectedCity != null) {
                        intent.putExtra("city", selectedCity.toString());
                    }
                    if (selectedDistrict != null) {
                        intent.putExtra("district", selectedDistrict.toString());
                    }
                    setResult(RESULT_OK, intent);
                }

                finish();
            }
        });
        TextView location_cancel = (TextView) findViewById(R.id.location_cancel);
        location_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupProvinceWheel() {
        // Fills the province wheel and cascades: updateCityWheel(true) in turn fills the
        // districts, both at their stored start positions.
        ArrayWheelAdapter<GetAreaListData.Area> adapter = new ArrayWheelAdapter<GetAreaListData.Area>(getBaseContext(), provinces.toArray(new GetAreaListData.Area[provinces.size()]));
        adapter.setItemResource(R.layout.location_text_view);
        adapter.setItemTextResource(R.id.text_view);
        provinceWheel.setViewAdapter(adapter);
        provinceWheel.setCurrentItem(provinces.size() > provinceIndex ? provinceIndex : 0);
        updateCityWheel(true);
    }

    /**
     * Only ids greater than 0 are looked up. Without a located province, provinceIndex stays 0, so
     * the city is searched among the first province's children; for example, a located city found
     * third in that list sets cityIndex to 2.
     */
    private void initSelectionFromLocation() {
        if (provinces == null || provinces.isEmpty()) {
            return;
        }

        int provinceId = -1, cityId = -1;
        GetAreaListData.Area province = AutoLocationManager.getInstance().getProvince();
        if (province != null) {
            provinceId = province.getId();
        }
        GetAreaListData.Area city = AutoLocationManager.getInstance().getCity();
        if (city != null) {
            cityId = city.getId();
        }

        if (provinceId > 0) {
            provinceIndex = findAreaIndex(provinceId, provinces);
        }
        if (cityId > 0) {
            int i = provinceIndex;
            List<GetAreaListData.Area> areas_city = i >= 0 ? areasByParent.get(provinces.get(i).getId()) : null;
            cityIndex = findAreaIndex(cityId, areas_city);
            // Cleared so that updateCityWheel builds the list again for the chosen province.
            cities = null;
        }
    }

    /**
     * resume true keeps the stored start index for the first fill; false, from a wheel change,
     * moves the city wheel to the top.
     */
    private void updateCityWheel(boolean resume) {
        int current = provinceWheel.getCurrentItem();
        // An empty list or an out-of-range position leaves no selected province.
        selectedProvince = (provinces.isEmpty() || provinces.size() <= current) ? null : provinces.get(current);
        if (selectedProvince != null) {
            cities = areasByParent.get(selectedProvince.getId());
        }
        // A province with no children gets an empty city wheel that takes no focus.
        if (cities == null) {
            cities = new ArrayList<GetAreaListData.Area>();
            cityWheel.setFocusable(false);
        } else {
            cityWheel.setFocusable(true);
        }
        ArrayWheelAdapter<GetAreaListData.Area> adapter = new ArrayWheelAdapter<GetAreaListData.Area>(getBaseContext(), cities.toArray(new GetAreaListData.Area[cities.size()]));
        adapter.setItemResource(R.layout.location_text_view);
        adapter.setItemTextResource(R.id.text_view);
        cityWheel.setViewAdapter(adapter);
        cityWheel.setCurrentItem(resume ? cityIndex : 0);
        updateDistrictWheel(resume);
    }

    private void updateDistrictWheel(boolean resume) {
        int current = cityWheel.getCurrentItem();
        // An out-of-range city position means no city, which leads to an empty district list.
        selectedCity = cities.size() > current ? cities.get(current) : null;

        if (selectedCity != null) {
            districts = areasByParent.get(selectedCity.getId());
        }
        if (districts == null || selectedCity == null) {
            districts = new ArrayList<GetAreaListData.Area>();
        }
        districtWheel.setFocusable(!districts.isEmpty());
        ArrayWheelAdapter<GetAreaListData.Area> adapter = new ArrayWheelAdapter<GetAreaListData.Area>(getBaseContext(), districts.toArray(new GetAreaListData.Area[districts.size()]));
        adapter.setItemResource(R.layout.location_text_view);
        adapter.setItemTextResource(R.id.text_view);
        districtWheel.setViewAdapter(adapter);
        // An empty district wheel leaves selectedDistrict null, so the result omits the district
        // extra.
        if (districts.isEmpty()) {
            districtWheel.setCurrentItem(0);
            selectedDistrict = null;
        } else {
            if (resume) {
                districtWheel.setCurrentItem(districtIndex);
                selectedDistrict = districts.get(districtIndex);
            } else {
                districtWheel.setCurrentItem(0);
                selectedDistrict = districts.get(0);
            }
        }
    }


    /**
     * Linear search by id that skips null entries and returns -1 for a null or empty list or when
     * nothing matches; for example, ids [11, 12, 13] with areaCode 12 give 1.
     */
    public int findAreaIndex(int areaCode, List<GetAreaListData.Area> areas) {
        if (areas == null || areas.isEmpty()) {
            return -1;
        }

        for (int i = 0; i < areas.size(); i++) {
            GetAreaListData.Area area = areas.get(i);
            if (area != null && area.getId() == areaCode) {
                return i;
            }
        }

        return -1;
    }

    /*
     * Start of methods to implement OnWheelChangedListener
     */

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A province change cascades down two levels and a city change one; a district change only
        // updates the selection, and only within the list's bounds.
        if (wheel == provinceWheel) {
            updateCityWheel(false);
        } else if (wheel == cityWheel) {
            updateDistrictWheel(false);
        } else if (wheel == districtWheel) {
            if (districts.size() > newValue) {
                selectedDistrict = districts.get(newValue);
            }
        }
    }

    /*
     * End of methods to implement OnWheelChangedListener
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        // Location is refreshed before the area data is read, because initViews positions the
        // wheels from it.
        AutoLocationManager.getInstance().updateLocation();
        areasByParent = AutoLocationManager.getInstance().getAreasByParent();
        provinces = AutoLocationManager.getInstance().getTopAreas();

        initViews();
    }

    @Override
    protected String getPageName() {
        return "LocationActivity";
    }
}
