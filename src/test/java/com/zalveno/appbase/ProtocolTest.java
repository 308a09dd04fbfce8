package com.zalveno.appbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalveno.appbase.prj.Model;
import com.zalveno.appbase.prj.Protocol;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.StubRule;
import stub.StubServer;

/** The request layer: a protocol's answer reaches its callback as success, failure or HTTP error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProtocolTest {
    @Rule
    public StubRule stub = new StubRule();

    class Echo extends Protocol {
        final String path;
        final Model model = new Model() {
            @Override
            public boolean parseJson(JSONObject json) {
                return super.parseJson(json) && json.optBoolean("ok");
            }
        };

        Echo(String path) {
            super(RuntimeEnvironment.getApplication());
            this.path = path;
        }

        @Override public String getUrl() { return stub.server.getBaseUrl() + path; }
        @Override public Map<String, String> getHeaders() { return null; }
        @Override public Map<String, String> getParams() { return null; }
        @Override public byte[] getBody() { return null; }
        @Override public int getParseType() { return 0; }
        @Override public IModel getModel() { return model; }
    }

    private final List<String> calls = new ArrayList<>();
    private final AppBaseHandler handler = new AppBaseHandler(new IAppBaseCallback() {
        @Override public void onProtocolSucceed(IProtocol p) { calls.add("succeed"); }
        @Override public void onProtocolFailed(IProtocol p) { calls.add("failed"); }
        @Override public void onHttpFailed(IProtocol p) { calls.add("http " + p.statusCode()); }
    });

    private String run(String path) {
        calls.clear();
        new Echo(path).start(handler);
        StubRule.await(() -> !calls.isEmpty());
        return calls.get(0);
    }

    @Test
    public void answersReachTheCallbackByKind() {
        stub.server.route("echo", req -> StubServer.Reply.json(new JSONObject().put("ok", "1".equals(req.param("ok")))));
        assertEquals("succeed", run("echo?ok=1"));
        assertEquals("failed", run("echo?ok=0"));
        assertEquals("http 404", run("nothing"));
        stub.server.route("bad", req -> StubServer.Reply.text("text/plain", "not json"));
        assertEquals("failed", run("bad"));
        assertTrue(calls.size() == 1);
    }
}
