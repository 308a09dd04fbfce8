package com.zalveno.appbase.prj.bmtv.model;

public class VerificationCodeData extends ModelBase {
}
