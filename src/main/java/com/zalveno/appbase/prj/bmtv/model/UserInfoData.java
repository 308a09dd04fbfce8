package com.zalveno.appbase.prj.bmtv.model;

public class UserInfoData extends ModelBase {
    public static class DeliverToList extends ModelBase {
    }
}
