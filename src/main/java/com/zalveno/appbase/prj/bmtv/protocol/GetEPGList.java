/*
 * Builds the GetEPGAction request for one provider and channel and keeps the reply in a
 * GetLiveEPGListData model. Replies are cached for one minute. needsRefresh asks for a reload at
 * once while the model holds no EPG entries, and otherwise after 01:00 of the next day.
 */
package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.prj.bmtv.model.GetLiveEPGListData;

import java.util.Calendar;
import java.util.Map;

public class GetEPGList extends ProtocolBase {

	public GetEPGList(Context context, IProtocolConfig config) {
		super(context, config);
	}

	private GetLiveEPGListData model = new GetLiveEPGListData();
	private String channelId = "";
	private String providerId = "";
	private String beginTime = "";
	private String endTime = "";
	/**
	 * Zero means no refresh deadline is set; otherwise it holds a millisecond time stamp written
	 * by needsRefresh.
	 */
	private long nextRefreshTime = 0;

	@Override
	public IModel getModel() {
		return model;
	}

	@Override
	public long getCacheExpiry() {
		// 缓存1分钟
		return System.currentTimeMillis() + 1000 * 60;
	}

	@Override
	protected void fillParams(Map<String, String> params) {
		params.put("providerid", providerId);
		params.put("channelid", channelId);
		// Begin and end times are sent only when non-empty, but provider and channel ids are
		// always sent, as empty strings if never set.
		if (!TextUtils.isEmpty(beginTime))
			params.put("begintime", beginTime);
		if (!TextUtils.isEmpty(endTime))
			params.put("endtime", endTime);
	}

	@Override
	protected String getActionName() {
		return "GetEPGAction";
	}

	/**
	 * 获取下次数据刷新的时间
	 * 
	 * @return 下次数据刷新的时间(millis)
	 */
	private long getNextRefreshTime() {
		Calendar calendar = Calendar.getInstance();
		// Example: called at 15:30 on any day, the result is 01:00:00.000 of the following day in
		// local time.
		calendar.add(Calendar.DAY_OF_YEAR, 1);

		calendar.set(Calendar.HOUR_OF_DAY, 1);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar.getTimeInMillis();
	}

	/**
	 * 数据是否需要刷新
	 * 
	 * @return true：需要刷新，否则不需要
	 */
	public boolean needsRefresh() {
		if (model.getEpgs().isEmpty()
				|| (nextRefreshTime != 0 && nextRefreshTime < System.currentTimeMillis())) {
			// Clear the deadline, so the next call that finds data sets a new one for the
			// following night.
			nextRefreshTime = 0;
			return true;
		}
		if (nextRefreshTime == 0)
			nextRefreshTime = getNextRefreshTime();
		return false;
	}

	/**
	 * 设置频道id
	 * 
	 * @param channelId
	 *            频道id
	 */
	public GetEPGList setChannelId(String channelId) {
		this.channelId = channelId;
		return this;
	}

	public GetEPGList setProviderId(String providerId) {
		this.providerId = providerId;
		return this;
	}
}
