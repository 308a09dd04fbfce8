package com.zalveno.appbase.prj.upm.model;

/** CheckOrderState's answer: only its code and description are read. */
public class CheckOrderStateData extends ModelBase {
}
