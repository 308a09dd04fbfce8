package com.zalveno.qdguanghan.page;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.prj.bmtv.model.ContentBase;
import com.zalveno.appbase.prj.bmtv.model.GetMenuData;
import com.zalveno.qdguanghan.data.HFRecordManager;
import com.zalveno.qdguanghan.page.item.PersonalPageItem;
import com.zalveno.tvui.widget.FocusLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The user's own page: login, history, favourites, delivery addresses and about, one
 * PersonalPageItem each. History and favourites open their list when it has records and
 * otherwise offer to browse the next tab. Rebuilt on each selection, so it follows the records.
 */
public class PersonalPage extends FocusLinearLayout implements IPage {
    private final List<PersonalPageItem> items = new ArrayList<>();

    public PersonalPage(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setFocusHighlightDrawable(R.drawable.new_focus_highlight);
        setFocusScale(1.05f, 1.05f);
    }

    private void loadItems() {
        releaseItems();
        removeAllViews();
        addItem(ContentBase.ContentType.LOGIN, 0, 0);
        boolean hasHistory = hasRecords("history");
        addItem(hasHistory ? ContentBase.ContentType.HISTORY_MORE : ContentBase.ContentType.HISTORY_EMPTY,
                R.string.personal_history, hasHistory ? R.string.personal_more : R.string.personal_empty);
        boolean hasFavorite = hasRecords("favorite");
        addItem(hasFavorite ? ContentBase.ContentType.FAV_MORE : ContentBase.ContentType.FAV_EMPTY,
                R.string.my_collection, hasFavorite ? R.string.personal_more : R.string.personal_empty);
        addItem(ContentBase.ContentType.ADDRESS, R.string.personal_address, R.string.personal_more);
        addItem(ContentBase.ContentType.ABOUT, R.string.personal_about, R.string.personal_more);
    }

    private boolean hasRecords(String type) {
        List<?> records = HFRecordManager.getRecords(getContext(), type, "");
        return records != null && !records.isEmpty();
    }

    /** LOGIN sets its own title and subtitle from the login state; it passes 0 for both. */
    private void addItem(ContentBase.ContentType type, int titleId, int subTitleId) {
        PersonalPageItem.PersonalContent content = new PersonalPageItem.PersonalContent();
        content.setContentType(type);
        if (titleId != 0) {
            content.setTitle(getContext().getString(titleId));
            content.setSubTitle(getContext().getString(subTitleId));
        }
        PersonalPageItem item = new PersonalPageItem(getContext());
        item.setContent(content);
        items.add(item);
        int margin = getResources().getDimensionPixelSize(R.dimen.d_20dp);
        LayoutParams params = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.d_230dp),
                getResources().getDimensionPixelSize(R.dimen.d_303dp));
        params.setMargins(margin, 0, margin, 0);
        addView(item.createView(0, null), params);
    }

    private void releaseItems() {
        for (PersonalPageItem item : items) {
            item.release();
        }
        items.clear();
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
        releaseItems();
    }

    @Override
    public void onPageSelected(boolean isPageSelected) {
        if (isPageSelected) {
            loadItems();
        }
    }

    @Override
    public void bindMenu(GetMenuData.Menu menu, JSONObject containerData) {
        loadItems();
    }

    @Override
    public View getPageView() {
        return this;
    }
}
