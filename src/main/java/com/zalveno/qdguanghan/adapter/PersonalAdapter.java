package com.zalveno.qdguanghan.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalveno.appbase.prj.bmtv.model.UserInfoData;
import com.zalveno.qdguanghan.activity.AddressActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's delivery addresses, one row each: name and phone, then the full address, the default
 * one marked. Clicking a row opens it in AddressActivity for editing.
 */
public class PersonalAdapter extends BaseAdapter {
    private final Context context;
    private List<UserInfoData.DeliverToList> addresses = new ArrayList<UserInfoData.DeliverToList>();

    public PersonalAdapter(Context context) {
        this.context = context;
    }

    public void setData(UserInfoData userInfo) {
        List<UserInfoData.DeliverToList> list = userInfo.getDeliverToList();
        addresses = list != null ? list : new ArrayList<UserInfoData.DeliverToList>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public UserInfoData.DeliverToList getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        final UserInfoData.DeliverToList address = getItem(position);
        StringBuilder sb = new StringBuilder();
        if (address.isDefault()) sb.append("* ");
        sb.append(address.getName()).append("  ").append(address.getPhone()).append('\n');
        for (String part : new String[]{address.getProvince(), address.getCity(), address.getDistrict()}) {
            if (!TextUtils.isEmpty(part)) sb.append(part).append(' ');
        }
        sb.append(address.getAddressDetail());
        view.setText(sb);
        view.setPadding(20, 20, 20, 20);
        view.setOnClickListener(v -> {
            Intent intent = new Intent(context, AddressActivity.class);
            intent.putExtra("address_edit", address);
            context.startActivity(intent);
        });
        return view;
    }
}
