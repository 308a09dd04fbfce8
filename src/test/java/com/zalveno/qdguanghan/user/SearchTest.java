package com.zalveno.qdguanghan.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.boyile.flb.shop.R;
import com.zalveno.qdguanghan.activity.SearchActivity;
import com.zalveno.qdguanghan.data.HFRecordManager;
import com.zalveno.qdguanghan.player.ZalvenoPlayerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.StubRule;

/** Hot words, letters typed on the TV keyboard, paged results, opening one, no match. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class SearchTest {
    @Rule public StubRule stub = new StubRule();

    @Test
    public void typedLettersFindPagedResultsAndOpenOne() throws Exception {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("act", "search")).setup().get();
        StubRule.await(() -> Screens.shows(a, "纪录片"));

        Screens.press(a, "ENTER");   // OK on the keyboard's first key, A: in the pinyin of more than a page of 12 names
        GridView grid = a.findViewById(R.id.search_result_frag_fgv);
        int found = Screens.bmtv(stub, "action.do?action=SearchContentList&keyword=A").getJSONObject("response")
                .getJSONObject("body").getInt("totalsize");
        assertTrue(found > 12);
        StubRule.await(() -> grid.getCount() == found);
        assertEquals(View.VISIBLE, grid.getVisibility());

        Screens.press(a, "DPAD_UP", "ENTER");   // up from the keyboard's top row into the grid
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(ZalvenoPlayerActivity.class.getName(), opened.getComponent().getClassName());   // a sale with its video plays
        assertTrue(opened.getStringExtra("playInfo").contains("\"s1\""));
        assertTrue(HFRecordManager.hasRecord(a, "history", "s1"));

        Screens.press(a, "BACK", "9", "9");   // BACK empties the word; the remote's "99" matches nothing
        StubRule.await(() -> a.findViewById(R.id.search_result_frag_nodata_hint_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, grid.getVisibility());
    }
}
