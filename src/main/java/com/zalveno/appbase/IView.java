package com.zalveno.appbase;

/**
 * Marks an object that a screen shows.
 */
public interface IView {
}
