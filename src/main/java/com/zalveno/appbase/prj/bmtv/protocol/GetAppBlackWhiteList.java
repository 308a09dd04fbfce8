package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

public class GetAppBlackWhiteList extends ProtocolBase {
    public GetAppBlackWhiteList(Context context, IProtocolConfig config) {
        super(context, config);
    }
}
