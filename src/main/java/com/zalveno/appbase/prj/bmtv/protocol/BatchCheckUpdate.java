package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

public class BatchCheckUpdate extends ProtocolBase {
    public BatchCheckUpdate(Context context, IProtocolConfig config) {
        super(context, config);
    }
}
