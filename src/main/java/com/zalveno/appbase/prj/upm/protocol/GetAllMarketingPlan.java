/*
 * Requests the whole marketing plan from the base URL plus /p. The Msg header carries this class's
 * command code, and the JSON body carries only the configured TV id and site id.
 */
package com.zalveno.appbase.prj.upm.protocol;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.prj.upm.model.MarketingPlanData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GetAllMarketingPlan
 * 获取运营计划，得到整个运营计划内容
 *
 */
public class GetAllMarketingPlan extends ProtocolBase{
    private MarketingPlanData data;

    protected GetAllMarketingPlan() {
        super(null, null);
    }

    //region IModelFactory
    @Override
    public IModel getModel() {
        return data;
    }

    //endregion

    //region ProtocolBase

    protected String getCommandCode() {
        return "1104022";
    }

    /**
     * Both values come from the shared IUpmProtocolConfig, so this request needs no per-call setup
     * before getBody runs.
     */
    protected void putParams(JSONObject root){
        try {
            root.put("tvId", config.getTvId());
            root.put("siteId", config.getSiteId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return config.getBaseUrl() + "/p";
    }

    //endregion
}
