package com.zalveno.appbase;

import android.os.Handler;

import java.util.Map;

/**
 * One request to a server and its parsed model.
 */
public interface IProtocol {
    String getUrl();

    /** 0 GET, 1 POST (Volley's methods). */
    int getHttpMethod();

    Map<String, String> getHeaders();

    Map<String, String> getParams();

    byte[] getBody();

    /** 0 JSON object, 1 XML, 2 JSON array. */
    int getParseType();

    IModel getModel();

    Object getTag();

    /** Same as getModel; several callers read the model under this name. */
    default IModel getData() {
        return getModel();
    }

    void parseResponse(String response);

    boolean isSuccess();

    int statusCode();

    String getRequestKey();

    /** Sends the request; the result reaches the handler's callback. */
    void start(Handler handler);

    /** Same as start. */
    default void execute(Handler handler) {
        start(handler);
    }

    void cancel();
}
