/*
 * Builds a three-column live TV menu: a group column, a channel column for the chosen group, and a
 * program-guide column for the highlighted channel, all fed from the play controller's top-level
 * play info. Picking a group fills the channel column, loading the group's channels first when it
 * has none. Highlighting a channel fills the program column, loading programs after a short delay
 * when none are cached. Choosing a channel updates the selected entry of the play info, loads the
 * channel and records it in preferences. The shared state is the group and channel indexes plus
 * two group ids, one for the group shown and one for the group last chosen from. setMaskChild and
 * setPlayController must be called before the menus receive input, since the item listeners use
 * both.
 */
package com.zalveno.qdguanghan.player.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.boyile.flb.shop.R;
import com.zalveno.playerbase.ErrorType;
import com.zalveno.playerbase.IPlayController;
import com.zalveno.playerbase.IPlayInfo;
import com.zalveno.playerbase.IPlayInfoArray;
import com.zalveno.playerbase.PlayMaskChildBase;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.adapter.LiveChannelRecyclerAdapter;
import com.zalveno.qdguanghan.player.data.PlayInfoArrayBase;
import com.zalveno.qdguanghan.player.ui.LiveChannelRecyclerView;
import com.zalveno.tvui.utils.UIUtils;
import com.zalveno.utils.AppUtils;

import java.util.List;

