package com.zalveno.qdguanghan.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.boyile.flb.shop.R;
import com.zalveno.qdguanghan.activity.SearchActivity;
import com.zalveno.qdguanghan.activity.ShopDetailActivityV2;
import com.zalveno.qdguanghan.data.HFRecordManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.StubRule;

/** Job 17: hot words, letters typed on the TV keyboard, paged results, opening one, no match. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class SearchTest {
    @Rule public StubRule stub = new StubRule();

    @Test
    public void typedLettersFindPagedResultsAndOpenOne() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("act", "search")).setup().get();
        StubRule.await(() -> Screens.shows(a, "纪录片"));

        Screens.press(a, "A");   // pinyin of 13 names: two pages of 12
        GridView grid = a.findViewById(R.id.search_result_frag_fgv);
        StubRule.await(() -> grid.getCount() == 13);
        assertEquals(View.VISIBLE, grid.getVisibility());

        Screens.press(a, "DPAD_UP", "ENTER");   // up from the keyboard's top row into the grid
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopDetailActivityV2.class.getName(), opened.getComponent().getClassName());
        assertEquals("s1", opened.getStringExtra("contentid"));
        assertTrue(HFRecordManager.hasRecord(a, "history", "s1"));

        Screens.press(a, "BACK", "Q", "Q");   // BACK empties the word; "QQ" matches nothing
        StubRule.await(() -> a.findViewById(R.id.search_result_frag_nodata_hint_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, grid.getVisibility());
    }
}
