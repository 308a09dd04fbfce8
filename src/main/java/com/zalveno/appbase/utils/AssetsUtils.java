/*
 * Empty class with no members; it declares only the type.
 */
package com.zalveno.appbase.utils;

public class AssetsUtils {
}
