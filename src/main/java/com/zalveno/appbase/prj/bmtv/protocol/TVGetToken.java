package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

public class TVGetToken extends ProtocolBase {
    public TVGetToken(Context context, IProtocolConfig config) {
        super(context, config);
    }
}