public class LiveChannelContainer extends ConstraintLayout {
    private LiveChannelRecyclerView channelMenu;
    private LiveChannelRecyclerView programMenu;
    private LiveChannelRecyclerView groupMenu;
    private LiveChannelRecyclerAdapter channelAdapter;
    private LiveChannelRecyclerAdapter programAdapter;
    private LiveChannelRecyclerAdapter groupAdapter;
    /**
     * Menu that last took focus, through focusSearch or an immediate channel selection; up and
     * down moves and focus requests on the container go back to it.
     */
    private LiveChannelRecyclerView focusedMenu;
    /**
     * Holds only the latest choice; each saveHistory call overwrites both keys.
     */
    private SharedPreferences historyPrefs;
    private PlayMaskChildBase maskChild;
    private IPlayController playController;
    private View line1View;
    private View line2View;
    private TextView promptText;
    /**
     * Read only by setVisibility and setLiveEnabled, to decide whether the group rows are rebound.
     */
    private boolean liveEnabled;
    /**
     * Position of the group shown in the channel column; -1 until a group is chosen or restored.
     */
    private int groupIndex = -1;
    /**
     * Id of the group whose channels the channel column shows; async load callbacks compare
     * against it to drop results for a group the user has left.
     */
    private String currentGroupId;
    /**
     * Id of the group the last chosen channel came from; only while it equals currentGroupId is
     * the playing channel preselected in the channel column.
     */
    private String selectedGroupId;
    /**
     * Channel-column positions run one ahead of the rate index kept by the play info: the handler
     * and refreshChannelMenu add 1, and onChannelSelected subtracts 1.
     */
    private int channelIndex = -1;
    /**
     * Channel position a delayed program load was scheduled for; onProgramsLoaded drops the result
     * unless it still equals channelIndex.
     */
    private int pendingChannelIndex = -1;
    /**
     * Kept as one instance so removeCallbacks can cancel a load that was scheduled earlier.
     */
    private Runnable loadProgramsTask = this::loadPendingPrograms;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 1 comes from refreshGroupContent and onGroupInfoLoaded: arg1 is the
                // group's current rate index, and arg2 is 0 when scrollToBottom was true. With
                // rate index 2 and arg2 0, position 3 is selected at once and focus is recorded on
                // the channel menu; with arg2 1, only channelIndex becomes 3.
                case 1:
                    selectChannel(msg.arg1 + 1, msg.arg2 == 0);
                    refreshProgramMenu();
                    break;
            }
        }
    };

    public LiveChannelContainer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initGroupMenu() {
        groupMenu.setOnItemListener(new LiveChannelRecyclerView.OnItemListener() {
            @Override
            public void onItemClick(final RecyclerView parent, final View itemView,
                                    final int index) {
                onGroupSelected(index);
            }

            @Override
            public void onItemSelected(final RecyclerView parent, final View itemView,
                                       final int index) {
                onGroupSelected(index);
            }

            @Override
            public void onEdgeReached(final int direction) {
            }
        });
        groupMenu.setVisibilityListener(v -> setLine1Visible(v));
    }

    private void initChannelMenu() {
        channelMenu.setOnItemListener(new LiveChannelRecyclerView.OnItemListener() {
            @Override
            public void onItemClick(final RecyclerView parent, final View itemView,
                                    final int index) {
                onChannelSelected(index);
            }

            @Override
            public void onItemSelected(final RecyclerView parent, final View itemView,
                                       final int index) {
                // On a phone, highlighting a channel chooses it at once; elsewhere, highlighting
                // only shows its programs and a click is needed to choose it.
                if (AppUtils.isPhone(getContext())) {
                    onChannelSelected(index);
                } else {
                    // Repeated reports for the same position are ignored, so the program column is
                    // not cleared and reloaded.
                    if (channelIndex == index) {
                        return;
                    }
                    channelIndex = index;
                    refreshProgramMenu();
                }
            }

            @Override
            public void onEdgeReached(final int direction) {
                // Moving past the top or bottom of the channel list switches to the previous or
                // next group.
                moveGroupSelection(direction);
            }
        });
        channelMenu.setVisibilityListener(visibility -> setLine2Visible(visibility));
    }

    private void initProgramMenu() {
        programMenu.setOnItemListener(new LiveChannelRecyclerView.OnItemListener() {
            @Override
            public void onItemClick(final RecyclerView parent, final View itemView,
                                    final int index) {
                IPlayInfo programInfo = programAdapter.getItem(index);
                if (programInfo != null) {
                    openVideoDetail(programInfo);
                }
                // Any click restarts the hide timer, even one on a position with no item.
                maskChild.restartHideTimer();
            }

            @Override
            public void onItemSelected(final RecyclerView parent, final View itemView,
                                       final int index) {
            }

            @Override
            public void onEdgeReached(final int direction) {
                UIUtils.createEdgeAnimator(programMenu.getSelectedView()).start();
            }
        });
        programMenu.setVisibilityListener(visibility -> setPromptVisible(visibility));
    }

    private void initView(final Context context) {
        // The container itself never takes focus; requests pass to the children, and
        // onRequestFocusInDescendants sends them to the last focused menu.
        setFocusable(false);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        LayoutInflater.from(context).inflate(R.layout.layout_menu_live_container, this);

        groupMenu = findViewById(R.id.channelMenuGroup);
        groupMenu.setKeepFocus(true);
        groupMenu.setLockDirection(12);
        channelMenu = findViewById(R.id.channelMenu);
        channelMenu.setKeepFocus(true);
        channelMenu.setLockDirection(12);
        programMenu = findViewById(R.id.programMenu);
        programMenu.setKeepFocus(true);
        programMenu.setEdgeToNext(false);
        programMenu.setLockDirection(12);
        groupMenu.setLogTag("group");
        channelMenu.setLogTag("channel");
        programMenu.setLogTag("program");

        promptText = findViewById(R.id.tvPrompt);
        line2View = findViewById(R.id.line_2);
        line1View = findViewById(R.id.line_1);
        // Removing the item animators makes notifyDataSetChanged redraw rows in place, without
        // change animations.
        channelMenu.setItemAnimator(null);
        groupMenu.setItemAnimator(null);
        programMenu.setItemAnimator(null);
        historyPrefs = getContext().getSharedPreferences("sp_live_history", Context.MODE_PRIVATE);
        // initAdapters attaches the adapters to the three menus found above, so the lookups must
        // come first.
        initAdapters();
        initListeners();
    }

    private void setLine1Visible(final boolean visible) {
        line1View.setVisibility(visible ? VISIBLE : GONE);
    }

    private void setLine2Visible(final boolean visible) {
        line2View.setVisibility(visible ? VISIBLE : GONE);
    }

    private void setPromptVisible(final boolean visible) {
        // The parameter is the program menu's visibility, not the prompt's: while the menu is
        // hidden the loading tip is shown, and it is hidden once the menu is visible.
        if (!visible) {
            promptText.setText(R.string.start_loading_tips);
            promptText.setVisibility(VISIBLE);
        } else {
            promptText.setVisibility(GONE);
        }
    }

    private void loadPendingPrograms() {
        // Runs on the UI thread 300 ms after the last refreshProgramMenu call that found no cached
        // programs.
        IPlayInfo pendingInfo = channelAdapter.getItem(pendingChannelIndex);
        if (pendingInfo != null) {
            pendingInfo.loadPrograms((result, success, errorType, stringExtra) ->
                    onProgramsLoaded(pendingInfo, result, success, errorType, stringExtra));
        }
    }

    private void onProgramsLoaded(final IPlayInfo info, final IPlayInfo result,
                                  final boolean success,
                                  final ErrorType errorType, final String stringExtra) {
        // The user has moved to another channel since the load began, so the result is dropped
        // rather than showing the wrong guide.
        if (pendingChannelIndex != channelIndex) {
            return;
        }
        promptText.setVisibility(GONE);
        // Programs are read back from the channel info rather than from the callback's result.
        programAdapter.setData(info.getPrograms());
        programAdapter.notifyDataSetChanged();
        updateChannelProgram();
    }

    private void onPlayInfoLoaded(final IPlayInfo result, final boolean success,
                                  final ErrorType errorType, final String stringExtra) {
        // Runs after the chosen channel loads, whether or not the load succeeded.
        playController.setFullscreen(false);
    }

    private void onGroupInfoLoaded(final IPlayInfoArray infoArray, final IPlayInfo groupInfo,
                                   final boolean scrollToBottom, final IPlayInfo result,
                                   final boolean success, final ErrorType errorType,
                                   final String errorMsg) {
        // Drops the result when the user switched to another group while its channels loaded.
        if (!groupInfo.getId().equals(currentGroupId)) {
            return;
        }
        channelAdapter.setData(infoArray.getAll());
        channelAdapter.notifyDataSetChanged();
        // Same delayed preselection as in refreshGroupContent, now that the channels exist.
        if (currentGroupId.equals(selectedGroupId)) {
            Message msg = handler.obtainMessage(1);
            msg.arg1 = groupInfo.getCurrentRateIndex();
            msg.arg2 = !scrollToBottom ? 1 : 0;
            handler.sendMessageDelayed(msg, 100);
        }
    }

    /**
     * Posted from refreshGroupContent while the channel list is computing layout, so the adapter
     * change waits for a later pass.
     */
    private void applyPrograms(final IPlayInfoArray infoArray) {
        channelAdapter.setData(infoArray.getAll());
        channelAdapter.notifyDataSetChanged();
    }

    // update groupMenu selection
    private void moveGroupSelection(final int direction) {
        // Passed on to channelMenu.delaySelect: 1 after moving down, the new group's channel count
        // after moving up, and 0 otherwise.
        int scrollToBottom = 1;
        if (direction == View.FOCUS_DOWN) {
            // Wraps around, so with 5 groups, moving down from group 4 goes to group 0.
            if (groupIndex >= groupAdapter.getItemCount() - 1) {
                groupIndex = 0;
            } else {
                groupIndex++;
            }
        } else if (direction == View.FOCUS_UP) {
            // From group 0 going up, the index is set to the count and then decremented, so with 5
            // groups it lands on 4.
            if (groupIndex == 0) {
                groupIndex = groupAdapter.getItemCount();
            }
            groupIndex--;
            IPlayInfo groupInfo = groupAdapter.getItem(groupIndex);
            if (groupInfo instanceof PlayInfoArrayBase) {
                // Only a PlayInfoArrayBase group gives a channel count; with 12 channels, 12 is
                // passed.
                scrollToBottom = ((IPlayInfoArray) groupInfo).getAll().size();
            } else {
                scrollToBottom = 0;
            }
        } else {
            scrollToBottom = 0;
        }
        // groupIndex is updated before the group menu moves, so if the menu reports the new
        // position back through onItemSelected, onGroupSelected sees no change and does not
        // reload.
        setGroupSelection(groupIndex, false);
        IPlayInfo info = groupAdapter.getItem(groupIndex);
        if (info != null) {
            // currentGroupId is set here because refreshChannelMenu, unlike refreshGroupContent,
            // does not record it.
            currentGroupId = info.getId();
        }
        refreshChannelMenu(scrollToBottom);
    }

    private void onGroupSelected(final int index) {
        // Repeated reports of the current group are ignored.
        if (groupIndex == index) {
            return;
        }
        groupIndex = index;
        // With false, a later preselection of the playing channel only records channelIndex and
        // does not move the channel column.
        refreshGroupContent(false);
        maskChild.restartHideTimer();
    }

    private void onChannelSelected(final int index) {
        IPlayInfo groupInfo = playController.getPlayInfo();
        groupInfo.isRateSupported(groupIndex);
        // changed is true when the channel comes from a group other than the one last chosen from;
        // selectedGroupId then moves to the shown group.
        boolean changed = !currentGroupId.equals(selectedGroupId);
        selectedGroupId = currentGroupId;
        if (groupInfo instanceof IPlayInfoArray) {
            IPlayInfo channelInfo = ((IPlayInfoArray) groupInfo).getSelected();
            // A channel is applied and saved only when its group changed or its position differs
            // from the selected entry's rate index plus one; choosing the channel already selected
            // only restarts the hide timer.
            if (channelInfo != null && (changed || channelInfo.getCurrentRateIndex() != index - 1)) {
                channelInfo.isRateSupported(index - 1);
                saveHistory(index, selectedGroupId);
            }
        }
        maskChild.restartHideTimer();
    }

    private void openVideoDetail(final IPlayInfo programInfo) {
        // Only when the configured channel is CHANNEL_IQIYI does a program click open anything;
        // otherwise the click does nothing here.
        switch (Config.getInstance().getChannel()) {
            case CHANNEL_IQIYI:
                // Starts an external activity by action name, with the program id as the videoId
                // extra; if no app handles it, the exception is printed and the menu stays as it
                // is.
                try {
                    Intent intent = new Intent("com.skyworthdigital.skyallmedia.VideoDetail");
                    intent.putExtra("videoId", programInfo.getId());
                    // NEW_TASK lets the activity start from the view's context even when that
                    // context is not an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    private void saveHistory(final int index, final String selectedGroupId) {
        // save history
        IPlayInfo info = channelAdapter.getItem(index);
        historyPrefs.edit().putString("groupId", selectedGroupId).apply();
        historyPrefs.edit().putString("seriesId", info.getPlayUrl()).apply();
        // The channel is loaded next, and whatever the outcome, onPlayInfoLoaded turns fullscreen
        // off.
        info.load((result, success, errorType, stringExtra) -> {
            onPlayInfoLoaded(result, success, errorType, stringExtra);
        }, false);
    }

    private void clearProgramMenu() {
        programAdapter.clear();
        programMenu.clearSelectedView();
        // While the program column is not VISIBLE, focusSearch does not move right into it.
        programMenu.setVisibility(INVISIBLE);
        // Hiding the prompt after the menu leaves it hidden, even if the menu's visibility
        // listener showed the loading tip.
        promptText.setVisibility(INVISIBLE);
    }

    /**
     * @param index index of groupMenu to select
     */
    private void setGroupSelection(final int index, boolean immediately) {
        groupMenu.setSelectPosition(index, immediately);
    }

    private void selectChannel(final int index, boolean immediately) {
        channelIndex = index;
        // Only immediate selections move the channel column and take over focusedMenu; otherwise
        // just channelIndex changes, which refreshProgramMenu reads.
        if (immediately) {
            channelMenu.setSelectPosition(index, true);
            focusedMenu = channelMenu;
        }
    }

    private void refreshChannelMenu(final int scrollToBottom) {
        channelMenu.stopScroll();
        channelMenu.resetSelection();
        IPlayInfo groupInfo = groupAdapter.getItem(groupIndex);
        if (groupInfo instanceof IPlayInfoArray) {
            channelMenu.clearSelectedView();
            IPlayInfoArray infoArray = (IPlayInfoArray) groupInfo;
            if (infoArray.getAll().isEmpty()) {
                channelAdapter.clear();
                // An empty group loads first. The callback re-enters with the same scrollToBottom
                // only if the group is still shown and now has channels, so a failed or empty load
                // leaves the column cleared.
                groupInfo.load((result, success, errorType, stringExtra) -> {
                    if (groupInfo.getId().equals(currentGroupId) && !infoArray.getAll().isEmpty()) {
                        refreshChannelMenu(scrollToBottom);
                    }
                }, false);
                return;
            }
            channelAdapter.setData(infoArray.getAll());
            channelAdapter.notifyDataSetChanged();
            // In the last chosen group, the chosen channel (rate index plus one) is marked, and
            // then delaySelect moves to the target given by moveGroupSelection.
            if (currentGroupId.equals(selectedGroupId)) {
                int selection = groupInfo.getCurrentRateIndex() + 1;
                channelMenu.setSelectPosition(selection, false);
            }
            channelMenu.delaySelect(scrollToBottom, false);
        }
    }

    private void updateChannelProgram() {
        // When the adapter has no item at channelIndex, nothing changes.
        IPlayInfo info = channelAdapter.getItem(channelIndex);
        if (info == null) {
            return;
        }
        // The channel's current program is refreshed and written into the selected row's subtitle;
        // rows of other types are left alone.
        info.updateCurrentProgram();
        View selectedView = channelMenu.getSelectedView();
        if (selectedView instanceof MenuChannelItem) {
            ((MenuChannelItem) selectedView).setProgram(info.getAlbum());
        }
    }

    private void refreshGroupContent(final boolean scrollToBottom) {
        channelMenu.resetSelection();
        clearProgramMenu();
        // Cancels a preselection still pending for the group that was shown before.
        handler.removeMessages(1);

        // update channelMenu
        IPlayInfo groupInfo = groupAdapter.getItem(groupIndex);
        // record current group id
        currentGroupId = groupInfo.getId();
        if (groupInfo instanceof IPlayInfoArray) {
            channelMenu.clearSelectedView();
            final IPlayInfoArray infoArray = (IPlayInfoArray) groupInfo;
            // load the channels first if the group has none yet
            if (infoArray.getAll().isEmpty()) {
                channelAdapter.clear();
                // The result arrives in onGroupInfoLoaded, which repeats the checks below once the
                // channels exist.
                groupInfo.load((result, success, errorType, stringExtra) ->
                        onGroupInfoLoaded(infoArray, groupInfo, scrollToBottom, result,
                                success, errorType, stringExtra), false);
            } else {
                // RecyclerView rejects adapter notifications while it computes layout, so the
                // update is posted to run afterwards.
                if (channelMenu.isComputingLayout()) {
                    channelMenu.post(() -> applyPrograms(infoArray));
                } else {
                    channelAdapter.setData(infoArray.getAll());
                    channelAdapter.notifyDataSetChanged();
                }
                // set selection if selected group is current one
                if (currentGroupId.equals(selectedGroupId)) {
                    Message msg = handler.obtainMessage(1);
                    msg.arg1 = groupInfo.getCurrentRateIndex();
                    msg.arg2 = !scrollToBottom ? 1 : 0;
                    handler.sendMessageDelayed(msg, 100);
                }
            }
        }
    }

    private void refreshProgramMenu() {
        clearProgramMenu();
        // An index beyond the list leaves the program column hidden.
        if (channelIndex >= channelAdapter.getItemCount()) {
            return;
        }
        // update program
        IPlayInfo info = channelAdapter.getItem(channelIndex);
        // Channels without program-list support also leave it hidden, with no prompt.
        if (info == null || !info.isProgramListSupported()) {
            return;
        }
        // Both become visible first; the prompt stays up until programs arrive.
        promptText.setVisibility(VISIBLE);
        programMenu.setVisibility(VISIBLE);
        List<IPlayInfo> programs = info.getPrograms();
        if (!programs.isEmpty()) {
            promptText.setVisibility(GONE);
            programAdapter.setData(programs);
            programAdapter.notifyDataSetChanged();
            updateChannelProgram();
        } else {
            // Each call cancels the previous delayed load and restarts the 300 ms wait, so
            // scrolling through channels loads only the one where the user stops.
            removeCallbacks(loadProgramsTask);
            pendingChannelIndex = channelIndex;
            postDelayed(loadProgramsTask, 300);
        }
    }

    public void initAdapters() {
        groupAdapter = new LiveChannelRecyclerAdapter(getContext());
        groupAdapter.setItemViewFactory((parent, viewType) -> new MenuChannelGroupItem(parent.getContext()));
        channelAdapter = new LiveChannelRecyclerAdapter(getContext(), 1);
        channelAdapter.setItemViewFactory((parent, viewType) -> new MenuChannelItem(parent.getContext()));
        programAdapter = new LiveChannelRecyclerAdapter(getContext());
        programAdapter.setItemViewFactory((parent, viewType) -> new MenuProgramItem(parent.getContext()));
        channelAdapter.setHasStableIds(true);
        programAdapter.setHasStableIds(true);
        groupAdapter.setHasStableIds(true);
        groupMenu.setAdapter(groupAdapter);
        channelMenu.setAdapter(channelAdapter);
        programMenu.setAdapter(programAdapter);
    }

    public void initListeners() {
        initGroupMenu();
        initChannelMenu();
        initProgramMenu();
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Horizontal moves step between the columns in the order group, channel, program, entering
        // the program column only while it is VISIBLE; vertical moves stay in the last focused
        // menu. With no menu chosen, the default search runs.
        LiveChannelRecyclerView focusMenu = null;
        View nextFocusView = null;
        if (direction == View.FOCUS_RIGHT) {
            if (groupMenu.hasFocus()) {
                focusMenu = channelMenu;
            } else if (channelMenu.hasFocus() && programMenu.getVisibility() == VISIBLE) {
                focusMenu = programMenu;
            }
        } else if (direction == View.FOCUS_LEFT) {
            if (channelMenu.hasFocus()) {
                focusMenu = groupMenu;
            } else if (programMenu.hasFocus()) {
                focusMenu = channelMenu;
            }
        } else if (direction == View.FOCUS_DOWN || direction == View.FOCUS_UP) {
            focusMenu = focusedMenu;
        }
        if (focusMenu != null) {
            nextFocusView = focusMenu;
        }
        if (nextFocusView != null) {
            // The chosen menu becomes focusedMenu, and the menu view itself is returned as the
            // next focus.
            focusedMenu = focusMenu;
        } else {
            nextFocusView = super.focusSearch(focused, direction);
        }
        return nextFocusView;
    }

    public LiveChannelRecyclerView getChannelMenuGroup() {
        return groupMenu;
    }

    public void onResume() {
    }

    public void restoreSelection() {
        // Rebuilds the menu around the current play info: its rate index picks the group, and that
        // group's id becomes selectedGroupId. The refresh with true then selects the chosen
        // channel at once and moves focusedMenu to the channel column. A null play info leaves the
        // menus unchanged.
        IPlayInfo playInfo = playController.getPlayInfo();
        if (playInfo == null) {
            return;
        }
        groupIndex = playInfo.getCurrentRateIndex();
        // Only a PlayInfoArrayBase gives the group id; otherwise selectedGroupId keeps its old
        // value.
        if (playInfo instanceof PlayInfoArrayBase) {
            IPlayInfo groupInfo = ((PlayInfoArrayBase) playInfo).getInfoAt(groupIndex);
            if (groupInfo != null) {
                selectedGroupId = groupInfo.getId();
            }
        }
        setGroupSelection(groupIndex, false);
        refreshGroupContent(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending preselection messages so they do not run after the view leaves the window.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected boolean onRequestFocusInDescendants(final int direction,
                                                  final Rect previouslyFocusedRect) {
        // Focus returning to the container goes to the last used menu instead of the first
        // focusable child.
        if (focusedMenu != null) {
            return focusedMenu.requestFocus(direction, previouslyFocusedRect);
        } else {
            return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }
    }

    public void setLiveEnabled(final boolean liveEnabled) {
        this.liveEnabled = liveEnabled;
        // Rebinds the group rows only while the container itself is not visible; setVisibility
        // rebinds them when the container is shown.
        if (liveEnabled && groupMenu.getAdapter() != null && getVisibility() != VISIBLE) {
            groupMenu.setVisibility(VISIBLE);
            groupAdapter.notifyDataSetChanged();
        }
    }

    public void setMaskChild(final PlayMaskChildBase maskChild) {
        this.maskChild = maskChild;
    }

    public void setPlayController(final IPlayController playController) {
        this.playController = playController;
        groupMenu.setPlayController(playController);
        // The top-level play info must be an IPlayInfoArray, or the cast throws; its children
        // become the group rows. A null play info leaves the groups empty.
        final IPlayInfoArray infoArray = (IPlayInfoArray) playController.getPlayInfo();
        if (infoArray != null) {
            groupAdapter.setData(infoArray.getAll());
            groupAdapter.notifyDataSetChanged();
        }
        channelMenu.setPlayController(playController);
        programMenu.setPlayController(playController);
    }

    @Override
    public void setVisibility(final int visibility) {
        super.setVisibility(visibility);
        // Rebinds the group rows each time the container is shown while live is enabled.
        if (visibility == VISIBLE && getChannelMenuGroup() != null && liveEnabled) {
            groupAdapter.notifyDataSetChanged();
        }
    }
}
