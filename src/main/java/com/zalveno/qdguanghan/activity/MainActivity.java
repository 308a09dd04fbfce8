/*
 * Runs the main TV home screen: it probes connectivity, signs the device in, then shows one pager
 * page per root menu with a matching tab indicator. Until a host probe succeeds, a handler loop
 * repeats every second; then checkProtocolData starts the sign-in chain. Each step's success in
 * onProtocolSucceed starts the next: registration, token, login, and after login the ads, batch
 * update info, app list, update check and home data refresh. The menus field, requestPending and
 * pagesMode are shared by these steps, and updateMenuPages builds the pages once. Key presses and
 * EventBus events, received only between onResume and onPause, drive the tips, top bar animation
 * and player state.
 */
package com.zalveno.qdguanghan.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.boyile.flb.shop.R;
import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.db.Table;
import com.zalveno.appbase.prj.bmtv.app.TimeHelper;
import com.zalveno.appbase.prj.bmtv.model.BatchCheckUpdateData;
import com.zalveno.appbase.prj.bmtv.model.GetADsData;
import com.zalveno.appbase.prj.bmtv.model.GetAppBlackWhiteListData;
import com.zalveno.appbase.prj.bmtv.model.GetMenuData;
import com.zalveno.appbase.prj.bmtv.model.TVGetTokenData;
import com.zalveno.appbase.prj.bmtv.model.TVLoginData;
import com.zalveno.appbase.prj.bmtv.model.TVRegistrationData;
import com.zalveno.appbase.prj.bmtv.protocol.BatchCheckUpdate;
import com.zalveno.appbase.prj.bmtv.protocol.GetADs;
import com.zalveno.appbase.prj.bmtv.protocol.GetAppBlackWhiteList;
import com.zalveno.appbase.prj.bmtv.protocol.GetMenu;
import com.zalveno.appbase.prj.bmtv.protocol.TVGetToken;
import com.zalveno.appbase.prj.bmtv.protocol.TVLogin;
import com.zalveno.appbase.prj.bmtv.protocol.TVRegistration;
import com.zalveno.appbase.prj.update.protocol.CheckUpdate;
import com.zalveno.appbase.prj.update.protocol.IProtocolConfig;
import com.zalveno.appbase.update.AppBaseUpdate;
import com.zalveno.appbase.update.IUpdateModel;
import com.zalveno.appbase.utils.Log;
import com.zalveno.appbase.utils.NetUtils;
import com.zalveno.appbase.volley.VolleyClient;
import com.zalveno.cocos.CocosImageCache;
import com.zalveno.oem.OEMManager;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.adapter.UiPagerAdapter;
import com.zalveno.qdguanghan.data.ChannelEnum;
import com.zalveno.qdguanghan.data.DataManager;
import com.zalveno.qdguanghan.data.HomeDataKeeper;
import com.zalveno.qdguanghan.page.PageFactory;
import com.zalveno.qdguanghan.page.PageIndicator;
import com.zalveno.qdguanghan.player.ZalvenoPlayerActivity;
import com.zalveno.qdguanghan.ui.MainTopBar;
import com.zalveno.qdguanghan.ui.UpdateDialog;
import com.zalveno.tools.IQiYiSdkTools;
import com.zalveno.tools.anim.MarginAnimHelper;
import com.zalveno.tools.glide.GlideApp;
import com.zalveno.tools.volley.FileStreamRequest;
import com.zalveno.tvui.CustomDialog;
import com.zalveno.utils.AppUtils;
import com.zalveno.utils.EventEnum;
import com.zalveno.widget.NetworkDialog;
import com.zalveno.widget.Win8ViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.wellenia.tools.DateAndTimeTools;
import net.wellenia.tools.HostContactTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends ActivityBase implements ViewPager.OnPageChangeListener, IAppBaseCallback {
    
    /**
     * updateMenuPages switches this to ONLINE after building pages and returns at once when it is
     * ONLINE, so the pages are built at most once per activity instance.
     */
    private enum PagesMode {
    	UNKNOWN,
    	ONLINE,
    	OFFLINE,
    	REFRESH
    }
    
	private static final String TAG = "MainActivity";

	/**
	 * Message codes handled by the handler below; the four tips codes show or hide the left and
	 * right edge hints.
	 */
	private static final int MSG_SHOW_LEFT_TIPS = 10;
	private static final int MSG_HIDE_LEFT_TIPS = 11;
	private static final int MSG_SHOW_RIGHT_TIPS = 12;
	private static final int MSG_HIDE_RIGHT_TIPS = 13;
	/**
	 * Restarts the sign-in chain from registration; onHttpFailed posts it 5 seconds after a failed
	 * request.
	 */
	private static final int MSG_RETRY_REGISTRATION = 100;
	/**
	 * Drives the connectivity probe loop, which re-posts itself every second until a host probe
	 * succeeds.
	 */
	private static final int MSG_CHECK_NETWORK_CONNECTIVITY = 10000;

	/**
	 * Address passed to HostContactTask to test whether a host is reachable before any protocol
	 * request is sent.
	 */
	private static final String CHK_HOST_URL = "http://connectivity.example/null.html";

	/**
	 * onActivityResult reads KEY_TO_MAIN as a boolean, while onNewIntent reads it as an int and
	 * compares it with this code; both paths post EVENT_SELECT_TAB after 300 ms.
	 */
	private static final int REQUEST_CODE_MAIN = 100;
	private static final String KEY_TO_MAIN = "to_main";
	
	/**
	 * Built in onCreate with this activity as callback, and every request starts on it, so results
	 * arrive in onProtocolSucceed, onHttpFailed and onProtocolFailed.
	 */
	private AppBaseHandler appBaseHandler;
	/**
	 * The three sign-in requests are kept in fields so that a new request of the same kind first
	 * releases the previous one through the cancel helpers.
	 */
	private TVRegistration tvRegistration;
	private TVGetToken tvGetToken;
	private TVLogin tvLogin;
    /**
     * Shared instance obtained in onCreate; it supplies home data and root menus and reports back
     * through setCallback(this).
     */
    HomeDataKeeper homeDataKeeper;

    private PagesMode pagesMode = PagesMode.UNKNOWN;
    
    /**
     * Stops updateMenuPages from starting a second registration while one is under way; any
     * failure or an arriving menu list clears it.
     */
    private boolean requestPending = false;
    /**
     * Root menus. After updateMenuPages it may hold an extra personal page entry at index 0, so
     * list indices match pager positions.
     */
    private List<GetMenuData.Menu> menus = null;

    /**
     * Both timers run their task on a background thread and only reset a counter or flag used by
     * onKeyDown.
     */
    private Timer menuKeyTimer;
    private Timer exitTimer;
    
    private Win8ViewPager viewPager;
    private PageIndicator pageIndicator;
    private UiPagerAdapter pagerAdapter;
    private LinearLayout progressLayout;
    private ImageView backgroundView;
    private CustomDialog dialog;
    
	private View topLayout;
	private MainTopBar topBar;
    
    private NetworkDialog networkDialog;
    
    private View leftTipsLayout, rightTipsLayout;
    private TextView leftTipsText, rightTipsText;
    private ImageView leftArrowImage, rightArrowImage;
    
    private UpdateDialog updateDialog;
    
    /**
     * Set by the player screen events; while true, up and down keys get no special handling and
     * left or right keys post no edge-away event.
     */
    private boolean playerFullScreen = false;
    private boolean hasAutoPlayMenu = false;	
    /**
     * Last selected pager position; onPageSelected compares it with the new position to tell the
     * scroll direction, and EVENT_SELECT_TAB moves to the page after it.
     */
    private int currentPage = 0;
	/**
	 * True while the top layout slides; onKeyDown swallows every key and animateTopLayout starts
	 * nothing new while it is set.
	 */
	private boolean topAnimating = false;
    /**
     * URL of the last requested background; loadBackground skips an equal URL and resetBackground
     * clears it.
     */
    private String backgroundUrl;
    /**
     * When true, updateMenuPages does not auto-launch the live player.
     */
    private boolean fromStart = false;
    /**
     * First back press on the indicator sets this, and exitTimer clears it 2 seconds later; a
     * second press while it is set finishes the activity.
     */
    private boolean exitPressed = false;
    /**
     * Counts MENU presses inside a 2 second window for the build version toast.
     */
    private int menuKeyCount = 0;

    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// Receives the outcome of each HostContactTask started by the probe loop.
		private final HostContactTask.IContactHostCallback contactCallback = connected -> handleContactResult(connected);
		
        // A reachable host starts the protocol check. Otherwise the network dialog is shown only
        // when no home data is cached yet, and the probe repeats in 1 second, until a probe
        // succeeds or onDestroy removes the queued messages.
        private void handleContactResult(boolean connected) {
            Log.debug("HostContactTask", "onContactResult:" + connected);
            if (connected) {
                checkProtocolData();
            } else {
                if (homeDataKeeper.getHomeData() == null) {
                    showNetworkDialog();
                }

                // 1秒后重试
                sendMessageDelayed(Message.obtain(handler, MSG_CHECK_NETWORK_CONNECTIVITY), 1000);
            }
		}

		@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_RETRY_REGISTRATION:
                requestRegistration();
                break;
            case MSG_CHECK_NETWORK_CONNECTIVITY:
                Log.debug(TAG, "MSG_CHECK_NETWORK_CONNECTIVITY");
                // Without a device connection the host is not contacted; the same one second retry
                // is queued instead.
                if (NetUtils.isNetworkConnected(MainActivity.this)) {
                    Config.getInstance().normalizeUrl(CHK_HOST_URL);
                    Log.error(TAG, "dataHandler url" + CHK_HOST_URL);
                    new HostContactTask(contactCallback).execute(CHK_HOST_URL);
                } else {
                    if (homeDataKeeper.getHomeData() == null) {
                        showNetworkDialog();
                    }

                    // 1秒后重试
                    sendMessageDelayed(Message.obtain(handler, MSG_CHECK_NETWORK_CONNECTIVITY), 1000);
                }
                break;
            // These cases only switch the hint overlays; onEvent removes earlier queued show
            // messages before sending a new one.
            case MSG_SHOW_LEFT_TIPS:
                setLeftTipsVisible(true);
                break;
            case MSG_HIDE_LEFT_TIPS:
                setLeftTipsVisible(false);
                break;
            case MSG_SHOW_RIGHT_TIPS:
                setRightTipsVisible(true);
                break;
            case MSG_HIDE_RIGHT_TIPS:
                setRightTipsVisible(false);
                break;
            default:
                break;
            }

        }
    };

    /**
     * Each cancel helper releases the pending request and drops the reference, so the next request
     * of that kind starts fresh.
     */
    private void cancelGetToken() {
		if (tvGetToken != null) {
			tvGetToken.release();
			tvGetToken = null;
		}
    }
    
    private void cancelLogin() {
		if (tvLogin != null) {
			tvLogin.release();
			tvLogin = null;
		}
    }

    private void cancelRegistration() {
		if (tvRegistration != null) {
			tvRegistration.release();
			tvRegistration = null;
		}
    }

    /**
     * Shows the exit hint and restarts a 2 second timer that clears exitPressed; a back press
     * within that window finishes the activity through onKeyDown.
     */
    private void showPressBackToast() {
		Toast.makeText(MainActivity.this, R.string.press_back_key_to_exit, Toast.LENGTH_SHORT).show();
		cancelExitTimer();
    	exitTimer = new Timer();
    	exitTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				exitPressed = false;
			}
		}, 2000);
    }
    
    /**
     * Chooses the default background by build flavour and channel, clearing any loaded bitmap in
     * the channel branches so the drawable shows through. Clearing backgroundUrl lets the next
     * loadBackground call proceed for any URL.
     */
    private void resetBackground() {
    	backgroundUrl = null;
    	backgroundView.setVisibility(View.VISIBLE);
    	if (AppUtils.isHuan()) {
    		backgroundView.setBackgroundResource(R.color.detail_page_bg_color);
    	} else {
    		if (Config.getInstance().getChannel() == ChannelEnum.CHANNEL_SKYWORTH) {
    			backgroundView.setImageBitmap(null);
        		backgroundView.setBackgroundResource(R.drawable.newui_background_grey);
    		} else {
        		backgroundView.setImageBitmap(null);
        		backgroundView.setBackgroundResource(R.drawable.newui_background_main);
    		}
    	}
    }
    
	/**
	 * Slides the top layout by animating its top margin over 300 ms, to 0 to show it or to minus
	 * its measured height to hide it; for a height of 120 a hide ends at -120 and then sets GONE.
	 * The view is made visible before a show so it can be seen sliding in. Start and idle scroll
	 * events are posted so other subscribers know a move is under way.
	 */
	private void animateTopLayout(final boolean show) {
		boolean visible = topLayout.getVisibility() == View.VISIBLE;
		if (topAnimating || visible == show) return;
		int value = show ?  0 : -topLayout.getMeasuredHeight();
		if (show) {
			topLayout.setVisibility(View.VISIBLE);
		}
		MarginAnimHelper anim = new MarginAnimHelper();
		anim.setAnimatorListener(new MarginAnimHelper.AnimatorListener() {
			@Override
			public void onAnimStart() {
				topAnimating = true;
				EventBus.getDefault().post(EventEnum.EVENT_SCROLL_START);
			}
			@Override
			public void onAnimEnd() {
				topAnimating = false;
				EventBus.getDefault().post(EventEnum.EVENT_SCROLL_IDLE);
				if (!show) {
					topLayout.setVisibility(View.GONE);
				}
			}
		});
		anim.setDuration(300);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.setTarget(topLayout, MarginAnimHelper.Direction.TOP, value);
		anim.start();
	}
	
    /**
     * The left hint names the previous menu: at pager item 3 it shows the title of menus.get(2).
     * The title text is set only on mainland builds, and hiding uses INVISIBLE so the layout keeps
     * its space.
     */
    private void setLeftTipsVisible(boolean visible) {
        if (visible) {
        	if (menus != null && !menus.isEmpty() && viewPager.getCurrentItem() > 0) {
                GetMenuData.Menu menu = menus.get(viewPager.getCurrentItem() - 1);
                String title = menu.getTitle();
	            if (AppUtils.isMainland()) {
	                leftTipsText.setText(title);
	            }
        	}
            leftTipsLayout.setVisibility(View.VISIBLE);
            leftArrowImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.blink));
        } else {
            leftTipsLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The right hint names the next menu (current item + 1), bounded by the adapter's page count.
     */
    private void setRightTipsVisible(boolean visible) {
        if (visible) {
        	if (menus != null && viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
                GetMenuData.Menu menu = menus.get(viewPager.getCurrentItem() + 1);
                String title = menu.getTitle();
	            if (AppUtils.isMainland()) {
	                rightTipsText.setText(title);
	            }
        	}
            rightTipsLayout.setVisibility(View.VISIBLE);
            rightArrowImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.blink));
        } else {
            rightTipsLayout.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Creates the dialog once, wiring retry and cancel and focusing cancel by default; it is not
     * shown again while showing or while the activity is finishing.
     */
    private void showNetworkDialog() {
    	if (networkDialog != null && networkDialog.isShowing()) {
    		return;
    	}
    	if (networkDialog == null) {
    		networkDialog = new NetworkDialog(this);
            networkDialog.getConfirmButton().setOnClickListener(v -> onNetworkRetry(v));
    		networkDialog.getCancelButton().setOnClickListener(v -> onNetworkCancel(v));
    		networkDialog.setDefaultFocus(networkDialog.getCancelButton());
    	}
    	if (!this.isFinishing() && !networkDialog.isShowing()) {
    		networkDialog.show();
    	}
    }
    
    /**
     * Opens the player as a live channel, with the small-to-large and toast-on-exit extras.
     */
    private void launchLivePlayer() {
		Intent intent = new Intent(this, ZalvenoPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("smallToLarge", true);
        intent.putExtra("showToastOnExit", true);
        intent.putExtra("liveChannel", true);
        startActivity(intent);
    }

    /**
     * Skipped when AppUtils reports a heap size under 256, and until home data and menus exist
     * with the index in range; a menu without a background URL falls back to the default
     * background.
     */
    private void loadPageBackground(int index) {
		if (AppUtils.getHeapSize() < 256) return;
    	if (homeDataKeeper.getHomeData() != null && menus != null && index < menus.size()) {
			GetMenuData.Menu menu = menus.get(index);
			if (TextUtils.isEmpty(menu.getBackgroundUrl())) {
	    		resetBackground();
			} else {
				loadBackground(menu.getBackgroundUrl(), index);
			}
    	}
    }
    
    private void cancelMenuKeyTimer() {
    	if (menuKeyTimer != null) {
    		menuKeyTimer.cancel();
    		menuKeyTimer = null;
    	}
    }
    
    private void cancelExitTimer() {
		if (exitTimer != null) {
			exitTimer.cancel();
			exitTimer = null;
		}
    }
    
    /**
     * With no menus yet, the first missing piece in DataManager is requested, registration, then
     * token, then login, and the method returns; the success handlers carry the chain on. Once all
     * three exist, home data is requested if not ready and this activity is set as callback. With
     * menus present, pages are built directly. The update check runs only on paths that do not
     * return early.
     */
    private void checkProtocolData() {
    	Log.debug(TAG, "checkProtocolData...");
    	if (menus == null || menus.isEmpty()) {
    		if (DataManager.getInstance().get(TVRegistrationData.class.getName()) == null) {
    			requestRegistration();
    			return;
    		}
    		if (DataManager.getInstance().get(TVGetTokenData.class.getName()) == null) {
    			requestGetToken();
    			return;
    		}
    		if (DataManager.getInstance().get(TVLoginData.class.getName()) == null) {
    			requestLogin();
    			return;
    		}
			if (!homeDataKeeper.isDataReady()) {
				homeDataKeeper.requestData();
			}
			homeDataKeeper.setCallback(this);
    	} else {
    		updateMenuPages();
    		requestPending = false;
    	}
        checkAppUpdate(this);
    }

    /**
     * These three requests are started and forgotten here; onProtocolSucceed stores their results.
     */
    private void requestBatchCheckUpdate() {
        BatchCheckUpdate request = new BatchCheckUpdate(getBaseContext(), Config.getInstance());
        request.start(appBaseHandler);
    }

    private void requestAds() {
        GetADs request = new GetADs(getBaseContext(), Config.getInstance());
        request.start(appBaseHandler);
    }
    
    private void requestAppBlackWhiteList() {
        GetAppBlackWhiteList request = new GetAppBlackWhiteList(getBaseContext(), Config.getInstance());
        request.start(appBaseHandler);
    }

    /**
     * Re-registers the callback before requesting, so the keeper reports back to this instance.
     */
    private void refreshHomeData() {
        if (homeDataKeeper != null) {
            homeDataKeeper.setCallback(this);
            homeDataKeeper.requestData();
        }
    }
    
    private void requestGetToken() {
    	cancelGetToken();
		tvGetToken = new TVGetToken(getBaseContext(), Config.getInstance());
		tvGetToken.start(appBaseHandler);
    }
    
    private void requestLogin() {
    	cancelLogin();
		tvLogin = new TVLogin(getBaseContext(), Config.getInstance());
		tvLogin.start(appBaseHandler);
    }

    private void requestRegistration() {
    	cancelRegistration();
		tvRegistration = new TVRegistration(getBaseContext(), Config.getInstance());
		tvRegistration.start(appBaseHandler);
    }

    /**
     * Checks for a newer app against the base URL. The app key joins the prefix and package name
     * with an underscore, plus an underscore and the app code when the suffix is enabled: prefix
     * p, package com.x and code 9 give p_com.x_9, or p_com.x without the suffix.
     */
    private void checkAppUpdate(Context context) {
    	CheckUpdate checkUpdate = new CheckUpdate(context, new IProtocolConfig() {
			@Override
			public String getUrl() {
				return Config.getInstance().getBaseUrl();
			}
			@Override
			public int getVersion() {
				return 0;
			}
		});
		checkUpdate.setUpdateKey(Config.getInstance().getUpdateKey());
		checkUpdate.setAppKey(Config.getInstance().getAppPrefix() + "_" + context.getPackageName() + (Config.getInstance().isAppCodeSuffixEnabled() ? "_" + Config.getInstance().getAppCode() : ""));
        final AppBaseUpdate appBaseUpdate = new AppBaseUpdate(context, checkUpdate);
        appBaseUpdate.setOperation(new AppBaseUpdate.OnAppBaseUpdateOperation() {

			@Override
			public boolean onVersionInfo(String lastestVersion, String lastestInfo) {
				return false;
			}

			@Override
			public boolean needCheck() {
				return true;
			}

    		// Acts only on the first BACK event, not auto-repeats: a forced update dismisses the
    		// dialog and closes the activity, an optional one only dismisses. Returning false
    		// leaves the key for further handling.
    		private boolean onDialogKey(IUpdateModel updateModel, DialogInterface dialog, int keyCode, KeyEvent event) {
    			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
    				if (updateModel.isForceUpdate()) {
    					updateDialog.dismiss();
    					MainActivity.this.finish();
    				} else {
    					updateDialog.dismiss();
    				}
    			}
    			return false;
    		}

        	// Starts the update; a forced update then closes the activity, an optional one just
        	// dismisses the dialog.
        	private void onConfirmUpdate(AppBaseUpdate appBaseUpdate, IUpdateModel updateModel, DialogInterface dialog, int which) {
        		appBaseUpdate.startUpdate();
				if (updateModel.isForceUpdate()) {
					MainActivity.this.finish();
				} else {
					updateDialog.dismiss();
				}
        	}
        	
        	// Declining a forced update closes the activity, since it cannot continue without it.
        	private void onCancelUpdate(IUpdateModel updateModel, DialogInterface dialog, int which) {
        		if (updateModel.isForceUpdate()) {
					MainActivity.this.finish();
				} else {
					updateDialog.dismiss();
				}
        	}

        	@Override
        	public void onUpdateAvailable(IUpdateModel updateModel) {
        		if (appBaseUpdate.hasUpdate()) {
        			MainActivity activity = MainActivity.this;
					UpdateDialog.Builder builder = new UpdateDialog.Builder(activity);
					builder.setTitle(getString(R.string.is_update));
					builder.setIcon(getResources().getDrawable(R.drawable.update_dialog_icon));
					builder.setMessage(updateModel.getMessage().replace("\\n", "\n"));
					builder.setOnKeyListener((dialog, keyCode, event) -> onDialogKey(updateModel, dialog, keyCode, event));
					builder.setPositiveButton(getString(R.string.update_dialog_confirm_button_text),
							(dialog, which) -> onConfirmUpdate(appBaseUpdate, updateModel, dialog, which));
					builder.setNegativeButton(R.string.wait_moment, 
							(dialog, which) -> onCancelUpdate(updateModel, dialog, which));
					updateDialog = builder.create();
					if (!MainActivity.this.isFinishing()) {
						updateDialog.show();
					}
        		}
        	}
        });
        appBaseUpdate.check();
    }
    
    /**
     * Returns true only for a non-null, non-empty list, and also stores that list in the menus
     * field.
     */
    private boolean loadMenus() {
    	menus = homeDataKeeper.getRootMenus();
    	return menus != null && !menus.isEmpty();
    }

    private void dismissNetworkDialog() {
    	if (networkDialog != null && networkDialog.isShowing()) {
			networkDialog.dismiss();
    	}
    }

    private void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }
    
    /**
     * A network error already recorded by the keeper shows the dialog at once rather than waiting
     * for the probe loop.
     */
    private void initData() {
        initUI();
        if (homeDataKeeper.isNetworkError()) {
        	showNetworkDialog();
        }
    }
    
    /**
     * The indicator is bound to the pager and takes the first focus; clicks reach
     * onPageIndicatorClick.
     */
    private void initPageIndicator() {
    	pageIndicator = (PageIndicator)findViewById(R.id.page_indicator);
        pageIndicator.setPager(viewPager);
        pageIndicator.setFocusable(true);
        pageIndicator.requestFocus();
        pageIndicator.setOnItemClickListener((arg0, arg1) -> onPageIndicatorClick(arg0, arg1));
    }
    
    private void initTipsViews() {
		leftTipsLayout = findViewById(R.id.left_tips_layout);
		leftTipsText = (TextView)findViewById(R.id.left_tips_text);
        leftArrowImage = (ImageView)findViewById(R.id.left_arrow_image);
        
		rightTipsLayout = findViewById(R.id.right_tips_layout);
		rightTipsText = (TextView)findViewById(R.id.right_tips_text);
        rightArrowImage = (ImageView)findViewById(R.id.right_arrow_image);
    }

    private void initTopViews() {
        topLayout = findViewById(R.id.top_layout);

    	topBar = (MainTopBar)findViewById(R.id.top_bar);
    	// The top bar starts unfocusable so focus lands on the indicator; handleUpKey makes it
    	// focusable when the user moves up.
    	topBar.setFocusable(false);
    	
    	TextView timeText = (TextView)findViewById(R.id.time);
    	DateAndTimeTools.bindViews(null, timeText, null);
    }
    
    /**
     * Views must be found before loadMenus and checkProtocolData, because updateMenuPages returns
     * early while the pager or indicator is null. The first cached app list row is restored into
     * DataManager. Cached menus build the pages at once; otherwise the connectivity loop starts.
     */
    private void initUI() {
    	backgroundView = (ImageView)findViewById(R.id.bg_view);
    	resetBackground();
        progressLayout = (LinearLayout) findViewById(R.id.main_progress_LinLay);
        progressLayout.setVisibility(View.GONE);

        viewPager = (Win8ViewPager)findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(this);
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);

        initPageIndicator();
    	initTopViews();
    	initTipsViews();
    	
    	List list = Wellenia.getInstance().getDlbDb().getTable("AppWhiteBlackList")
    			.queryAll();
    	if (list != null && !list.isEmpty()) {
    		DataManager.getInstance().put(GetAppBlackWhiteListData.class.getName(), list.get(0));
    	}
    	
    	if (homeDataKeeper.isDataReady()) {
    		homeDataKeeper.setCallback(this);
    	}
        Log.debug(TAG, "getRootMenus...");
    	if (loadMenus()) {
    		checkProtocolData();
    	} else {
            handler.sendMessage(Message.obtain(handler, MSG_CHECK_NETWORK_CONNECTIVITY));
    	}
        Log.debug(TAG, "initUI...over");
    }

    /**
     * arg1 is the indicator position, used as an index into menus; only a live menu opens the
     * player.
     */
    private void onPageIndicatorClick(View arg0, int arg1) {
		if (arg1 < menus.size()) {
			final GetMenuData.Menu menu = menus.get(arg1);
			if (homeDataKeeper.isLiveMenu(menu)) {
				launchLivePlayer();
			}
		}
	}
    
    /**
     * The load callback may arrive off the main thread, so the bitmap is applied on the UI thread
     * and only if that page is still current, so a slow load for a page already left is dropped.
     */
    private void postBackground(int index, Bitmap bitmap) {
    	Log.debug(TAG, "updateBackground:onCompleted");
		runOnUiThread(() -> {
			int currIndex = viewPager.getCurrentItem();
			Log.debug(TAG, "updateBackground:" + index + " " + currIndex);
			if (index == currIndex) {
    			backgroundView.setBackgroundResource(0);
    			backgroundView.setImageBitmap(bitmap);
			}
		});
    }

	private void focusPageIndicator() {
		if (!pageIndicator.hasFocus()) {
			pageIndicator.requestFocus();
		}
	}

    /**
     * Delegates the renewed check to Config.checkAppState before closing the dialog.
     */
    private void onNetworkRetry(View v) {
        Config.getInstance().checkAppState(MainActivity.this);
        networkDialog.dismiss();
    }

    /**
     * Declining the retry closes the home screen.
     */
    private void onNetworkCancel(View v) {
    	networkDialog.dismiss();
    	finish();
    }
    
    /**
     * A repeated URL is skipped. A valid cached file is decoded synchronously; otherwise the image
     * is downloaded through Volley with the page index as the request tag, and onSuccess parses
     * the tag back to compare it with the current item. Download errors leave the current
     * background in place.
     */
    private void loadBackground(final String url, final int index) {
    	if (url.equals(backgroundUrl)) {
    		return;
    	}
    	backgroundUrl = url;
    	Log.debug(TAG, "updateBackground:" + url);
    	backgroundView.setVisibility(View.VISIBLE);
		if (CocosImageCache.getInstance().isImageFileValid(url)) {
			CocosImageCache.getInstance().loadLocalImageSync(url, bitmap -> postBackground(index, bitmap));
		} else {
    		FileStreamRequest request = new FileStreamRequest(url, index + "",  new FileStreamRequest.ListenerEx() {
                @Override
                public void onError(VolleyError arg0) {
                }

                @Override
                public void onSuccess(String dataSource, String tag) {
        			if (Integer.parseInt(tag) == viewPager.getCurrentItem()) {
        				Bitmap bitmap = CocosImageCache.getInstance().loadLocalImage(dataSource);
	        			backgroundView.setBackgroundResource(0);
	        			backgroundView.setImageBitmap(bitmap);
        			}
                }
            });
            VolleyClient.getInstance().getRequestQueue(this).add(request);
		}
    }
    
	/**
	 * From the top bar, focus moves to the indicator after a 1 ms post so the cleared focus
	 * settles first, and the key is consumed. From the indicator the top is hidden, but the key is
	 * not consumed, so normal navigation moves down into the page.
	 */
	private boolean handleDownKey() {
		if (playerFullScreen) return false;
		
		boolean consumed = false;
		if (topBar.hasFocus()) {
			topBar.clearFocus();
			pageIndicator.setFocusable(true);
			pageIndicator.postDelayed(() -> focusPageIndicator(), 1);
			consumed = true;
		} else if (pageIndicator.hasFocus()) {
			EventBus.getDefault().post(EventEnum.EVENT_HIDE_TOP);
		}
		return consumed;
	}

	/**
	 * Up from the indicator enables and focuses the top bar; up elsewhere is left to normal
	 * navigation.
	 */
	private boolean handleUpKey() {
		if (playerFullScreen) return false;
		
		boolean consumed = false;
		if (pageIndicator.hasFocus()) {
			topBar.setFocusable(true);
			if (!topBar.hasFocus()) {
				topBar.requestFocus();
			}
			consumed = true;
		}
		return consumed;
	}
	
	/**
	 * Runs on every resume through onResume.
	 */
	public void refreshOemLogin() {
		OEMManager.invoke("REFRESH_LOGIN", this, null);
	}
	
	@Override
	public void onHttpFailed(IProtocol protocol) {
		requestPending = false;
		if (!(protocol instanceof GetADs)) {
			handler.removeMessages(MSG_RETRY_REGISTRATION);
			handler.sendEmptyMessageDelayed(MSG_RETRY_REGISTRATION, 5 * 1000);
		}
	}

	@Override
	public void onProtocolFailed(IProtocol protocol) {
		requestPending = false;
		if (protocol instanceof TVLogin) {
			requestRegistration();
		} else {
			Toast.makeText(this, R.string.network_error_tips, Toast.LENGTH_LONG).show();
		}
	}

    /**
     * With home data and menus, a personal page entry is inserted at index 0 except on one
     * channel, and the first live menu becomes the default page: for personal, live, news the
     * default index is 1. A fresh adapter and indicator set are built, the indicator is focused
     * after 500 ms, and the live player starts after 600 ms unless the launch came from start or
     * one channel's SDK is not yet initialized. Without data, registration starts once, guarded by
     * requestPending.
     */
    public void updateMenuPages() {
    	if (PagesMode.ONLINE == pagesMode) {
    		return;
    	}
    	
        if (viewPager == null || pageIndicator == null) {
            return;
        }
        
        if (homeDataKeeper.getHomeData() != null && menus != null) {
            int defaultIndex = 0;
            if (Config.getInstance().getChannel() != ChannelEnum.CHANNEL_JSYD) {
	            GetMenuData.Menu fakeMenu = new GetMenuData.Menu();
	            fakeMenu.setTitle(getString(R.string.personal_page));
	            fakeMenu.setActType(GetMenuData.Menu.ActType.MYSPACE);
	            menus.add(0, fakeMenu);
            } 
            for (int index = 0; index < menus.size(); index++) {
            	GetMenuData.Menu menu = menus.get(index);
            	if (homeDataKeeper.isLiveMenu(menu)) {
            		defaultIndex = index;
            		hasAutoPlayMenu = true;
            		break;
            	}
            }
        	// Set before the pages are built, so a later call cannot insert the personal entry a
        	// second time.
        	pagesMode = PagesMode.ONLINE;
	    	viewPager.removeAllViews();
	    	pageIndicator.clearIndicators();
            pagerAdapter = new UiPagerAdapter(this);
	        viewPager.setAdapter(pagerAdapter);
        	for (GetMenuData.Menu menu : menus) {
	            pageIndicator.addIndicator(menu);
            }
	        hideProgress();
	        if (!menus.isEmpty()) {
		        pagerAdapter.setMenus(menus);
		        viewPager.setCurrentItem(defaultIndex);
		        pageIndicator.setActiveIndicatorIndex(defaultIndex);
				loadPageBackground(defaultIndex);
	        }
	        
	        pageIndicator.postDelayed(() -> pageIndicator.requestFocus(), 500);

			if (hasAutoPlayMenu && !fromStart) {
		        if (Config.getInstance().getChannel() == ChannelEnum.CHANNEL_IQIYI && !IQiYiSdkTools.getInstance().isInitialized()) {
		        	return;
		        }
				pageIndicator.postDelayed(() -> launchLivePlayer(), 600);
			}
        } else {
        	if (!requestPending) {
        		requestPending = true;
        		requestRegistration();
        	}
        }
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	Log.error(TAG, "QMSG:dispatchKeyEvent: " + event);
    	return super.dispatchKeyEvent(event);
    }

    
    @Override
	public void onProtocolSucceed(IProtocol protocol) {
        Log.verbose(TAG, Thread.currentThread().getName());
        if (protocol instanceof TVRegistration) {
        	requestGetToken();
        } else if (protocol instanceof TVGetToken) {
        	requestLogin();
        } else if (protocol instanceof TVLogin) {
        	requestAds();
        	requestBatchCheckUpdate();
	        requestAppBlackWhiteList();
	        checkAppUpdate(this);
	        refreshHomeData();
	        dismissNetworkDialog();
        } else if (protocol instanceof GetMenu) {
            GetMenu request = (GetMenu) protocol;
            menus = request.getModel().getSubMenus("0");
            updateMenuPages();
            requestPending = false;
        } else {
        	if (protocol instanceof GetADs) {
                DataManager.getInstance().put(GetADsData.class.getName(), protocol.getModel());
        	} else if (protocol instanceof BatchCheckUpdate) {
        		// The batch update table is cleared and refilled so it matches only the latest
        		// response.
        		BatchCheckUpdateData boundle = (BatchCheckUpdateData) protocol.getModel();
                Table table = Wellenia.getInstance().getDlbDb().getTable("BatchCheckUpdate");
                table.clear();
                table.insertAll(boundle.getDataList());
                DataManager.getInstance().put(BatchCheckUpdateData.class.getName(), boundle);
        	} else if (protocol instanceof GetAppBlackWhiteList) {
        		// The cached app list table holds just this response; initUI reads its first row
        		// on the next start.
        		GetAppBlackWhiteListData blackWhiteList = (GetAppBlackWhiteListData) protocol.getModel();
    	    	Table table = Wellenia.getInstance().getDlbDb().getTable("AppWhiteBlackList");
    	    	table.clear();
    	    	table.insert(blackWhiteList);
    	    	DataManager.getInstance().put(GetAppBlackWhiteListData.class.getName(), blackWhiteList);
        	}
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_MAIN && resultCode == RESULT_OK) {
			boolean toMain = data.getBooleanExtra(KEY_TO_MAIN, false);
			if (toMain) {
				pageIndicator.postDelayed(() -> EventBus.getDefault().post(EventEnum.EVENT_SELECT_TAB), 300);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		android.util.Log.i(TAG, "onCreate..." + AppUtils.getBuildVersionInfo(this));
        net.wellenia.superutils.NetUtils.init(this);
		setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		homeDataKeeper = HomeDataKeeper.getInstance(getApplicationContext());
		PageFactory.getInstance().release();
    	CocosImageCache.getInstance().init(this);
    	CocosImageCache.getInstance().clearLocalCache();

    	appBaseHandler = new AppBaseHandler(this);
    	// Read before initData, which opens cached menus at once.
    	fromStart = getIntent().getBooleanExtra("from_start", false);
    	initData();

    	TimeHelper.getInstance().init(getBaseContext());
		TimeHelper.getInstance().setConfig(Config.getInstance());
		TimeHelper.getInstance().start();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.debug(TAG, "onDestroy...");
        net.wellenia.superutils.NetUtils.release();
        if (viewPager != null) {
			viewPager.removeAllViews();
		}
        if (pagerAdapter != null) {
        	pagerAdapter.release();
        }
        if (pageIndicator != null) {
        	pageIndicator.clearIndicators();
        }
		DataManager.getInstance().clear();
		TimeHelper.getInstance().release();
		cancelExitTimer();
		cancelMenuKeyTimer();
		handler.removeCallbacksAndMessages(null);   // the connectivity loop and registration retry
		HomeDataKeeper.getInstance(getApplicationContext()).release();
        VolleyClient.getInstance().release();
        MobclickAgent.onKillProcess(this);
    }
    
	@Subscribe
	public void onEvent(EventEnum event) {
		Log.debug(TAG, "on event :" + event);
		switch (event) {
		case EVENT_LEFT_EDGE:
			if (viewPager.getCurrentItem() > 0) {
				handler.removeMessages(MSG_SHOW_LEFT_TIPS);
				handler.sendEmptyMessage(MSG_SHOW_LEFT_TIPS);
			}
			break;
		case EVENT_RIGHT_EDGE:
			if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
				handler.removeMessages(MSG_SHOW_RIGHT_TIPS);
				handler.sendEmptyMessage(MSG_SHOW_RIGHT_TIPS);
			}
			break;
		case EVENT_TOP_EDGE:
			pageIndicator.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
			break;
		case EVENT_AWAY_EDGE:
			if (rightTipsText.getVisibility() == View.VISIBLE) {
				setRightTipsVisible(false);
			}
			if (leftTipsLayout.getVisibility() == View.VISIBLE) {
				setLeftTipsVisible(false);
			}
			break;
		case EVENT_LOAD_END:
			progressLayout.setVisibility(View.GONE);
			break;
		case EVENT_PLAYER_SMALL_SCREEN:
			playerFullScreen = false;
			break;
		case EVENT_PLAYER_FULL_SCREEN:
			playerFullScreen = true;
			break;
		case EVENT_SELECT_TAB:
			animateTopLayout(true);
			int index = currentPage + 1;
			pageIndicator.setActiveIndicatorIndex(index);
			viewPager.setCurrentItem(index);
			pageIndicator.requestFocus();
			break;
		case EVENT_SHOW_TOP:
			animateTopLayout(true);
			break;
		case EVENT_HIDE_TOP:
			animateTopLayout(false);
			break;
		default:
			break;
		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		if (topAnimating) {
			return true;
		}
	
    	boolean consumed = false;
    	switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        	if (Config.getInstance().getChannel() != ChannelEnum.CHANNEL_JSYD) {
	        	if (!pageIndicator.hasFocus()) {
					EventBus.getDefault().post(EventEnum.EVENT_BACK_TOP);
					animateTopLayout(true);
					pageIndicator.requestFocus();
	        	} else {
					if (exitPressed) {
						finish();
					} else {
						switch (Config.getInstance().getChannel()) {
						case CHANNEL_BFGW:
							finish();
							break;
						default:
		                    exitPressed = true;
		            		showPressBackToast();
							break;
						}
					}
	        	}

	            consumed = true;
        	} else {
        		finish();
        	}
            break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
        	consumed = handleDownKey();
			break;
        case KeyEvent.KEYCODE_DPAD_UP:
        	consumed = handleUpKey();
			break;
        case KeyEvent.KEYCODE_MENU:
        	// The first press starts a 2 second reset timer. Presses 1 to 3 raise the count to 3,
        	// and a fourth press inside the window shows the build version. The count is then set
        	// to 0 and incremented to 1 below.
        	if (menuKeyCount == 0) {
        		cancelMenuKeyTimer();
        		menuKeyTimer = new Timer();
        		menuKeyTimer.schedule(new TimerTask() {
        			@Override
        			public void run() {
        				menuKeyCount = 0;
        			}
        		}, 2000);
        	} else if (menuKeyCount == 3) {
        		Toast.makeText(this, AppUtils.getBuildVersionInfo(this), Toast.LENGTH_LONG).show();
        		menuKeyCount = 0;
        		cancelMenuKeyTimer();
        	}
        	menuKeyCount++;
        	break;
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
        	if (!playerFullScreen) {
        		EventBus.getDefault().post(EventEnum.EVENT_AWAY_EDGE);
        	}
        	break;
        default:
            break;
        }
        if (!consumed) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        return true;
    }
    
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.debug(TAG, "onLowMemory...");
        GlideApp.get(this).clearMemory();
        GlideApp.get(this).trimMemory(TRIM_MEMORY_COMPLETE);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		fromStart = intent.getBooleanExtra("from_start", false);
		if (intent.getIntExtra(KEY_TO_MAIN, -1) == REQUEST_CODE_MAIN) {
			currentPage = 0;
			pageIndicator.postDelayed(() -> EventBus.getDefault().post(EventEnum.EVENT_SELECT_TAB), 300);
		}
	}

	@Override
    protected void onPause() {
		super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
        	EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
    	super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
        	EventBus.getDefault().register(this);
        }
		refreshOemLogin();
    }

    @Override
    protected void onStop() {
    	dismissNetworkDialog();
    	if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
    	}
        try {
    		GlideApp.get(this).clearMemory();
        } catch (Exception e) {
        	e.printStackTrace();
        }
    	super.onStop();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.debug(TAG, "onTrimMemory..." + level);
        if (level == TRIM_MEMORY_RUNNING_MODERATE) {
            try {
        		GlideApp.get(this).clearMemory();
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
        
        GlideApp.get(this).trimMemory(level);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

	@Override
	public void onPageSelected(int position) {
		if (pageIndicator != null) {
			pageIndicator.setActiveIndicatorIndex(position);
			if (pageIndicator.hasFocus()) {
				if (rightTipsText.getVisibility() == View.VISIBLE) {
					setRightTipsVisible(false);
				}
				if (leftTipsLayout.getVisibility() == View.VISIBLE) {
					setLeftTipsVisible(false);
				}
			}
		}
		// Change background
		loadPageBackground(position);
	
		if (currentPage > position) {
			setLeftTipsVisible(false);
		} else if (currentPage < position) {
			setRightTipsVisible(false);
		}
		currentPage = position;
	}

	@Override
	protected boolean isHomeKeyExitEnabled() {
		return false;
	}

	@Override
	protected String getPageName() {
		return TAG;
	}
}
