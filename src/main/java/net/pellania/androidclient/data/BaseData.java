/*
 * Base class for objects that convert to and from JSON with Jackson's streaming API. Subclasses
 * implement the stream-level writeJson and readJson, and the overloads here wrap them so they work
 * on a file, a String or a returned string. The forServer overload ignores its flag by default.
 * Stream-level readJson expects the parser to sit on the object's first token, which is why each
 * reading wrapper calls nextToken before it delegates.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.GeneralSecurityException;

import net.pellania.androidclient.P;
import net.pellania.androidclient.common.StringOutputStream;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public abstract class BaseData
{
    protected static final String TAG = "DataParser";

    /**
     * Set to the same fixed string for every instance.
     */
    public String __type;

    public BaseData() {
        __type = "BaseData:#Pellania.ClientService.JsonClasses";
    }

    /**
     * Only types stored in a file of their own override this; the default logs and returns null,
     * so callers must handle null.
     */
    public File getFile(File baseCacheDirectory) {
        _L.e(TAG, "getFile: attempt to get file path from data, which are stored in other objects");
        return null;
    }

    public abstract void writeJson(JsonGenerator g, CacheController cc) throws IOException;
    public void writeJson(JsonGenerator g, boolean forServer, CacheController cc) throws IOException {
        writeJson(g, cc);
    }
    public void writeJson(File f, CacheController cc) throws IOException, GeneralSecurityException {
        JsonFactory factory = P.getAppComponentStatic().jf();
        // The generator wraps the writer, so closing it also flushes and closes the file, even
        // if writeJson throws.
        JsonGenerator g = factory.createGenerator(new FileWriter(f));
        try {
            writeJson(g, cc);
        } finally {
            g.close();
        }
    }

    public abstract void readJson(JsonParser jp, AccountKey accountKey, CacheController cc) throws IOException;
    public void readJson(File f, AccountKey accountKey, CacheController cc) throws IOException, GeneralSecurityException {
        // Uses the app's shared JsonFactory.
        JsonFactory factory = P.getAppComponentStatic().jf();
        JsonParser jp = factory.createParser(f);
        try {
            jp.nextToken();
            readJson(jp, accountKey, cc);
        } finally {
            jp.close();
        }
    }
    public void readJson(String json, AccountKey accountKey, CacheController cc) throws IOException {
        // Builds its own JsonFactory instead of using the app's shared one.
        JsonFactory factory = new JsonFactory();
        JsonParser jp = factory.createJsonParser(json);
        jp.nextToken();
        readJson(jp, accountKey, cc);
        jp.close();
    }

    public String getJsonString(CacheController cc) {
        StringOutputStream os = new StringOutputStream();
        try {
            JsonFactory factory = P.getAppComponentStatic().jf();
            JsonGenerator g = factory.createJsonGenerator(os);
            writeJson(g, cc);
            g.close();
        } catch (Exception e) {
            // Any failure yields an empty JSON object instead of an exception or partial text.
            return "{}";
        }
        return os.toString();
    }
}
