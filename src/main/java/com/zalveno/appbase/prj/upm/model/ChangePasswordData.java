/*
 * Parses a password-change reply using only the inherited code and description; success mirrors
 * the base parse.
 */
package com.zalveno.appbase.prj.upm.model;

import org.json.JSONObject;

public class ChangePasswordData extends ModelBase {

    @Override
    public boolean parseJson(JSONObject json) {
        if (super.parseJson(json)) {
            return true;
        }
        return false;
    }

}
