package com.zalveno.appbase.prj.bmtv.model;

public class GetAddressQrCodeData extends ModelBase {
}
