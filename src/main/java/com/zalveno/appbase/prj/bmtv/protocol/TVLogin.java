package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

public class TVLogin extends ProtocolBase {
    public TVLogin(Context context, IProtocolConfig config) {
        super(context, config);
    }
}
