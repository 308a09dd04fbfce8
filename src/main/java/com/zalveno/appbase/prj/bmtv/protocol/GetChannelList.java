package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

public class GetChannelList extends ProtocolBase {
    public GetChannelList(Context context, IProtocolConfig config) {
        super(context, config);
    }
}
