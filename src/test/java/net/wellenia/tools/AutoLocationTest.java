package net.wellenia.tools;

import static org.junit.Assert.assertEquals;

import com.zalveno.appbase.prj.baidu.model.LocationData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubRule;

/** The location protocol's answer picks the province and city from the area tree. */
@RunWith(RobolectricTestRunner.class)
public class AutoLocationTest {
    @Rule
    public StubRule stub = new StubRule();

    @Test
    public void cityIsFilledFromTheLocationProtocol() {
        // Wellenia has started the manager; the first update asks the location protocol.
        AutoLocationManager manager = AutoLocationManager.getInstance();
        manager.updateLocation();
        StubRule.await(() -> LocationData.getCity() != null);
        StubRule.await(() -> {
            manager.updateLocation();
            return manager.getCity() != null;
        });
        assertEquals("广东", manager.getProvince().getName());
        assertEquals("深圳市", manager.getCity().getName());
    }
}
