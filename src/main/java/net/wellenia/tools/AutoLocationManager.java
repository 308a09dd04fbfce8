/*
 * Matches the province and city names reported by LocationData against an area tree read from a
 * local database, and exposes the matched areas and the top-level list. init must run first: it
 * stores the context, creates the handler and starts a background thread that fills areasByParent
 * and only then sets areasLoaded. updateLocation reads the names; if both are empty it starts a
 * LocationProtocol, and that protocol's success callback repeats the read and the matching.
 * Matching needs the tree to be loaded, and once a province has matched, updateLocation returns at
 * once on every later call.
 */
package net.wellenia.tools;

import android.content.Context;
import android.text.TextUtils;

import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.db.Table;
import com.zalveno.appbase.prj.baidu.model.LocationData;
import com.zalveno.appbase.prj.baidu.protocol.LocationProtocol;
import com.zalveno.appbase.prj.bmtv.model.GetAreaListData.Area;
import com.zalveno.appbase.utils.Log;
import com.zalveno.qdguanghan.db.AreaDb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自动定位管理
 */
public class AutoLocationManager implements IAppBaseCallback {
    /**
     * Created lazily by the first getInstance call and kept for the rest of the process.
     */
    private static AutoLocationManager instance;

    public static AutoLocationManager getInstance() {
        if (instance == null) {
            instance = new AutoLocationManager();
        }
        return instance;
    }


    private AreaDb areaDb;

    /**
     * Maps a parent id to its child areas. Key 0 holds the top-level areas that provinces are
     * matched against.
     */
    private Map<Integer, List<Area>> areasByParent = new HashMap<Integer, List<Area>>();

    /**
     * Volatile so that the loader thread's final write is seen by the thread that calls
     * updateLocation. It is set only after the whole tree has been built.
     */
    private volatile boolean areasLoaded = false;

    /**
     * Once true, updateLocation does nothing, even if no city was found.
     */
    private boolean locationMatched = false;

    private Context context;

    private List<Area> topAreas;

    private String provinceName, cityName;

    private Area province, city;

    private AppBaseHandler handler;

    public void init(Context context) {
        this.context = context;
        areaDb = new AreaDb(context);
        handler = new AppBaseHandler(this);
        loadAreasFromDb();
    }

    /**
     * 异步加载数据库
     */
    private void loadAreasFromDb() {

        (new Thread() {
            @Override
            public void run() {
                super.run();
                {
                    Log.debug("AutoLocationManager",
                            "load area db....");
                    try {
                        // Waits one second on the loader thread before querying the database.
                        Thread.sleep(1000);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    Table areaTable = areaDb.getTable("areas");
                    Log.debug("AutoLocationManager",
                            "load area db...query");
                    // The rows are cast to ArrayList, so the table must return that concrete type
                    // or this line throws ClassCastException.
                    ArrayList<Area> areas = (ArrayList<Area>) areaTable.getRows();
                    Log.debug("AutoLocationManager",
                            "load area db...query...ok");

                    // Builds from the root, whose parent id is 0.
                    buildAreaTree(areas, 0);

                    Log.debug("AutoLocationManager",
                            "load area db...query...parse...complete..area size:"
                                    + areasByParent.size());

                    areasLoaded = true;
                }

            }
        }).start();

    }

    /**
     * Collects every area whose parent is parentId into one list and recurses only into children
     * below level 3. For example, province id 5 at level 1 gets key 5 with its cities, city id 51
     * at level 2 gets key 51 with its districts, and level-3 districts get no key. The put inside
     * the loop writes the same list object on every pass. With an empty input no key is written,
     * so get(0) stays null.
     */
    private void buildAreaTree(ArrayList<Area> areas, int parentId) {
        List<Area> childAreas = new ArrayList<Area>();
        for (Area area : areas) {
            if (area.getParentId() == parentId) {
                childAreas.add(area);
                if(area.getLevel()<3) {
                    buildAreaTree(areas, area.getId());
                }
            }
            areasByParent.put(parentId, childAreas);
        }
    }

    public void updateLocation() {

        if (locationMatched)
            return;

        provinceName = LocationData.getProvince();
        cityName = LocationData.getCity();
        // If either name is known, matching happens only when the tree is ready; otherwise nothing
        // happens and a later call must retry. If both names are empty, the network protocol is
        // asked instead, with this object as the callback.
        if (!TextUtils.isEmpty(cityName) || !TextUtils.isEmpty(provinceName)) {
           if(areasLoaded) matchLocation();
        } else {
            LocationProtocol locationProtocol = new LocationProtocol(context);
            locationProtocol.start(handler);
        }

    }

    private void matchLocation() {
        topAreas = areasByParent.get(0);
        // A missing root entry means the tree is empty or not built yet, so this call starts
        // another background load and stops.
        if(topAreas==null) {
            loadAreasFromDb();
            return;
        }
        for(Area area : topAreas) {
            // A substring test: the reported name must contain the stored name, so a reported
            // "四川省" matches an area named "四川". The city test reverses this: the stored name must
            // contain the reported one.
            if(provinceName.contains(area.getName())) {
                province = area;
                matchCity(area);
                locationMatched = true;
                break;
            }
        }
    }

    private void matchCity(Area province) {
        if(TextUtils.isEmpty(cityName))
            return;
        // The candidate cities are the children stored under the matched province's id.
        List<Area> cities = areasByParent.get(province.getId());
        for(Area area : cities) {
            if(area.getName().contains(cityName)) {
                city = area;
                break;
            }
        }
    }
    /**
     * Caches the root list once the tree is loaded. Before that it returns a new empty list, so
     * callers never get null.
     */
    public List<Area> getTopAreas() {
        if(topAreas==null && areasLoaded) {
            topAreas = areasByParent.get(0);
        }
        if(topAreas==null) {
            return new ArrayList<Area>();
        }
        return topAreas;
    }
    @Override
    public void onProtocolFailed(final IProtocol protocol) {

    }

    @Override
    public void onProtocolSucceed(final IProtocol protocol) {
        // Matches only once areasLoaded is set; otherwise updateLocation must run again later.
        if (protocol instanceof LocationProtocol) {
            provinceName = LocationData.getProvince();
            cityName = LocationData.getCity();
            getTopAreas();
            if (areasLoaded) matchLocation();
        }
    }

    @Override
    public void onHttpFailed(IProtocol protocol) {

    }


    /**
     * Returns the live map that the loader thread fills, not a copy.
     */
    public Map<Integer, List<Area>> getAreasByParent() {
        return areasByParent;
    }

    public Area getCity() {
        return city;
    }

    public Area getProvince() {
        return province;
    }
}
