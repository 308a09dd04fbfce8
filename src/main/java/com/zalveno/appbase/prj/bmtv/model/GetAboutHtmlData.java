package com.zalveno.appbase.prj.bmtv.model;

public class GetAboutHtmlData extends ModelBase {
}
