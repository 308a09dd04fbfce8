package com.zalveno.appbase.prj.bmtv.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A user's delivery addresses (body: deliverlist).
 */
public class UserInfoData extends ModelBase {

    private List<DeliverToList> deliverToList = new ArrayList<DeliverToList>();

    @Override
    public boolean parseJson(JSONObject obj) {
        if (!super.parseJson(obj)) {
            return false;
        }
        JSONArray list = obj.optJSONObject("response").optJSONObject("body").optJSONArray("deliverlist");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject json = list.optJSONObject(i);
            DeliverToList address = new DeliverToList();
            address.id = json.optString("id");
            address.name = json.optString("name");
            address.phone = json.optString("phone");
            address.province = json.optString("province");
            address.city = json.optString("city");
            address.district = json.optString("district");
            address.addressDetail = json.optString("address");
            address.isDefault = json.optBoolean("isdefault");
            deliverToList.add(address);
        }
        return true;
    }

    public List<DeliverToList> getDeliverToList() {
        return deliverToList;
    }

    /** One delivery address; passed between screens as a Serializable extra. */
    public static class DeliverToList implements Serializable {
        private String id = "";
        private String name = "";
        private String phone = "";
        private String province = "";
        private String city = "";
        private String district = "";
        private String addressDetail = "";
        private boolean isDefault;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getAddressDetail() {
            return addressDetail;
        }

        public void setAddressDetail(String addressDetail) {
            this.addressDetail = addressDetail;
        }

        public boolean isDefault() {
            return isDefault;
        }

        public void setDefault(boolean isDefault) {
            this.isDefault = isDefault;
        }
    }
}
