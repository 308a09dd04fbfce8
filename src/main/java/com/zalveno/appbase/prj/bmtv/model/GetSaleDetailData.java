package com.zalveno.appbase.prj.bmtv.model;

public class GetSaleDetailData extends ModelBase {
    public static class Content extends ModelBase {
    }
}
