package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

public class GetSaleQRCode extends ProtocolBase {
    public GetSaleQRCode(Context context, IProtocolConfig config) {
        super(context, config);
    }
}
