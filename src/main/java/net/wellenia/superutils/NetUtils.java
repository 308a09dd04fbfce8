package net.wellenia.superutils;

/**
 * The same network helpers under the name that the home screen's top bar uses.
 */
public class NetUtils extends com.zalveno.appbase.utils.NetUtils {
}
