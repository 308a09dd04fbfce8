package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

public class GetAboutHtml extends ProtocolBase {
    public GetAboutHtml(Context context, IProtocolConfig config) {
        super(context, config);
    }
}
