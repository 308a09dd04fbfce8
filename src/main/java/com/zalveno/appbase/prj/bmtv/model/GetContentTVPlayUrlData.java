package com.zalveno.appbase.prj.bmtv.model;

public class GetContentTVPlayUrlData extends ModelBase {
}
