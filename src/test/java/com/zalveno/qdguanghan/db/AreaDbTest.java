package com.zalveno.qdguanghan.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.zalveno.appbase.prj.bmtv.model.GetAreaListData.Area;

import net.wellenia.tools.AutoLocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** The area tree is read from areas_v1.db (AreaDb) as the app ships it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AreaDbTest {
    private static Area named(List<Area> areas, String name) {
        for (Area a : areas) {
            if (a.getName().equals(name)) {
                return a;
            }
        }
        return null;
    }

    @Test
    public void areaLookupsReadTheShippedDatabase() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Wellenia's start-up step: the asset is copied into the app's databases.
        File db = ctx.getDatabasePath("areas_v1.db");
        db.getParentFile().mkdirs();
        try (InputStream in = ctx.getAssets().open("areas_v1.db")) {
            Files.copy(in, db.toPath());
        }
        AutoLocationManager.getInstance().init(ctx);
        Map<Integer, List<Area>> tree = AutoLocationManager.getInstance().getAreasByParent();
        for (long end = System.currentTimeMillis() + 10000; tree.get(0) == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        Area province = named(tree.get(0), "山东");
        assertNotNull(province);
        assertEquals(370000, province.getId());
        Area city = named(tree.get(province.getId()), "青岛市");
        assertEquals(2, city.getLevel());
        assertEquals(3, tree.get(city.getId()).size());
        assertEquals(5, AutoLocationManager.getInstance().getTopAreas().size());
    }
}
