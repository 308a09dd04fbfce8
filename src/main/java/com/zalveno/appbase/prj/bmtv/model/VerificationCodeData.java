package com.zalveno.appbase.prj.bmtv.model;

/**
 * Only the envelope is read; the body stays in getJson().
 */
public class VerificationCodeData extends ModelBase {
}
