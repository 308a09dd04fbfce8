/*
 * Base for asynchronous requests. start records the start time, decides whether the response may
 * be cached, and hands off to the request base with a handler. When the reply arrives,
 * parseNetworkResponse overwrites the cache lifetimes with getCacheExpiry. parseResponse then
 * converts the body according to getParseType into the model from getModel and sets the flag that
 * isSuccess reports. Subclasses supply the model, URL and parse type, and for caching a non-empty
 * cache key and a positive expiry; the defaults here leave caching off. The tag carries caller
 * data untouched through the request.
 */
package com.zalveno.appbase.prj;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.zalveno.appbase.IModel;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.cache.ICacheable;
import com.zalveno.appbase.utils.Log;
import com.zalveno.appbase.volley.AppBaseReq;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 协议模块
 *
 * <pre>
 * 异步获取数据
 * 不同返回类型转换
 * 支持缓存设置
 * </pre>
 *
 */
public abstract class Protocol extends AppBaseReq implements IProtocol,
        ICacheable {

    public Protocol(Context context) {
        super(context);
        this.context = context;
    }
    
    /**
     * Copies the tag, context, success flag and cache switch. The start time is not copied, and
     * start sets it again anyway.
     */
    public Protocol(Protocol src) {
        super(src.context);
        this.tag = src.tag;
        this.context = src.context;
        this.success = src.success;
        this.cacheEnabled = src.cacheEnabled;
    }

    @Override
    public String getRequestKey() {
        // The request key is the cache key, so with the default null cache key this also returns
        // null.
        return getCacheKey();
    }

    @Override
    public Object getTag() {
        return tag;
    }

    /**
     * 解析网络响应
     *
     * @param response
     */
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Response<String> networResponse = super.parseNetworkResponse(response);
        // Volley compares ttl and softTtl with the current time in milliseconds, so the value from
        // getCacheExpiry serves as the moment both expire. The entry is null when the base did not
        // build one.
        if (networResponse.cacheEntry != null) { // 设置缓存过期时间
            networResponse.cacheEntry.softTtl = networResponse.cacheEntry.ttl = getCacheExpiry();
        }
        return networResponse;
    }

    @Override
    public int statusCode() {
        return getStatusCode();
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public void parseResponse(String response) {
        Log.error("Response", String.format("time cost:%dms, %s", System.currentTimeMillis()
                - requestStartTime, response));
        // Reset first, so a repeated response never keeps an earlier success. A null model, an
        // unknown parse type and a conversion exception each leave it false.
        success = false;
        IModel model = getModel();
        if (model == null) {
            return;
        }
        // setResponseText is package-private, so only models extending Model here receive the raw
        // body.
        if (model instanceof Model) {
            ((Model) model).setResponseText(response);
        }
        // 数据转换 (0: JSON对象, 1: XML, 2: JSON数组)
        int parseType = getParseType();
        // For example, parse type 2 turns "[1,2]" into a JSONArray, and success becomes whatever
        // parseJsonArray returns, which is false in Model's default.
        switch (parseType) {
            case 1:
                try {
                    XMLHelper xml = toXml(response);
                    success = model.parseXml(xml);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    success = false;
                }
                break;
            case 0:
                try {
                    JSONObject json = toJsonObject(response);
                    success = model.parseJson(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                    success = false;
                }
                break;
            case 2:
                try {
                    JSONArray json = toJsonArray(response);
                    success = model.parseJsonArray(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                    success = false;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getCacheKey() {
        return null;
    }

    /**
     * 转换数据为json对象
     *
     * @param data
     * @throws JSONException
     */
    public JSONObject toJsonObject(String data) throws JSONException {
        return new JSONObject(data);
    }

    /**
     * 转换数据为json数组
     *
     * @param data
     * @throws JSONException
     */
    public JSONArray toJsonArray(String data) throws JSONException {
        return new JSONArray(data);
    }

    /**
     * 转换数据为XmlHepler
     *
     * @param data
     * @throws XmlPullParserException
     */
    public XMLHelper toXml(String data) throws XmlPullParserException {
        return new XMLHelper(data);
    }

    @Override
    public void start(Handler handler) {
        requestStartTime = System.currentTimeMillis();
        // All three conditions must hold. With the default null key or the default expiry of -1,
        // the response is never cached, whatever setCacheEnabled was given.
        boolean enableCache = cacheEnabled && !TextUtils.isEmpty(getCacheKey())
                && 0 < getCacheExpiry();
        setShouldCache(enableCache);
        super.start(handler);
    }

    @Override
    public long getCacheExpiry() {
        return -1;
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }

    /**
     * 获取应用程序context对象
     */
    public Context getContext() {
        return context;
    }

    /**
     * Cancels the pending request and drops the context, so getContext returns null afterwards.
     */
    public void release() {
        cancel();
        context = null;
    }

    /**
     * 缓存数据是否可用
     *
     * @param cacheEnabled
     */
    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * Returns this so that construction, setTag and start can be chained.
     */
    public Protocol setTag(Object tag){
        this.tag = tag;
        return this;
    }

    private Object tag = null;
    private Context context = null;
    private boolean success = false;
    private boolean cacheEnabled = true;
    /**
     * Set by start and read in parseResponse only for the elapsed time in the log line.
     */
    private long requestStartTime = 0;
}
