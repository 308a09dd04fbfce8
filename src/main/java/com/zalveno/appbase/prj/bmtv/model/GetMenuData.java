package com.zalveno.appbase.prj.bmtv.model;

public class GetMenuData extends ModelBase {
    public static class Menu extends ModelBase {
    }
}
