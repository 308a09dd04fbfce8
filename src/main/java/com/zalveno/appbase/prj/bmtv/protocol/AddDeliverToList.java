package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zalveno.appbase.prj.bmtv.model.ModelBase;
import com.zalveno.appbase.prj.bmtv.model.UserInfoData;

import java.util.Map;

/**
 * Adds ("add"), edits ("edit") or deletes ("del") a delivery address of a mobile number. An add
 * answers the new address's id (body: addressid).
 */
public class AddDeliverToList extends ProtocolBase {

	private ModelBase model = new ModelBase();
	private String phoneNumber = "";
	private String actionType = "";
	private String addressId = "";
	private UserInfoData.DeliverToList deliverTo;

	public AddDeliverToList(Context context, IProtocolConfig config) {
		super(context, config);
	}

	@Override
	public ModelBase getModel() {
		return model;
	}

	@Override
	protected void fillParams(Map<String, String> params) {
		params.put("mobile", phoneNumber);
		params.put("act", actionType);
		// A delete names the address by the id it was read with.
		params.put("addressid", "del".equals(actionType) ? deliverTo.getId() : addressId);
		params.put("name", deliverTo.getName());
		params.put("phone", deliverTo.getPhone());
		params.put("province", deliverTo.getProvince());
		params.put("city", deliverTo.getCity());
		params.put("district", deliverTo.getDistrict());
		params.put("address", deliverTo.getAddressDetail());
		params.put("isdefault", deliverTo.isDefault() ? "1" : "0");
	}

	@Override
	protected String getActionName() {
		return "AddDeliverToList";
	}

	public AddDeliverToList setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
		return this;
	}

	public AddDeliverToList setDeliverTo(UserInfoData.DeliverToList deliverTo) {
		this.deliverTo = deliverTo;
		return this;
	}

	public String getActionType() {
		return actionType;
	}

	public AddDeliverToList setActionType(String actionType) {
		this.actionType = actionType;
		return this;
	}

	/** The id sent, or after an add the id the server gave the new address. */
	public String getAddressId() {
		String added = model.getJson() == null ? ""
				: model.getJson().optJSONObject("response").optJSONObject("body").optString("addressid");
		return TextUtils.isEmpty(added) ? addressId : added;
	}

	public AddDeliverToList setAddressId(String addressId) {
		this.addressId = addressId;
		return this;
	}
}
