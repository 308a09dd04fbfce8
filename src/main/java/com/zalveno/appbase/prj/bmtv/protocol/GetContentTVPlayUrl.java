package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

public class GetContentTVPlayUrl extends ProtocolBase {
    public GetContentTVPlayUrl(Context context, IProtocolConfig config) {
        super(context, config);
    }
}
