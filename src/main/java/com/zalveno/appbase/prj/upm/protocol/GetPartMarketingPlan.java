/*
 * Requests a limited number of marketing plans from the base URL plus /p. The body has the same TV
 * id and site id as the full-plan request, plus topNum, and uses its own command code.
 */
package com.zalveno.appbase.prj.upm.protocol;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.prj.upm.model.MarketingPlanData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GetPartMarketingPlan
 * 获取运营计划，此接口是获取前一定数量的运营计划
 *
 */
public class GetPartMarketingPlan extends ProtocolBase {
    private MarketingPlanData data;
    private int topNum;

    protected GetPartMarketingPlan() {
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
        return "1104023";
    }

    protected void putParams(JSONObject root) {
        try {
            root.put("tvId", config.getTvId());
            root.put("siteId", config.getSiteId());
            // topNum is an int, so it is written as a JSON number that tells the service how many
            // plans to return.
            root.put("topNum", topNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getUrl() {
        return config.getBaseUrl() + "/p";
    }

    //endregion
}
