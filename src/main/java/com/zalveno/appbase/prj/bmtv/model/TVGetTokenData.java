package com.zalveno.appbase.prj.bmtv.model;

public class TVGetTokenData extends ModelBase {
}
