package com.zalveno.qdguanghan.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.zalveno.appbase.prj.bmtv.model.GetMenuData;
import com.zalveno.qdguanghan.page.IPage;
import com.zalveno.qdguanghan.page.PageFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per menu, made by PageFactory when the pager first needs it. Pages are shown when
 * added and hidden when removed; the primary page is the selected one and the listener hears
 * each change of it. A menu PageFactory has no page for gets an empty view.
 */
public class UiPagerAdapter extends PagerAdapter {
    public interface OnPageChangeListener {
        void onPageEnter(IPage newPage);

        void onPageLeave(IPage oldPage);
    }

    private final Context context;
    private final List<GetMenuData.Menu> menus = new ArrayList<GetMenuData.Menu>();
    private final SparseArray<IPage> pages = new SparseArray<IPage>();
    private IPage currentPage;
    private OnPageChangeListener pageChangeListener;

    public UiPagerAdapter(Context context) {
        this.context = context;
    }

    public void setMenus(List<GetMenuData.Menu> menus) {
        this.menus.clear();
        this.menus.addAll(menus);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public IPage getCurrentPage() {
        return currentPage;
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        IPage page = PageFactory.getInstance().createPage(context, menus.get(position));
        if (page == null) {
            View empty = new FrameLayout(context);
            container.addView(empty);
            return empty;
        }
        pages.put(position, page);
        container.addView(page.getPageView());
        page.onShow();
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof IPage) {
            IPage page = (IPage) object;
            page.onHide();
            container.removeView(page.getPageView());
            if (pages.get(position) == page) pages.remove(position);
            if (currentPage == page) currentPage = null;
        } else {
            container.removeView((View) object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object instanceof IPage ? ((IPage) object).getPageView() == view : object == view;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        IPage page = object instanceof IPage ? (IPage) object : null;
        if (page == currentPage) return;
        IPage old = currentPage;
        currentPage = page;
        if (old != null) {
            old.onPageSelected(false);
            if (pageChangeListener != null) pageChangeListener.onPageLeave(old);
        }
        if (page != null) {
            page.onPageSelected(true);
            if (pageChangeListener != null) pageChangeListener.onPageEnter(page);
        }
    }

    /**
     * Hides every page still held.
     */
    public void release() {
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).onHide();
        }
        pages.clear();
        currentPage = null;
    }
}
