package net.wellenia.tools;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks in the background that a host answers: an HTTP GET of the url; the callback gets true
 * for a 2xx answer.
 */
public class HostContactTask extends AsyncTask<String, Void, Boolean> {
    public interface IContactHostCallback {
        void onContactResult(boolean connected);
    }

    private final IContactHostCallback callback;

    public HostContactTask(IContactHostCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urls[0]).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setUseCaches(false);
            int code = conn.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    @Override
    protected void onPostExecute(Boolean connected) {
        callback.onContactResult(connected);
    }
}
