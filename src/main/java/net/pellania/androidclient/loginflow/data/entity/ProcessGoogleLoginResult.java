/*
 * Holds the outcome of a Google sign-in. The nested Dao reads the server's JSON object key by key.
 * create() then combines those values with cookies taken from the HTTP response into an object
 * whose fields cannot change. readJson must run before create, because create only copies whatever
 * the Dao fields hold at that moment, which is false and 0 if nothing was read.
 */
package net.pellania.androidclient.loginflow.data.entity;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.List;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.data.BaseData;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

import okhttp3.Cookie;

public class ProcessGoogleLoginResult {

    public final int userId;
    public final boolean canLogin;
    public final boolean success;
    /**
     * These cookies are supplied by whoever calls create; they are not parsed from the JSON body.
     */
    public final List<Cookie> cookies;

    private ProcessGoogleLoginResult(int userId, boolean canLogin, boolean success, List<Cookie> cookies) {
        this.userId = userId;
        this.canLogin = canLogin;
        this.success = success;
        this.cookies = cookies;
    }

    public static class Dao extends BaseData {

        private boolean success;
        private boolean canLogin;
        private int userId;

        @Override
        public void readJson(JsonParser jsonParser, AccountKey accountKey, CacheController cacheController) throws IOException {
            // The parser must already sit on the object's opening token. Otherwise nothing is read
            // and every Dao field keeps its default.
            if(jsonParser.getCurrentToken() != JsonToken.START_OBJECT)
                return;
            while(jsonParser.nextToken() != JsonToken.END_OBJECT){
                String name = jsonParser.getCurrentName();
                // Moves from the key to its value so the getters below read the value. Keys other
                // than these three are passed to JsonHelper.skip so that the loop can carry on to
                // the next key.
                jsonParser.nextToken();
                if("success".equals(name)) success = jsonParser.getBooleanValue();
                else if("can_login".equals(name)) canLogin = jsonParser.getBooleanValue();
                else if("user_id".equals(name)) this.userId = jsonParser.getIntValue();
                else JsonHelper.skip(jsonParser);
            }
        }

        @Override
        public void writeJson(JsonGenerator jsonGenerator, CacheController cacheController) throws IOException {
            // Method body is intentionally empty (we do not use it)
        }

        public ProcessGoogleLoginResult create(List<Cookie> cookieStore){
            return new ProcessGoogleLoginResult(userId, canLogin, success, cookieStore);
        }
    }
}
