/*
 * Builds the player's bottom menu overlay: a row of focusable tab labels above a frame that stacks
 * three item panels for video quality, aspect ratio and favorite. Selecting a tab shows its panel
 * and hides the other two; each panel is matched to its tab through the string tag they share. In
 * fullscreen mode the menu key opens the menu after every panel is rebuilt from the play
 * controller's current play info, and item clicks call back into the controller or the favorite
 * data. The last reported play position is kept in startPosition and handed over when the quality
 * changes.
 */
package com.zalveno.qdguanghan.player.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.boyile.flb.shop.R;
import com.zalveno.playerbase.IExtMediaPlayer;
import com.zalveno.playerbase.IPlayInfo;
import com.zalveno.playerbase.IPlayMask;
import com.zalveno.playerbase.PlayMaskChildBase;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.Settings;
import com.zalveno.qdguanghan.data.IFavorite;
import com.zalveno.qdguanghan.player.data.PlayInfoArrayBase;
import com.zalveno.qdguanghan.ui.kankan.wheel.widget.MainPagePlayerMask;
import com.zalveno.tvui.widget.FocusLinearLayout;
import com.zalveno.tvui.widget.ViewAnimatorEx;
import com.zalveno.utils.AppUtils;
import com.zalveno.utils.TongJi;

import java.util.List;

public class PlayerMenuView extends PlayMaskChildBase {
    /**
     * A single menu entry with an icon and a title that keeps two states: checked marks the active
     * choice (current quality, ratio or favorite) and the view's selected state marks the cursor
     * position. Both states are drawn only by updateAppearance.
     */
    public static class MenuItemView extends LinearLayout {

        /**
         * Only stored by setChecked; the icon and colours change on the next updateAppearance
         * call.
         */
        private boolean checked;
        private ImageView iconView;
        private TextView titleView;

        public MenuItemView(Context context) {
            super(context);
            initItemView(context);
        }

        /**
         * True when the enclosing panel holds focus, which picks between the two colour schemes in
         * updateAppearance. An item with no parent counts as unfocused.
         */
        private boolean hasParentFocus() {
            LinearLayout parentLayout = (LinearLayout) getParent();
            return null != parentLayout ? parentLayout.hasFocus() : false;
        }

        /**
         * Inflates the item layout into this view and starts with the gray background that
         * updateAppearance later restores for entries that are not highlighted.
         */
        private void initItemView(Context context) {
            LayoutInflater.from(context).inflate(R.layout.layout_player_menu_item, this);
            titleView = (TextView) findViewById(R.id.textView);
            iconView = (ImageView) findViewById(R.id.imageView);
            setFocusable(true);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            setBackgroundColor(getResources().getColor(R.color.player_control_gray));
        }

        /**
         * Repaints from both states. A checked item shows an icon: the selected icon with
         * highlighted text while its panel lacks focus, or the unselected icon with white text
         * while the panel is focused. An unchecked item hides the icon. The background is
         * highlighted only for the selected item of a focused panel, so a checked but unselected
         * item in a focused panel stays gray with the unselected icon.
         */
        public void updateAppearance() {
            if (checked) {
                // 被选中
                if (!hasParentFocus()) {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(R.drawable.player_item_selected);
                    titleView.setTextColor(getResources().getColor(R.color.player_control_selected));
                } else {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(R.drawable.player_item_unselected);
                    titleView.setTextColor(getResources().getColor(R.color.white));
                }
            } else {
                // 未被选中
                iconView.setVisibility(View.GONE);
                iconView.setImageResource(0);
                titleView.setTextColor(getResources().getColor(R.color.white));
            }

            if (isSelected() && hasParentFocus())
                setBackgroundColor(getResources().getColor(R.color.player_control_selected));
            else
                setBackgroundColor(getResources().getColor(R.color.player_control_gray));
        }

        /**
         * Does not repaint; selectItem and updateAppearance callers refresh the look afterwards.
         */
        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        /**
         * Every selection change repaints the item, keeping the background and icon in step with
         * the cursor.
         */
        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            updateAppearance();
        }

