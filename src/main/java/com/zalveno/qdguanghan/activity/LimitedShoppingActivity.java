/*
 * Shows one menu's submenus as a row of labels above a paged content area, keeps the two in step
 * and shows a countdown overlay that the labels view drives. Menu id, parent id, title and
 * background URL come from intent extras. Submenus come from HomeDataKeeper's cached menu data
 * when that holds any for this id; otherwise a GetMenu request runs without cache, and its result
 * comes back through the AppBaseHandler to onProtocolSucceed. Focus moving down from the labels
 * slides the frame up, and focus moving up from the content slides it back. pendingMenu and
 * lastFocus hold the countdown state between the overlay being shown and being closed.
 */
package com.zalveno.qdguanghan.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.boyile.flb.shop.R;
import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.GetMenuData;
import com.zalveno.appbase.prj.bmtv.protocol.GetMenu;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.data.HomeDataKeeper;
import com.zalveno.qdguanghan.ui.LimitedShoppingContainerView;
import com.zalveno.qdguanghan.ui.LimitedShoppingLabelsView;
import com.zalveno.qdguanghan.ui.LimitedShoppingRecyclerView;
import com.zalveno.qdguanghan.ui.RoundProgressBar;
import com.zalveno.tvui.volley.ForceCachedImageLoader;
import com.zalveno.tvui.volley.ImageReq;

import java.util.List;

public class LimitedShoppingActivity extends ActivityBase implements IAppBaseCallback {

    private RelativeLayout fullLayout;
    private LinearLayout frameLayout;
    private LimitedShoppingLabelsView labelsView;
    private LimitedShoppingContainerView contentView;

    // Countdown
    private TextView countdownTitle;
    private Button countdownButton;
    private RoundProgressBar countdownProgress;

    private GetMenuData.Menu menu;
    /**
     * Set when the countdown overlay appears and cleared when it is closed; hideCountdown does
     * nothing while it is null.
     */
    private GetMenuData.Menu pendingMenu;
    /**
     * The view that had focus when the overlay appeared, so that focus can be given back to it
     * when the overlay is dismissed.
     */
    private View lastFocus;

    private AppBaseHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menu = new GetMenuData.Menu();
        menu.setId(getIntent().getStringExtra("com.zalveno.qdguanghan.activity.MENU.ID"));
        menu.setParentId(getIntent().getStringExtra("com.zalveno.qdguanghan.activity.MENU.PARENTID"));
        menu.setTitle(getIntent().getStringExtra("com.zalveno.qdguanghan.activity.MENU.TITLE"));
        menu.setBackgroundUrl(getIntent().getStringExtra("com.zalveno.qdguanghan.activity.MENU.BACKGROUND"));

        initViews();
        loadBackground();

        handler = new AppBaseHandler(this);
        GetMenuData data = HomeDataKeeper.getInstance(LimitedShoppingActivity.this.getApplicationContext()).getMenuData();
        List<GetMenuData.Menu> menus;
        // The cached data is used only when it exists and holds at least one submenu for this id;
        // otherwise the menus are fetched again.
        if (data != null && !(menus = data.getSubMenus(menu.getId())).isEmpty()) {
            showMenus(menus);
        } else {
            loadMenus();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler and the labels view are released here so that late callbacks and the labels'
        // own timers do not reach a destroyed activity.
        handler.release();
        labelsView.release();
    }

