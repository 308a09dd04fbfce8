/*
 * Shows the saved viewing history as a grid of records and lets the user open a record, clear the
 * whole history or go back to the main screen. onCreate binds the views and builds the grid
 * adapter. onResume reloads the records under the "history" key each time the screen comes up, so
 * the list reflects records added elsewhere. The delete button leads through a confirmation dialog
 * to clearHistory, which empties both the in-memory list and the stored records. Play-URL results
 * are handled in onProtocolSucceed, which hands the URL to PlayUrlParcer or else starts the player
 * directly.
 */
package com.zalveno.qdguanghan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.ContentBase;
import com.zalveno.appbase.prj.bmtv.model.GetContentTVPlayUrlData;
import com.zalveno.appbase.prj.bmtv.protocol.GetContentTVPlayUrl;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.adapter.SearchResultGVAdapter;
import com.zalveno.qdguanghan.data.ChannelEnum;
import com.zalveno.qdguanghan.data.HFRecordContent;
import com.zalveno.qdguanghan.data.HFRecordManager;
import com.zalveno.tools.xmpp.PlayUrlParcer;
import com.zalveno.tvui.CustomDialog;
import com.zalveno.tvui.widget.FocusGridView;
import com.zalveno.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.wellenia.tools.OtherTools;

public class HistoryActivity extends ActivityBase implements
		IAppBaseCallback {
	private RelativeLayout noContentView;
	private FocusGridView contentGrid;
	private TextView deleteButton;

	/**
	 * Stays INVISIBLE because nothing in this class assigns it again, so every cell's type label
	 * keeps its space in the layout but is not drawn.
	 */
	private int typeVisibility = View.INVISIBLE;
	/**
	 * Holds the list last returned by HFRecordManager.getRecords; it is null until loadHistory
	 * runs, and clearHistory does nothing while it is null.
	 */
	private List<HFRecordContent> records = null;
	private SearchResultGVAdapter<HFRecordContent> adapter = null;
	
	/**
	 * Read once from the "from_main" intent extra in initViews; it decides in onBackClick whether
	 * to return a result or start MainActivity.
	 */
	private boolean fromMain = false;
	
	/**
	 * 处理Item点击
	 */
	private View.OnClickListener itemClickListener = (View v) -> {

        // Each cell's layout is tagged with its record in createItemView, so the tag is always an
        // HFRecordContent, and the record's own open call decides where to navigate.
        HFRecordContent data = (HFRecordContent) v.getTag();
        data.open(v.getContext());
    };

	private String formatTime(long time) {
		SimpleDateFormat sdf;
		Date date = new Date(time);
		AppUtils.getWeek(date);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		int year = c.get(Calendar.YEAR);

		// Only the date and the pattern from R.string.date_format affect the returned text, so the
		// format changes with the locale's resources.
		sdf = new SimpleDateFormat(getString(R.string.date_format));
		return sdf.format(date);
	}

	private void initGrid() {
		// Every cell gets this fixed pixel height when it is first inflated, so all rows in the
		// grid are the same height.
		int height = getResources().getDimensionPixelSize(
				R.dimen.d_80dp);

		adapter = new SearchResultGVAdapter<HFRecordContent>();
		adapter.setViewCreator((int position, HFRecordContent data, View recycledView,
						  ViewGroup parent) -> createItemView(height, position,
                data, recycledView, parent));
		contentGrid.setFocusHighlightDrawable(R.drawable.new_focus_highlight);
		contentGrid.setFocusMovingDuration(200);
		contentGrid.setAdapter(adapter);

		// The focus zoom is applied only on KitKat or later, and only when the AppUtils check and
		// the channel check both allow it; otherwise the grid uses its default focus scale.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& !AppUtils.isChinaMobile()
				&& Config.getInstance().getChannel() != ChannelEnum.CHANNEL_SHARP)
			contentGrid.setFocusScale(1.06f, 1.04f);
	}

	private void initDeleteButton() {
		deleteButton = (TextView) findViewById(R.id.history_delete);
		deleteButton.setFocusable(true);
		deleteButton.setOnClickListener((View v) -> { onDeleteClick(v); });
	}

	private View createItemView(int height, int position, HFRecordContent data,
			View recycledView, ViewGroup parent) {
		View convertView = recycledView;
		// Recycled cells are reused as they are, and only new cells are inflated and given
		// AbsListView params, which the grid needs to size its children.
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(
					R.layout.layout_hf_record_item, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, height));
		}

		TextView contentTxt = (TextView) convertView
				.findViewById(R.id.hf_record_item_content);
		contentTxt.setText(data.getTitle());
		TextView typeTxt = (TextView) convertView
				.findViewById(R.id.hf_record_item_type);
		// Every view is rebound on each call, so a recycled cell never shows data left over from
		// the record it held before.
		typeTxt.setVisibility(typeVisibility);
		typeTxt.setText(data.getTypeName());
		TextView timeTxt = (TextView) convertView
				.findViewById(R.id.hf_record_item_time);
		timeTxt.setText(formatTime(data.getRecordTime()));
		LinearLayout layout = (LinearLayout) convertView
				.findViewById(R.id.hf_record_item_layout);
		layout.setTag(data);
		layout.setOnClickListener(itemClickListener);

		return convertView;
	}

	private void onDeleteClick(View v) {
		// The positive button later calls clearHistory with a null view, which is fine because
		// clearHistory never reads its argument.
		int strID = R.string.hf_clear_hint_history;
		showConfirmDialog(strID, (View view) -> clearHistory(view));
	}

	private void clearHistory(View v) {
		if (records != null) {
			records.clear();
			// Clearing the stored records as well as the in-memory list keeps the next onResume
			// reload from bringing the history back.
			HFRecordManager.clearRecords(getBaseContext(), "history");
			adapter.setData(records);
			adapter.notifyDataSetChanged();
			deleteButton.setVisibility(View.INVISIBLE);
			noContentView.setVisibility(View.VISIBLE);
		}
	}

	private void focusContent() {
		contentGrid.requestFocus();
	}

	private void onBackClick(View v) {
		// A caller that marked itself as main gets RESULT_OK with to_main=true and this screen
		// finishes; any other caller gets a new MainActivity started with an integer to_main
		// extra, and this activity is not finished.
		if(fromMain) {
			Intent intent = new Intent();
			intent.putExtra("to_main", true);
			this.setResult(RESULT_OK, intent);
			finish();
		}else {
			Intent intent = new Intent();
			intent.putExtra("to_main", 100);
			intent.setClass(HistoryActivity.this, MainActivity.class);
			startActivity(intent);
		}
	}

	private void loadHistory() {
		// The empty third argument is passed as it stands; the result may be null, which is
		// treated the same as an empty list.
		records = HFRecordManager.getRecords(getBaseContext(),
				"history", "");
		// In the empty case only the delete button is hidden, and noContentView keeps whatever
		// visibility it already has.
		if (records == null || records.isEmpty()) {
			deleteButton.setVisibility(View.INVISIBLE);
		} else {
			deleteButton.setVisibility(View.VISIBLE);
			noContentView.setVisibility(View.INVISIBLE);
			adapter.setData(records);
			adapter.notifyDataSetChanged();
			// Focus moves to the grid 200 ms later rather than at once, after the adapter has been
			// told its data changed.
			contentGrid.postDelayed(() -> focusContent(), 200);
		}
	}

	private void initViews() {
		noContentView = (RelativeLayout) findViewById(R.id.history_no_content);
		contentGrid = (FocusGridView) findViewById(R.id.history_content);
		Button backBtn = (Button) findViewById(R.id.btn_hf_clear);
		fromMain = getIntent().getBooleanExtra("from_main",false);
		backBtn.setOnClickListener((View v) -> onBackClick(v));
		
		initGrid();
		initDeleteButton();
		
	}

	private void showConfirmDialog(int strID, final View.OnClickListener doing) {
		// No dialog is built while the activity is finishing.
		if (isFinishing()) {
			return;
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setLayout(R.layout.normal_view_dialog);
		builder.setIcon(0);
		builder.setContentView(View.inflate(this, R.layout.view_dialog, null));
		builder.setMessage(getResources().getString(strID));
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						dialog.dismiss();
						if(doing != null) {
							// The action is run only after the dialog is dismissed, and a null
							// action just closes the dialog.
							doing.onClick(null);
						}
					}
				});
		CustomDialog dlg = builder.create();
		dlg.show();
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.activity_history);
        initViews();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// Reloading here instead of in onCreate refreshes the grid every time the user returns to
		// this screen.
		loadHistory();
	}
	
	@Override
	public void onHttpFailed(IProtocol protocol) {
		Toast.makeText(getBaseContext(), R.string.data_error_tips,
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onProtocolFailed(IProtocol protocol) {
		Toast.makeText(getBaseContext(), R.string.data_error_tips,
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onProtocolSucceed(IProtocol protocol) {
        // 获取播放地址后播放
        if(protocol instanceof GetContentTVPlayUrl){
            GetContentTVPlayUrlData data = ((GetContentTVPlayUrlData) protocol.getData());
            // A missing payload shows the same error toast used for HTTP and protocol failures.
            if(data == null){
                Toast.makeText(getBaseContext(), R.string.data_error_tips,Toast.LENGTH_LONG).show();
                return;
            }
	        ContentBase playRecord = (HFRecordContent) ((GetContentTVPlayUrl) protocol)
					.getContent();
			// PlayUrlParcer gets the URL first; only when it returns false is the external player
			// started with the record's id, content type, title and URL.
			if(!PlayUrlParcer.parse(getBaseContext(), data.getPlayData().getPlayUrl().toString())){
                OtherTools.startPlayer(getBaseContext(),
                        playRecord.getId(),String.valueOf(playRecord.getContentType()),
                        playRecord.getTitle(), data.getPlayData().getPlayUrl().toString());
            }
    }
    }
	@Override
	protected String getPageName() {
		return "HistoryActivity";
	}
}
