package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

public class AddDeliverToList extends ProtocolBase {
    public AddDeliverToList(Context context, IProtocolConfig config) {
        super(context, config);
    }
}
