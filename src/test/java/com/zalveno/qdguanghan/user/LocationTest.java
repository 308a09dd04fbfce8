package com.zalveno.qdguanghan.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.boyile.flb.shop.R;
import com.zalveno.qdguanghan.activity.LocationActivity;
import com.zalveno.qdguanghan.activity.Wellenia;
import com.zalveno.qdguanghan.ui.kankan.wheel.widget.WheelView;

import net.wellenia.tools.AutoLocationManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.StubRule;

/** Province, city and district wheels over areas_v1.db; the choice is kept. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class LocationTest {
    @Rule public StubRule stub = new StubRule();

    @Test
    public void wheelsFollowEachOtherAndTheChoiceIsKept() {
        // the app start copied areas_v1.db and loads it in the background
        StubRule.await(() -> AutoLocationManager.getInstance().getAreasByParent().get(0) != null);
        LocationActivity a = Robolectric.buildActivity(LocationActivity.class).setup().get();
        WheelView province = a.findViewById(R.id.wheel_province), city = a.findViewById(R.id.wheel_city);

        province.setCurrentItem(3);   // 山东: its first city and that city's districts follow
        assertTrue(Screens.shows(a, "济南市") && Screens.shows(a, "历下区"));
        city.setCurrentItem(1);
        assertTrue(Screens.shows(a, "青岛市") && Screens.shows(a, "市南区") && !Screens.shows(a, "历下区"));

        a.findViewById(R.id.location_finish).performClick();
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("山东 青岛市 市南区", result.getStringExtra("province") + " "
                + result.getStringExtra("city") + " " + result.getStringExtra("district"));
        assertEquals("青岛市", Wellenia.getInstance().getCurrentCity());
    }
}
