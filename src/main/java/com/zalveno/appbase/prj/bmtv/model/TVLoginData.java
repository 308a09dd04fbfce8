package com.zalveno.appbase.prj.bmtv.model;

public class TVLoginData extends ModelBase {
}
