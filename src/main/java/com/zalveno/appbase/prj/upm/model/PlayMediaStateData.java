package com.zalveno.appbase.prj.upm.model;

/** PlayMediaState's answer: only its code and description are read. */
public class PlayMediaStateData extends ModelBase {
}
