package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

public class GetAppDownloadUrl extends ProtocolBase {
    public GetAppDownloadUrl(Context context, IProtocolConfig config) {
        super(context, config);
    }
}
