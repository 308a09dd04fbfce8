package com.zalveno.appbase.prj.bmtv.model;

public class GetAreaListData extends ModelBase {
    public static class Area extends ModelBase {
    }
}
