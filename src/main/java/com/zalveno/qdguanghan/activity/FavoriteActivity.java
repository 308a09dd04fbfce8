/*
 * Shows the locally stored "favorite" records in a focus-highlighted grid and lets the user open
 * one or wipe them all. onCreate inflates the layout and wires the views through initViews, and
 * onResume reloads the records through HFRecordManager each time the screen comes back, so
 * initViews must have run before any load. createItemView builds each grid cell for the adapter
 * and tags its clickable views with their record, so one shared listener can open whichever record
 * was clicked. Clearing goes through a confirmation dialog, then updates the in-memory list, the
 * stored records, the adapter and the empty-state views together. As an IAppBaseCallback it also
 * turns a play-URL protocol result into playback.
 */
package com.zalveno.qdguanghan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.boyile.flb.shop.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.ContentBase;
import com.zalveno.appbase.prj.bmtv.model.GetContentTVPlayUrlData;
import com.zalveno.appbase.prj.bmtv.protocol.GetContentTVPlayUrl;
import com.zalveno.qdguanghan.adapter.SearchResultGVAdapter;
import com.zalveno.qdguanghan.data.HFRecordContent;
import com.zalveno.qdguanghan.data.HFRecordManager;
import com.zalveno.tools.xmpp.PlayUrlParcer;
import com.zalveno.tvui.CustomDialog;
import com.zalveno.tvui.widget.FocusGridView;

import java.util.ArrayList;
import java.util.List;

import net.wellenia.tools.OtherTools;

public class FavoriteActivity extends ActivityBase implements IAppBaseCallback {

    private RelativeLayout noContentLayout;
    private TextView deleteButton;

    /**
     * Stays null until loadFavorites runs; clearFavorites checks for null and does nothing then,
     * not even clearing the stored records.
     */
    private List<HFRecordContent> favoriteList = null;
    private FocusGridView contentGrid = null;
    private SearchResultGVAdapter<HFRecordContent> adapter = null;
    /**
     * Chooses what the back button does: true returns a result to the caller, false opens
     * MainActivity.
     */
    private boolean returnToCaller = false;

    /**
     * The record comes from the view's tag, which createItemView sets on both the title and the
     * rl_favo container, so a click on either opens the same record.
     */
    private View.OnClickListener itemClickListener = v -> {
        final HFRecordContent item = (HFRecordContent) v.getTag();
        item.open(v.getContext());
    };

    private void initGrid() {
        // The adapter builds no views itself: every cell comes from createItemView, and it holds
        // no data until loadFavorites calls setData.
        adapter = new SearchResultGVAdapter<HFRecordContent>();
        adapter.setViewCreator((position, item, convertView, parent) -> createItemView(position, item, convertView, parent));

        contentGrid.setFocusHighlightDrawable(R.drawable.new_focus_highlight);
        contentGrid.setFocusMovingDuration(200);
        contentGrid.setAdapter(adapter);
        //设置聚焦高亮缩放比例
        contentGrid.setFocusScale(1.1f, 1.1f);
    }

    private void bindDeleteButton() {
        deleteButton=findViewById(R.id.favorite_delete);
        // 点击清除按钮
        deleteButton.setOnClickListener(view -> confirmClear(view));
    }

    private View createItemView(int position, final HFRecordContent item, View convertView, ViewGroup parent) {
        // A recycled convertView may still show the previous record, so every visibility, text and
        // listener below is set again on each call rather than only on first inflation.
        View convert = convertView;
        if (convert == null) {
            convert = getLayoutInflater().inflate(
                    R.layout.hf_record_favorite, null);
        }

        TextView tvTitle = (TextView) convert.findViewById(R.id.item_favorite_content);
        tvTitle.setTag(item);
        tvTitle.setOnClickListener(itemClickListener);
        tvTitle.setText(item.getTitle());

        RelativeLayout rlFavo = (RelativeLayout) convert.findViewById(R.id.rl_favo);
        rlFavo.setTag(item);
        rlFavo.setOnClickListener(itemClickListener);

        TextView tv_price = (TextView) convert.findViewById(R.id.item_favorite_price);
        // The price is hidden only for VIDEO, LIVE and LIVECHANNEL content and shown for every
        // other type.
        ContentBase.ContentType ct = item.getContentType();
        if(ct == ContentBase.ContentType.VIDEO
                || ct == ContentBase.ContentType.LIVE
                || ct == ContentBase.ContentType.LIVECHANNEL){
            tv_price.setVisibility(View.GONE);
        }else{
            tv_price.setVisibility(View.VISIBLE);
        }

        // The text price wins when non-empty, e.g. "12.5" shows as "¥12.5"; otherwise the numeric
        // price is formatted to two decimals, e.g. 3.0 shows as "¥3.00".
        String price = item.getPriceText();
        tv_price.setText(!TextUtils.isEmpty(price) ? "¥" + price :
                String.format("¥%.2f", item.getPrice()));

        ImageView imgView = (ImageView) convert.findViewById(R.id.item_favorite_img);

        ImageView ivPlayLogo=(ImageView) convert.findViewById(R.id.playlogo);
        // The play badge shows only for records that have a non-empty video URL.
        if(!TextUtils.isEmpty(item.getVideoUrl())){
            ivPlayLogo.setVisibility(View.VISIBLE);
        } else {
            ivPlayLogo.setVisibility(View.GONE);
        }

        // Image sources are tried in order: cover, then poster, then icon; if all three are empty,
        // no load is started for this cell.
        if (!TextUtils.isEmpty(item.getCoverUrl())) {
            Glide.with(getBaseContext()).load(item.getCoverUrl()).into(imgView);
        } else if (!TextUtils.isEmpty(item.getPosterUrl())) {
            Glide.with(getBaseContext()).load(item.getPosterUrl()).into(imgView);
        }else if (!TextUtils.isEmpty(item.getIconUrl())) {
            Glide.with(getBaseContext()).load(item.getIconUrl()).into(imgView);
        }

        return convert;
    }

