package com.zalveno.appbase.prj.bmtv.model;

public class GetADsData extends ModelBase {
    public static class Content extends ModelBase {
    }
}
