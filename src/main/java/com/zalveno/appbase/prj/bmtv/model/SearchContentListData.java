package com.zalveno.appbase.prj.bmtv.model;

public class SearchContentListData extends ModelBase {
}
