package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

public class GetAreaList extends ProtocolBase {
    public GetAreaList(Context context, IProtocolConfig config) {
        super(context, config);
    }
}
