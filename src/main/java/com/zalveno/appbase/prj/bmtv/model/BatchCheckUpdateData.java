package com.zalveno.appbase.prj.bmtv.model;

public class BatchCheckUpdateData extends ModelBase {
}
