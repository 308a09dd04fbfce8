package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

public class SearchContentList extends ProtocolBase {
    public SearchContentList(Context context, IProtocolConfig config) {
        super(context, config);
    }
}
