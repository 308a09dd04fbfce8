package com.zalveno.appbase.prj.bmtv.model;

public class GetContentDetailData extends ModelBase {
    public static class Content extends ModelBase {
    }
}
