package com.zalveno.appbase.prj.bmtv.model;

public class GetAppDownloadUrlData extends ModelBase {
}