        public void setTitle(int id) {
            titleView.setText(id);
        }

        public void setTitle(String text) {
            titleView.setText(text);
        }
    }

    /**
     * One panel of menu items laid out in a FocusLinearLayout. Its title is read once by
     * addMenuTab to label the matching tab.
     */
    public static class MenuContentView extends FocusLinearLayout {
        private String title;

        public MenuContentView(Context context) {
            super(context);
            initView();
        }

        private void initView() {
            setFocusHighlightDrawable(0);
            setFocusScale(1.02F, 1.02F);
            // A focus change of the panel repaints every item, and a newly selected item repaints
            // itself, so the colours follow both focus and cursor.
            setOnFocusChangeListener((view, hasFocus) -> onChildFocusChanged(view, hasFocus));
            setOnChildViewSelectedListener(
                    (view, isSelected) -> {
                        if (isSelected)
                            ((PlayerMenuView.MenuItemView) view).updateAppearance();
                    });
        }

        /**
         * The view argument is ignored. All items are repainted because their colours depend on
         * whether the panel has focus. Every child must be a MenuItemView or the cast fails.
         */
        private void onChildFocusChanged(View view, boolean hasFocus) {
            for (int i = 0; i < getChildCount(); i++)
                ((PlayerMenuView.MenuItemView) getChildAt(i)).updateAppearance();

        }

        /**
         * Adds an untitled item and returns it so the caller can set the title and checked state.
         * The favorite panel uses it because its title depends on the favorite state.
         */
        public PlayerMenuView.MenuItemView addItemView(android.view.View.OnClickListener onclickListener) {
            PlayerMenuView.MenuItemView item = new PlayerMenuView.MenuItemView(getContext());
            Resources resources = getContext().getResources();
            android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(resources.getDimensionPixelSize(R.dimen.d_214dp),
                    resources.getDimensionPixelSize(R.dimen.d_67dp));
            layoutParams.setMargins(0, 0, resources.getDimensionPixelSize(R.dimen.d_7dp), 0);
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(onclickListener);
            addView(item, layoutParams);
            return item;
        }

        public void addItem(String title, android.view.View.OnClickListener onclickListener) {
            addItemWithTag(title, onclickListener, null);
        }

        /**
         * Uses the same sizing as addItemView but sets the title and, when the tag is non-null,
         * the tag. The aspect-ratio panel stores the ratio code in the tag so initRatioSizeMenu
         * can find the item that matches the controller's current ratio.
         */
        public void addItemWithTag(String title, android.view.View.OnClickListener onclickListener, Object tag) {
            PlayerMenuView.MenuItemView item = new PlayerMenuView.MenuItemView(getContext());
            Resources resources = getContext().getResources();
            android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(resources.getDimensionPixelSize(R.dimen.d_214dp),
                    resources.getDimensionPixelSize(R.dimen.d_67dp));
            layoutParams.setMargins(0, 0, resources.getDimensionPixelSize(R.dimen.d_7dp), 0);
            item.setGravity(Gravity.CENTER);
            item.setTitle(title);
            item.setOnClickListener(onclickListener);
            if (tag != null)
                item.setTag(tag);
            addView(item, layoutParams);
        }

        public String getTitle() {
            return title;
        }

        /**
         * Removes every item. Each init method calls it first so a rebuild does not append
         * duplicates.
         */
        public void clearItems() {
            removeAllViews();
        }

        /**
         * Moves the cursor to index and repaints all items. With isChecked true, the checked flags
         * are rewritten so only the item at index is checked; for example, index 1 of three items
         * leaves items 0 and 2 unchecked. With false, the checked flags stay as they are and only
         * the cursor moves.
         */
        public void selectItem(int index, boolean isChecked) {
            setSelectedViewIndex(index);
            for (int i = 0; i < getChildCount(); i++) {
                PlayerMenuView.MenuItemView itemView = (PlayerMenuView.MenuItemView) getChildAt(i);
                if (isChecked)
                    if (i == index)
                        itemView.setChecked(true);
                    else
                        itemView.setChecked(false);
                itemView.updateAppearance();
            }
        }

        /**
         * Called by PlayerMenuView each time this panel becomes the visible one; it does nothing
         * here.
         */
        public void onShown() {
        }

        /**
         * Marks index as both the cursor position and the checked choice.
         */
        public void setSelectedMenuIndex(int index) {
            selectItem(index, true);
        }

        public void setTitle(int id) {
            title = getResources().getString(id);
        }

        public void setTitle(String text) {
            title = text;
        }
    }

    /**
     * Row of tab labels with children in the order quality, ratio, favorite. refreshMenus relies
     * on the favorite tab being child 2.
     */
    private FocusLinearLayout menuList;
    /**
     * Frame stacking the three panels. Only the panel whose tab is selected is set visible.
     */
    private FrameLayout menuContent;
    /**
     * Last tab that became selected. onMenuListFocusChanged uses it to keep that tab marked when
     * the row loses focus.
     */
    private View focusedView;
    private MenuContentView favoriteMenu;
    private MenuContentView ratioSizeMenu;
    private MenuContentView rateMenu;
    /**
     * Playback position from the latest onStatusChanged, or -1 after construction or a play-state
     * change. It is passed to the play info when the quality is switched.
     */
    private int startPosition;
    private Settings settings;
    /**
     * True when setMaskType reports the window mask type. It switches onActivateKey,
     * dispatchKeyEvent and onHideTimeout to their window-mode branches.
     */
    private boolean smallScreen;

    public PlayerMenuView(Context context) {
        super(context);
        startPosition = -1;
        settings = null;
        smallScreen = false;
        initView(context);
    }

    /**
     * Adds the panel to the frame and a matching text tab to the row. The tab copies the panel's
     * title and tag at this moment, so both must be set before the call. The tag is what
     * onMenuItemFocusChanged switches on.
     */
    private void addMenuTab(PlayerMenuView.MenuContentView menuContentView) {
        menuContent.addView(menuContentView);
        Resources res = getContext().getResources();
        TextView menuTab = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(res.getDimensionPixelSize(R.dimen.d_160dp),
                res.getDimensionPixelSize(R.dimen.d_54dp));
        params.setMargins(0, 0, res.getDimensionPixelSize(R.dimen.d_32dp), 0);
        menuTab.setText(menuContentView.getTitle());
        menuTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, res.getInteger(R.integer.i_27));
        menuTab.setTextColor(Color.WHITE);
        menuTab.setFocusable(true);
        menuTab.setGravity(Gravity.CENTER);
        menuTab.setTag(menuContentView.getTag());
        menuList.addView(menuTab, params);
    }

    /**
     * Builds the panels in the order quality, ratio, favorite, giving them tab indices 0, 1 and 2.
     * Each panel is initialised and tagged before addMenuTab so its tab gets both the title and
     * the tag.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_player_menu, this);
        settings = new Settings(context);
        initMenuList();
        menuContent = (FrameLayout) findViewById(R.id.menu_content);
        MenuContentView contentView1 = new MenuContentView(getContext());
        initRateMenu(contentView1);
        rateMenu = contentView1;
        rateMenu.setTag("tagRateMenu");
        addMenuTab(rateMenu);
        MenuContentView contentView2 = new MenuContentView(getContext());
        initRatioSizeMenu(contentView2);
        ratioSizeMenu = contentView2;
        ratioSizeMenu.setTag("ratioSizeMenu");
        addMenuTab(ratioSizeMenu);
        MenuContentView contentView3 = new MenuContentView(getContext());
        initFavoriteMenu(contentView3);
        favoriteMenu = contentView3;
        favoriteMenu.setTag("favoriteMenu");
        addMenuTab(favoriteMenu);
    }

    /**
     * The row's child-selected listener drives panel switching, and its focus listener recolours
     * the tabs when focus enters or leaves the row.
     */
    private void initMenuList() {
        menuList = (FocusLinearLayout) findViewById(R.id.menu_list);
        menuList.setFocusHighlightDrawable(0);
        menuList.setFocusScale(1.05F, 1.05F);
        menuList.setOnChildViewSelectedListener((v, isSelected) -> onMenuItemFocusChanged(v, isSelected));
        menuList.setOnFocusChangeListener((v, hasFocus) -> onMenuListFocusChanged(v, hasFocus));
    }

    /**
     * Toggles from the stored favorite state rather than from the item's checked flag. An existing
     * favorite is removed and the item reverts to the add title; otherwise the favorite is added.
     * The checked flag is only stored, so the icon follows on the next updateAppearance.
     */
    private void onFavoriteClicked(IFavorite dataContext, View view) {
        PlayerMenuView.MenuItemView itemView = (PlayerMenuView.MenuItemView) view;
        if (dataContext.isFavorite()) {
            dataContext.removeFavorite();
            itemView.setTitle(R.string.add_to_favorite);
            itemView.setChecked(false);
            Toast.makeText(getContext(), R.string.remove_from_favorite, Toast.LENGTH_SHORT).show();
        } else {
            dataContext.addFavorite();
            itemView.setTitle(R.string.hf_button_has_favorite);
            itemView.setChecked(true);
            Toast.makeText(getContext(), R.string.already_in_favorite, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The aspect-ratio codes 0, 1 and 2 used by these handlers are the same values used as item
     * tags in initRatioSizeMenu.
     */
    private void onOriginScaleClick(View view) {
        getPlayController().setAspectRatio(0);
    }

    private void on43ScaleClick(View view) {
        getPlayController().setAspectRatio(1);
    }

    private void on169ScaleClick(View view) {
        getPlayController().setAspectRatio(2);
    }

    /**
     * Ignored when there is no controller. Otherwise it selects the rate on the current play info
     * and passes startPosition. A PlayInfoArrayBase is only switched to fullscreen, while any
     * other play info is reopened through open. The menu is then hidden and the rate code saved to
     * settings.
     */
    private void onRateSelected(IPlayInfo.Rate rate, View view) {
        if (getPlayController() != null) {
            IPlayInfo playInfo = getPlayController().getPlayInfo();
            playInfo.selectRate(rate);
            playInfo.setStartPosition(startPosition);
            if (playInfo instanceof PlayInfoArrayBase) {
                getPlayController().setFullscreen(true);
            } else {
                getPlayController().open(playInfo, true);
            }

            getPlayMask().hide(getId());
            settings.setRate(rate.code);
        }
    }

    /**
     * Receives a tab's selection flag. A selected tab becomes focusedView, and its tag picks which
     * panel is shown; the other two are hidden and the shown panel gets onShown. A tab with any
     * other tag changes no panel but is still highlighted.
     */
    private void onMenuItemFocusChanged(View view, boolean isFocusable) {
        TextView menuTab = (TextView) view;
        if (isFocusable) {
            focusedView = view;
            switch ((String) view.getTag()) {
                case "tagRateMenu":
                    favoriteMenu.setVisibility(View.GONE);
                    ratioSizeMenu.setVisibility(View.GONE);
                    rateMenu.setVisibility(View.VISIBLE);
                    rateMenu.onShown();
                    break;
                case "ratioSizeMenu":
                    rateMenu.setVisibility(View.GONE);
                    favoriteMenu.setVisibility(View.GONE);
                    ratioSizeMenu.setVisibility(View.VISIBLE);
                    ratioSizeMenu.onShown();
                    break;
                case "favoriteMenu":
                    ratioSizeMenu.setVisibility(View.GONE);
                    rateMenu.setVisibility(View.GONE);
                    favoriteMenu.setVisibility(View.VISIBLE);
                    favoriteMenu.onShown();
                    break;
            }
            menuTab.setTextColor(getResources().getColor(R.color.white));
            menuTab.setBackgroundColor(getResources().getColor(R.color.player_control_selected));
            return;
        } else {
            menuTab.setTextColor(getResources().getColor(R.color.white));
            menuTab.setBackgroundColor(getResources().getColor(R.color.transparent));
            return;
        }
    }

    /**
     * When the row gains focus, the current tab keeps the highlighted background. When focus moves
     * into a panel, that tab gets highlighted text on a transparent background, so the open tab
     * stays marked. Every other tab is reset to white text on a transparent background.
     */
    private void onMenuListFocusChanged(View view, boolean hasFocus) {
        for (int i = 0; i < menuList.getChildCount(); i++) {
            View menuTabView = menuList.getChildAt(i);
            if (menuTabView instanceof TextView) {
                TextView menuTab = (TextView) menuTabView;
                if (menuTabView == focusedView) {
                    menuTab.setTextColor(getResources().getColor(hasFocus ? R.color.white : R.color.player_control_selected));
                    menuTab.setBackgroundColor(getResources().getColor(hasFocus ? R.color.player_control_selected : R.color.transparent));
                } else {
                    menuTab.setTextColor(getResources().getColor(R.color.white));
                    menuTab.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        }
    }

    /**
     * Logs the menu key under one of two event names, chosen by whether the play info is seekable.
     * Nothing is logged when there is no play info.
     */
    private void reportMenuKeyEvent() {
        IPlayInfo info = getPlayController().getPlayInfo();
        if (info != null) {
            if (info.isSeekable())
                TongJi.onEvent(getContext(), "clickMenuKeyFromLive");
            else
                TongJi.onEvent(getContext(), "clickMenuKeyFromPlayer");
        }
    }

    /**
     * Keeps the latest position so that a quality change can pass it to the play info.
     */
    @Override
    public void onStatusChanged(int position, int old, int current) {
        super.onStatusChanged(position, old, current);
        startPosition = position;
    }

    /**
     * Handles key code 82, the value of KeyEvent.KEYCODE_MENU. In window mode the press is only
     * reported and consumed. Otherwise, a hidden menu is rebuilt, focused on tab 0, reported, and
     * the key consumed; a visible menu is hidden and false is returned, as for every other key.
     */
    @Override
    public boolean onActivateKey(KeyEvent event) {
        if (smallScreen) {
            if (82 == event.getKeyCode()) {
                reportMenuKeyEvent();
                return true;
            } else {
                return false;
            }
        } else {
            if (82 == event.getKeyCode()) {
                if (getVisibility() != View.VISIBLE) {
                    refreshMenus();
                    menuList.requestFocus();
                    menuList.setSelectedViewIndex(0);
                    reportMenuKeyEvent();
                    return true;
                } else {
                    cancelHideTimer();
                    getPlayMask().hide(getId());
                }
            }
            return false;
        }
    }

    @Override
    public void refresh() {
    }

    /**
     * Returns false only for the CHANNEL_JSYD channel; every other channel gets true.
     */
    @Override
    public boolean isLocked() {
        switch (Config.getInstance().getChannel()) {
            case CHANNEL_JSYD:
                return false;
            default:
                return true;
        }
    }

    /**
     * Rebuilds the favorite panel with at most one item, added only when the current play info
     * implements IFavorite; its title and checked flag reflect isFavorite. selectItem(0, false)
     * then places the cursor without touching the checked flag. With no controller, or play info
     * that is not an IFavorite, the panel stays empty.
     */
    public MenuContentView initFavoriteMenu(MenuContentView menuContentView) {
        int checkedIndex = 0;
        menuContentView.clearItems();
        menuContentView.setTitle(R.string.my_collection);

        if (getPlayController() != null) {
            IPlayInfo playInfo = getPlayController().getCurrentPlayInfo();

            if (playInfo instanceof IFavorite) {
                IFavorite dataContext = (IFavorite) playInfo;
                PlayerMenuView.MenuItemView view = menuContentView.addItemView((v) -> onFavoriteClicked(dataContext, v));

                if (dataContext.isFavorite()) {
                    view.setTitle(R.string.hf_button_has_favorite);
                    view.setChecked(true);
                } else {
                    view.setTitle(R.string.add_to_favorite);
                    view.setChecked(false);
                }
            }
        }
        menuContentView.selectItem(checkedIndex, false);
        return menuContentView;
    }

    /**
     * Rebuilds the aspect-ratio items, tagging each with its ratio code. The 4:3 item exists only
     * when AppUtils.support4_3Ratio() is true, so tags and child indices can differ: without it,
     * ratio 2 (16:9) is found at child 1. The matching item is checked and selected, and index 0
     * is used when nothing matches. Without a controller, nothing is selected.
     */
    public MenuContentView initRatioSizeMenu(MenuContentView menuContentView) {
        int menuIndex = 0;
        menuContentView.clearItems();
        menuContentView.setTitle(R.string.video_scale);
        menuContentView.addItemWithTag(getContext().getString(R.string.origin_video_scale), (v) -> onOriginScaleClick(v), 0);
        if (AppUtils.support4_3Ratio())
            menuContentView.addItemWithTag("4: 3", (v) -> on43ScaleClick(v), 1);
        menuContentView.addItemWithTag("16: 9", (v) -> on169ScaleClick(v), 2);
        if (getPlayController() != null) {
            for (int i = 0; i < menuContentView.getChildCount(); i++) {
                View item = menuContentView.getChildAt(i);
                if (Integer.valueOf(getPlayController().getAspectRatio()) == item.getTag()) {
                    menuIndex = i;
                    break;
                }
            }
            menuContentView.setSelectedMenuIndex(menuIndex);
            return menuContentView;
        } else {
            return menuContentView;
        }
    }

    /**
     * Rebuilds one item per rate of the current play info, each of which calls onRateSelected when
     * clicked. The item whose code equals the current rate's code is checked as it is added, and
     * items added after it start unchecked. The panel is made visible only when rates exist and is
     * otherwise left as it was.
     */
    public MenuContentView initRateMenu(MenuContentView menuContentView) {
        menuContentView.clearItems();
        menuContentView.setTitle(R.string.video_quality);
        if (getPlayController() != null) {
            IPlayInfo playInfo = getPlayController().getCurrentPlayInfo();
            if (playInfo != null) {
                List<IPlayInfo.Rate> rateList = playInfo.getRates();
                for (int i = 0; rateList != null && i < rateList.size(); i++) {
                    IPlayInfo.Rate rate = rateList.get(i);
                    menuContentView.addItem(rate.name, v -> onRateSelected(rate, v));
                    if (playInfo.getCurrentRate() != null && playInfo.getCurrentRate().code == rateList.get(i).code)
                        menuContentView.setSelectedMenuIndex(i);
                }
                if (playInfo.getRates() != null && !playInfo.getRates().isEmpty()) {
                    menuContentView.setVisibility(View.VISIBLE);
                }
            }
        }
        return menuContentView;
    }

    /**
     * Clears the stored position, so a quality change passes -1 until onStatusChanged reports
     * again.
     */
    @Override
    public void onPlayStateChanged(IExtMediaPlayer player, boolean isPlaying) {
        super.onPlayStateChanged(player, isPlaying);
        startPosition = -1;
    }

    /**
     * Window mode reacts on key down: arrows restart the hide timer, back hides the menu and
     * returns focus to the page's player frame, and menu does the same only while the menu is
     * visible. Fullscreen mode reacts to arrows and confirm keys on key up, hiding the menu after
     * a confirm, and to back and menu on key down. There, back and menu hide the menu and move
     * focus only when the mask is a MainPagePlayerMask. Unconsumed events go to super so that
     * focus moves and clicks still happen.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (smallScreen) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        restartHideTimer();
                        break;

                    case KeyEvent.KEYCODE_BACK:
                        getPlayMask().hide(getId());
                        ((MainPagePlayerMask) getPlayMask()).playerFrame.requestFocus();
                        return true;

                    case KeyEvent.KEYCODE_MENU:
                        if (getVisibility() != View.VISIBLE)
                            return false;
                        cancelHideTimer();
                        getPlayMask().hide(getId());
                        ((MainPagePlayerMask) getPlayMask()).playerFrame.requestFocus();
                        return true;

                    default:
                        break;
                }
            }
        } else {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        restartHideTimer();
                        break;

                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_BUTTON_A:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        cancelHideTimer();
                        getPlayMask().hide(getId());
                        break;
                }
            } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                IPlayMask playMask = getPlayMask();

                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        if (playMask instanceof MainPagePlayerMask) {
                            playMask.hide(getId());
                            ((MainPagePlayerMask) playMask).playerFrame.requestFocus();
                            return true;
                        }
                        break;

                    case KeyEvent.KEYCODE_MENU:
                        if (getVisibility() == View.VISIBLE) {
                            cancelHideTimer();
                            if (playMask instanceof MainPagePlayerMask) {
                                playMask.hide(getId());
                                ((MainPagePlayerMask) playMask).playerFrame.requestFocus();
                            }

                            return true;
                        }
                        break;

                    default:
                        break;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void dismiss() {

    }

    @Override
    public ViewAnimatorEx.AnimationDirection getMaskAnimDirection() {
        return ViewAnimatorEx.AnimationDirection.UP;
    }

    /**
     * 80 is the value of Gravity.BOTTOM.
     */
    @Override
    public int getMaskGravity() {
        return 80;
    }

    /**
     * Re-reads all three panels from the current play info and restarts the hide timer. The
     * favorite tab, which is child 2 of the row, and its panel are hidden only when the play info
     * is an IFavorite with favorites disabled. Play info that is not an IFavorite keeps the tab
     * shown with an empty panel.
     */
    public void refreshMenus() {
        initRatioSizeMenu(ratioSizeMenu);
        initRateMenu(rateMenu);
        IPlayInfo playInfo = getPlayController().getCurrentPlayInfo();
        View v = menuList.getChildAt(2);
        if (playInfo instanceof IFavorite && !((IFavorite) playInfo).isFavoriteEnabled()) {
            v.setVisibility(View.GONE);
            favoriteMenu.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
            favoriteMenu.setVisibility(View.VISIBLE);
            initFavoriteMenu(favoriteMenu);
        }
        restartHideTimer();
    }

    /**
     * In window mode, focus goes back to the page's player frame after the timed hide.
     */
    @Override
    public void onHideTimeout() {
        super.onHideTimeout();
        if (smallScreen) {
            ((MainPagePlayerMask) getPlayMask()).playerFrame.requestFocus();
        }
    }

    /**
     * Any long press restarts the hide timer. Long presses of arrows and confirm keys are consumed
     * without any action, a long back press hides the menu, and other keys are not consumed.
     */
    @Override
    public boolean onKeyLongPress(KeyEvent keyEvent) {
        restartHideTimer();
        int keyCode = keyEvent.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BUTTON_A:
                return true;
            case KeyEvent.KEYCODE_BACK:
                cancelHideTimer();
                getPlayMask().hide(getId());
                return true;
        }
        return false;
    }

    public void setEnableUpKey(boolean boolean1) {

    }

    /**
     * The window mask type turns on window mode, and every other type turns it off.
     */
    @Override
    public void setMaskType(IPlayMask.MaskType mMaskType) {
        super.setMaskType(mMaskType);
        setSmallScreen(mMaskType == IPlayMask.MaskType.MASK_TYPE_WINDOW);
    }

    /**
     * Entering window mode while the menu is visible hides it through the mask.
     */
    public void setSmallScreen(boolean isShown) {
        smallScreen = isShown;
        IPlayMask playMask = getPlayMask();
        if (smallScreen && getVisibility() == View.VISIBLE && playMask != null)
            playMask.hide(getId());
    }
}
