package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

public class GetContentDetail extends ProtocolBase {
    public GetContentDetail(Context context, IProtocolConfig config) {
        super(context, config);
    }
}
