package com.zalveno.appbase.prj.bmtv.model;

public class ReportStatusData extends ModelBase {
    public enum OperType {A}
}
