/*
 * Abstract base for tiled scroll pages that times how long each page stays open, using a TongJi
 * long event named openPage. Selection starts the timer, and deselection ends it with an m_id
 * property. While the page is selected, activity pause ends the timer and resume starts it again,
 * so time in the background is not counted. Subclasses supply the page name and view, and they
 * store tile size, gap and scroll paddings here through protected setters and getters.
 */
package com.zalveno.qdguanghan.page;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zalveno.appbase.activity.IActivityObserver;
import com.zalveno.appbase.prj.bmtv.model.GetMenuData;
import com.zalveno.tvui.OnMovingFocusListener;
import com.zalveno.tvui.widget.DynamicWin8ScrollView;
import com.zalveno.tvui.widget.DynamicWin8View;
import com.zalveno.utils.TongJi;

import org.json.JSONObject;

/**
 * <主页内容页基类>
 */
public abstract class MetroPage extends DynamicWin8ScrollView implements IActivityObserver, IPage,
        OnMovingFocusListener {

    private int metroPageId;
    private int leftScrollPadding;
    private int rightScrollPadding;

    /**
     * Stored for subclasses only; nothing in this class lays out tiles with these values.
     */
    private int cellWidth;
    private int cellHeight;
    private int cellGap;
    /**
     * Created once per page and reused for every start and end.
     */
    private TongJi.LongEvent statEvent;
    /**
     * Mirrors the latest selection; lifecycle callbacks touch the timer only while this flag is
     * true.
     */
    private boolean started;
    /**
     * Null until setViewPager is called.
     */
    private ViewPager viewPager;
    private GetMenuData.Menu menu;

    public MetroPage(Context context) {
        super(context);
        statEvent = new TongJi.LongEvent(context, "openPage");
    }

    @Override
    public void bindMenu(GetMenuData.Menu menu, JSONObject containerData) {
    }

    public abstract GetMenuData.Menu getData();

    /******************
     * IActivityObserver interface
     ********************/
    @Override
    public void onActivityResume(Activity activity) {
        if (started) {
            statEvent.start();
        }
    }

    @Override
    public void onActivityStart(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void onActivityStop(Activity activity) {

    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onActivityPause(Activity activity) {
        // started stays true through a pause, which is what lets onActivityResume restart the
        // timer.
        if (started) {
            TongJi.LongEvent event = statEvent;
            String mId = "";
            if (menu != null) {
                // m_id is the menu name and id joined by an underscore, for example News_7, or the
                // page name when no menu is set.
                mId = menu.getName() + "_" + menu.getId();
            } else {
                mId = getPageName();
            }
            event.addProp("m_id", mId);
            statEvent.end();
        }
    }

    /**
     * Change the width of the Tiles
     *
     * @param cellWidth
     */
    protected void setCellWidth(int cellWidth) {
        this.cellWidth = cellWidth;
    }

    /**
     * Change the height of the Tiles
     *
     * @param cellHeight
     */
    protected void setCellHeight(int cellHeight) {
        this.cellHeight = cellHeight;
    }

    /**
     * Change gap between tiles
     *
     * @param cellGap
     */
    protected void setCellGap(int cellGap) {
        this.cellGap = cellGap;
    }

    /**
     * Each view should have a name.
     */
    public abstract String getPageName();

    public int getMetroPageId() {
        return metroPageId;
    }

    protected int getCellWidth() {
        return cellWidth;
    }

    protected int getCellHeight() {
        return cellHeight;
    }

    protected int getCellGap() {
        return cellGap;
    }

    protected ViewPager getViewPager() {
        return viewPager;
    }

    public void setViewPager(ViewPager vp) {
        viewPager = vp;
    }

    protected void setLeftScrollPadding(int left) {
        leftScrollPadding = left;
    }

    protected int getLeftScrollPadding() {
        return leftScrollPadding;
    }

    protected void setRightScrollPadding(int rightSCrollPadding) {
        this.rightScrollPadding = rightSCrollPadding;
    }

    protected int getRightScrollPadding() {
        return rightScrollPadding;
    }

    @Override
    public void onPageSelected(boolean isPageSelected) {
        // The flag is set before the timer is touched, so later activity callbacks see the new
        // selection.
        started = isPageSelected;
        if (isPageSelected) {
            statEvent.start();
        } else {
            TongJi.LongEvent event = statEvent;
            String mId = "";
            if (menu != null) {
                mId = menu.getName() + "_" + menu.getId();
            } else {
                mId = getPageName();
            }
            event.addProp("m_id", mId);
            statEvent.end();
        }
    }

    /**
     * Redeclared as abstract so that every subclass must return its own view.
     */
    @Override
    public abstract View getPageView();

    @Override
    public void onMovingFocus(int type, View fromView, View toView) {

    }

    /*****************
     * Win8用的个性化ViewProvider
     *
     **********************/
    public class MetroPageChildViewProvider implements DynamicWin8View.Win8ChildViewProvider {
    }

}
