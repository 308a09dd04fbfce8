package com.zalveno.appbase.prj.bmtv.model;

public class TVRegistrationData extends ModelBase {
}
