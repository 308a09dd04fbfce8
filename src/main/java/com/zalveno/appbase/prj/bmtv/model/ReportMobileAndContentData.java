package com.zalveno.appbase.prj.bmtv.model;

public class ReportMobileAndContentData extends ModelBase {
}
