package com.zalveno.appbase.prj.bmtv.model;

/**
 * The answer to ReportStatus; only the envelope is read.
 */
public class ReportStatusData extends ModelBase {

    /** What was done with the content; toString is sent as oper_type. */
    public enum OperType {
        PLAY, FAVORITE, ORDER
    }
}
