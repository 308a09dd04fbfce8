package com.zalveno.appbase;

/**
 * A callback handed to outside hooks (OEMManager) along with an action.
 */
public interface ICommCallback {
}
