package com.zalveno.appbase.prj.bmtv.model;

public class GetChannelListData extends ModelBase {
}
