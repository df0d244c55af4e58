/*
 * Decodes a JSON preference value holding two parallel arrays, account ids and data strings, into
 * id-to-string pairs, returned either as an ordered list or as a map. parsePreferenceStringAsMap
 * delegates to parsePreferenceString and only reshapes its result. Both return null for a null
 * input, a top level that is not an object, a missing array or a read failure.
 */
package net.pellania.androidclient.prefs.accessobjects;

import android.util.Pair;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.common._L;

public class PrefUtils {
    private static final String TAG = "PrefUtils";

    /**
     * Later pairs overwrite earlier ones with the same id, so
     * {"accountIds":[5,5],"dataStrings":["a","b"]} yields {5="b"}.
     */
    public static Map<Integer, String> parsePreferenceStringAsMap(JsonFactory jf, String presString) {
        List<Pair<Integer, String>> res = parsePreferenceString(jf, presString);
        if (res == null) {
            return null;
        }
        Map<Integer, String> resAsMap = new HashMap<>(res.size());
        for (Pair<Integer, String> pair: res) {
            resAsMap.put(pair.first, pair.second);
        }
        return resAsMap;
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public static List<Pair<Integer, String>> parsePreferenceString(JsonFactory jf, String presString) {
        if (presString == null) {
            return null;
        }
        try {
            JsonParser parser = jf.createParser(presString);
            // Moves to the first token; anything other than an opening brace, such as a bare
            // array, makes the value invalid.
            parser.nextToken();
            if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
                return null;
            }
            ArrayList<Integer> accountIds = null;
            ArrayList<String> dataStrings = null;
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String key = parser.getCurrentName();
                // Steps from the field name onto its value so the JsonHelper readers start at the
                // array itself.
                parser.nextToken();
                if ("accountIds".equals(key))
                    accountIds = JsonHelper.readIntArrayList(parser);
                else if ("dataStrings".equals(key))
                    dataStrings = JsonHelper.readStrArrayList(parser);
            }
            // Both arrays are required; an object holding only one of them is rejected as a whole.
            if (accountIds == null || dataStrings == null)
                return null;

            List<Pair<Integer, String>> resList = new ArrayList<>();
            // Pairs elements by index: accountIds [1,2] with dataStrings ["x","y"] gives (1,"x")
            // then (2,"y").
            for (int i = 0; i < accountIds.size(); ++i) {
                Integer accountId = accountIds.get(i);
                String str = dataStrings.get(i);
                resList.add(new Pair<>(accountId, str));
            }
            return resList;

        } catch (IOException ex) {
            _L.w(TAG, ex, "parsePreferenceString: exception");
            return null;
        }
    }
}
