package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

public class GetAppDetail extends ProtocolBase {
    public GetAppDetail(Context context, IProtocolConfig config) {
        super(context, config);
    }
}
