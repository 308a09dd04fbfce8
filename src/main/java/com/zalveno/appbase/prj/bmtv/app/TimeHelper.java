package com.zalveno.appbase.prj.bmtv.app;

public class TimeHelper {
}
