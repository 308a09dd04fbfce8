package com.zalveno.appbase.prj.bmtv.model;

public class VerifyMobileNumberData extends ModelBase {
}