    private void confirmClear(final View view) {
        // Clearing runs only after the user presses OK; Cancel just closes the dialog.
        showConfirmDialog(R.string.hf_clear_hint_favorite, v -> clearFavorites(v));
    }

    /**
     * The dialog calls this with a null view, so the parameter is not used here.
     */
    private void clearFavorites(final View view) {
        if (null != favoriteList) {
            favoriteList.clear();
            HFRecordManager.clearRecords(getBaseContext(), "favorite");
            // The adapter is handed the same, now empty, list object, and the grid is redrawn
            // empty.
            adapter.setData(favoriteList);
            adapter.notifyDataSetChanged();

            deleteButton.setVisibility(View.INVISIBLE);
            noContentLayout.setVisibility(View.VISIBLE);
        }
    }

    private void requestGridFocus() {
        contentGrid.requestFocus();
    }

    private void onBackButtonClick(View view) {
        // The returned result carries "to_main" as boolean true, while the MainActivity branch
        // puts "to_main" as the int 100, and that branch does not finish this activity.
        if (returnToCaller) {
            // 返回上一层Activity
            Intent data = new Intent();
            data.putExtra("to_main", true);
            setResult(RESULT_OK, data);
            finish();
        } else {
            // 打开首页
            Intent intent = new Intent();
            intent.putExtra("to_main", 100);
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        }
    }

    private void loadFavorites() {
        // 从本地读取收藏记录
        favoriteList = HFRecordManager.getRecords(getBaseContext(), "favorite", "");
        if (null != favoriteList && !favoriteList.isEmpty()) {
            // 有收藏记录
            deleteButton.setVisibility(View.VISIBLE);
            noContentLayout.setVisibility(View.INVISIBLE);

            adapter.setData(favoriteList);
            adapter.notifyDataSetChanged();

            // Focus is requested 200 ms later rather than at once, so it runs after this method
            // returns and the grid has had time to rebuild its cells from the new data.
            contentGrid.postDelayed(()->requestGridFocus(),200);
        } else {
            // With no records, the delete button is hidden, the grid is emptied and the empty-state
            // layout is shown.
            deleteButton.setVisibility(View.INVISIBLE);
            noContentLayout.setVisibility(View.VISIBLE);
            // On null, the adapter gets a fresh empty list, so it never receives null, but
            // favoriteList itself stays null.
            adapter.setData(null != favoriteList ? favoriteList : new ArrayList<HFRecordContent>());
            adapter.notifyDataSetChanged();
        }
    }

    private void initViews() {
        // These lookups need the layout set in onCreate, and every field assigned here is used by
        // loadFavorites from onResume.
        noContentLayout = findViewById(R.id.favorite_no_content);
        contentGrid = (FocusGridView) findViewById(R.id.favorite_content);

        // 返回按钮
        Button backButton = (Button) findViewById(
                R.id.btn_hf_clear);
        backButton.setOnClickListener(view -> onBackButtonClick(view));

        // 清空收藏记录
        bindDeleteButton();

        // 收藏列表
        initGrid();
    }

    private void showConfirmDialog(final int stringId,
                                   final View.OnClickListener listener) {
        // No dialog is shown while the activity is finishing, because a window cannot be attached
        // to an activity that is going away.
        if (isFinishing()) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setLayout(R.layout.normal_view_dialog);
        builder.setStyle(0);
        View dialogView = View.inflate(FavoriteActivity.this,
                R.layout.view_dialog, null);

        builder.setContentView(dialogView);
        builder.setMessage(this.getResources().getString(stringId));
        // 取消
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());

        // 确定
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            dialog.dismiss();
            if (null != listener) {
                listener.onClick(null);
            }
        });
        builder.create().show();
    }

    @Override
    public void onHttpFailed(IProtocol iProtocol) {
        Toast.makeText(getBaseContext(), R.string.data_error_tips, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onProtocolFailed(IProtocol iProtocol) {
        Toast.makeText(getBaseContext(), R.string.data_error_tips, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onProtocolSucceed(IProtocol iProtocol) {
        // Only the play-URL protocol is handled; any other successful protocol is ignored.
        if (iProtocol instanceof GetContentTVPlayUrl) {
            GetContentTVPlayUrlData data = (GetContentTVPlayUrlData) iProtocol.getData();
            if (null == data) {
                Toast.makeText(getBaseContext(), R.string.data_error_tips, Toast.LENGTH_LONG).show();
                return;
            }

            GetContentTVPlayUrl protocol = (GetContentTVPlayUrl) iProtocol;
            // The record whose play URL was requested supplies the id, the type (passed as its
            // enum constant name, e.g. "VIDEO") and the title for the player.
            ContentBase contentBase = (HFRecordContent) protocol.getContent();

            // Playback goes through OtherTools.startPlayer only when PlayUrlParcer.parse returns
            // false for the returned URL.
            if (!PlayUrlParcer.parse(getBaseContext(), data.getPlayInfo().getUrl().toString())) {
                OtherTools.startPlayer(getBaseContext(), contentBase.getId(), String.valueOf(contentBase.getContentType()),
                        contentBase.getTitle(), data.getPlayInfo().getUrl().toString());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        this.initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up favorites added or removed on other screens while
        // this one was hidden.
        loadFavorites();
    }

    @Override
    protected String getPageName() {
        return "FavoriteActivity";
    }
}
