/*
 * Carries the outcome of a server call: the HTTP code, status text, cookies and server errors. Its
 * JSON methods do nothing, so writing it emits no output and reading it leaves every field
 * unchanged.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

import okhttp3.Cookie;

public class BaseResult extends BaseData
{
    public int rc = 0;
    public String statusText = null;
    public List<Cookie> cookies = null;
    public ServerError error = null;
    public ArrayList<ServerError> errors = new ArrayList<>();

    @Override
    public String toString() {
        return "BaseResult{" +
                rc +
                ":'" + statusText + '\'' +
                ", cs=" + cookies +
                '}';
    }

    public BaseResult() {
    }

    @Override
    public void writeJson(JsonGenerator g, CacheController cc) throws IOException {
    }

    @Override
    public void readJson(JsonParser jp, AccountKey accountKey, CacheController cc) throws IOException {
    }

    public boolean isHttpOK() {
        // True only for exactly 200; any other 2xx code counts as not OK.
        return rc == HttpURLConnection.HTTP_OK;
    }

    public String getErrorMessage() {
        // The message is toString, so it shows rc, statusText and cookies but not error or errors.
        return toString();
    }
}
