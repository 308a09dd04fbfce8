package com.zalveno.appbase.prj.bmtv.model;

public class GetAppBlackWhiteListData extends ModelBase {
}
