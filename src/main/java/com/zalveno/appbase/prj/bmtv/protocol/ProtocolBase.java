package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

import com.zalveno.appbase.prj.Protocol;
import com.zalveno.appbase.prj.bmtv.model.ModelBase;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the bmtv protocols: a GET of config.getBaseUrl() + getPathSuffix() with the query
 * action=&lt;action name&gt;&amp;appkey=..&amp;tvid=.. and the protocol's own parameters (null values
 * left out). The answer is a JSON object in the response/header/result/body envelope; code 0 is
 * success (other codes, e.g. 1601/1602 for content taken down, are failures).
 */
public abstract class ProtocolBase extends Protocol {

    private IProtocolConfig config;

    public ProtocolBase(Context context, IProtocolConfig config) {
        super(context);
        this.config = config;
    }

    public ProtocolBase(ProtocolBase src) {
        super(src);
        this.config = src.config;
    }

    protected IProtocolConfig getConfig() {
        return config;
    }

    /** The action's own parameters. */
    protected void fillParams(Map<String, String> params) {
    }

    protected abstract String getActionName();

    /** Appended to the base URL before the query. */
    protected String getPathSuffix() {
        return "";
    }

    /** Same as setCacheEnabled. */
    public ProtocolBase setUseCache(boolean useCache) {
        setCacheEnabled(useCache);
        return this;
    }

    @Override
    public String getUrl() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("action", getActionName());
        params.put("appkey", config.getAppKey());
        params.put("tvid", config.getTvid());
        fillParams(params);
        String base = config.getBaseUrl() + getPathSuffix();
        StringBuilder url = new StringBuilder(base).append(base.contains("?") ? '&' : '?');
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    url.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return url.substring(0, url.length() - 1);
    }

    @Override
    public String getCacheKey() {
        return getUrl();
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public byte[] getBody() {
        return null;
    }

    @Override
    public int getParseType() {
        return 0;
    }

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && ((ModelBase) getModel()).getCode() == 0;
    }
}
