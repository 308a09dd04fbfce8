package com.zalveno.appbase.prj.bmtv.model;

public class GetHotWordsData extends ModelBase {
}
