package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

public class GetAddressQrCode extends ProtocolBase {
    public GetAddressQrCode(Context context, IProtocolConfig config) {
        super(context, config);
    }
}
