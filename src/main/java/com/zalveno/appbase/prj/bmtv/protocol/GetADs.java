package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

public class GetADs extends ProtocolBase {
    public GetADs(Context context, IProtocolConfig config) {
        super(context, config);
    }
}