    private void showMenus(List<GetMenuData.Menu> data) {
        // An empty list shows a toast and closes the screen, since there would be nothing to
        // select.
        if (data.isEmpty()) {
            Toast.makeText(this, "没用可显示数据", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // The same list goes to both views, so a label index and a content page index refer to the
        // same submenu.
        contentView.setMenus(data);
        labelsView.setMenus(data);
    }

    private void loadMenus() {
        GetMenu menu = new GetMenu(this, Config.getInstance());
        menu.setMenuId(this.menu.getId());
        // Cache is turned off because this path runs when the cached data gave no submenus for
        // this menu.
        menu.setUseCache(false);
        menu.execute(handler);
    }

    private void loadBackground() {
        ImageReq.load(this, menu.getBackgroundUrl(), new ForceCachedImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(ForceCachedImageLoader.ImageContainer response, boolean isImmediate) {
                BitmapDrawable d = response.getBitmapDrawable();
                if (d != null) {
                    // Once the frame draws the bitmap, the window background is no longer needed;
                    // on error or a null bitmap the window keeps its own background.
                    frameLayout.setBackgroundDrawable(d);
                    // the frame now draws the background
                    getWindow().setBackgroundDrawable(null);
                }
            }
        });
    }

    private void initViews() {
        setContentView(R.layout.activity_limited_shopping);
        frameLayout = (LinearLayout) findViewById(R.id.limited_shopping_frame);

        labelsView = (LimitedShoppingLabelsView) findViewById(R.id.limited_shopping_label);
        labelsView.setOnEventListener(new LimitedShoppingLabelsView.OnEventListener() {
            @Override
            public void onItemSelected(int currentItem, int oldItem) {
                contentView.setCurrentItem(currentItem);
                contentView.updateItemState(currentItem, oldItem);
            }

            @Override
            public void onFocusMove(int focusedItem, int direction) {
                // Only downward focus moves into the current content page, and only when that page
                // is a LimitedShoppingRecyclerView; the frame then slides up by d_197dp over 300
                // ms.
                if (View.FOCUS_DOWN == direction) {
                    View view = contentView.getCurrentView();
                    if (view != null && view instanceof LimitedShoppingRecyclerView) {
                        view.requestFocus();
                        int offset = getResources().getDimensionPixelOffset(R.dimen.d_197dp);
                        frameLayout.animate().translationY(-offset).setDuration(300).start();
                    }
                }
            }
        });
        labelsView.setOnItemStateListener(new LimitedShoppingLabelsView.OnItemStateListener() {
            @Override
            public void onItemStateChanged(int currentItem, int oldItem) {
                contentView.updateItemState(currentItem, oldItem);
            }
        });
        labelsView.setOnCountdownListener(new LimitedShoppingLabelsView.OnCountdownListener() {
            @Override
            public void onCountdown(int type, int value, GetMenuData.Menu menu) {
                // Type 3 saves the current focus, shows the overlay titled with the given menu and
                // gives focus to the overlay button; type 5 closes the overlay; every other type
                // sets the progress ring, which has a maximum of 10, so a value of 5 fills half of
                // it.
                if (3 == type) {
                    lastFocus = getWindow().getDecorView().findFocus();
                    pendingMenu = menu;
                    countdownTitle.setText(menu.getTitle());
                    fullLayout.setVisibility(View.VISIBLE);
                    countdownButton.requestFocus();
                } else if (5 == type){
                    hideCountdown();
                } else {
                    countdownProgress.setProgress(value);
                }
            }
        });

        contentView = (LimitedShoppingContainerView) findViewById(R.id.limited_shopping_content);
        contentView.setOnEventListener(new LimitedShoppingLabelsView.OnEventListener() {
            @Override
            public void onItemSelected(int currentItem, int oldItem) {
                labelsView.setItemSelect(currentItem);
            }

            @Override
            public void onFocusMove(int focusedItem, int direction) {
                // When focus leaves the content upward, the label for the same index gets focus
                // and the frame slides back to its resting position.
                if (View.FOCUS_UP == direction) {
                    labelsView.setFocusItem(focusedItem);
                    frameLayout.animate().translationY(0).setDuration(300).start();
                }
            }
        });

        initCountdownViews();
    }

    private void initCountdownViews() {
        fullLayout = (RelativeLayout) findViewById(R.id.limited_shopping_full_layout);
        countdownTitle = (TextView) findViewById(R.id.limited_shopping_countdown_title);

        countdownProgress = (RoundProgressBar) findViewById(R.id.limited_shopping_progress);
        countdownProgress.setTextColor(Color.WHITE);
        countdownProgress.setCricleColor(0x55000000);
        countdownProgress.setCricleProgressColor(Color.WHITE);
        countdownProgress.setRoundProgressWidth(getResources().getDimension(R.dimen.d_10dp));
        countdownProgress.setTextSize(getResources().getDimensionPixelOffset(R.dimen.d_23sp));
        // A progress value of 10 draws the full ring.
        countdownProgress.setMax(10);

        countdownButton = (Button) findViewById(R.id.limited_shopping_countdown_button);
        countdownButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // DPAD_CENTER is not consumed, so it falls through to the button's click listener.
                if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {
                    return false;
                }

                if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
                    hideCountdown();
                }

                // All other keys are consumed, so focus cannot leave the overlay button; BACK
                // closes the overlay on key down only.
                return true;
            }
        });
        countdownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullLayout.setVisibility(View.GONE);
                // Closing through the button moves the label focus to the pending menu instead of
                // giving focus back to lastFocus.
                if (pendingMenu != null) {
                    labelsView.setFocusItem(pendingMenu);
                    pendingMenu = null;
                }
            }
        });
    }

    private void hideCountdown() {
        if (pendingMenu == null) {
            return;
        }

        if (lastFocus != null) {
            lastFocus.requestFocus();
            lastFocus = null;
        }
        pendingMenu = null;

        fullLayout.setVisibility(View.GONE);
    }

    @Override
    public void onHttpFailed(IProtocol protocol) {
    }

    @Override
    public void onProtocolFailed(IProtocol protocol) {
    }

    @Override
    public void onProtocolSucceed(IProtocol protocol) {
        if (protocol instanceof GetMenu) {
            GetMenuData data = (GetMenuData) protocol.getData();
            // The result goes through showMenus, so an empty menu list also closes the screen
            // here.
            showMenus(data.getMenus());
        }
    }

    @Override
    protected String getPageName() {
        return "LimitedShoppingActivity";
    }

}
