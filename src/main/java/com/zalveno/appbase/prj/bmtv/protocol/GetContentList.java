package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

public class GetContentList extends ProtocolListBase {
    public GetContentList(Context context, IProtocolConfig config) {
        super(context, config);
    }
}
