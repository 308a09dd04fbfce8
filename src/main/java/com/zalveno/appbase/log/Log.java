package com.zalveno.appbase.log;

import net.wellenia.tools.MyLog;

/**
 * The level-filtered logger (MyLog) under the name that appbase's Log calls.
 */
public class Log extends MyLog {
}
