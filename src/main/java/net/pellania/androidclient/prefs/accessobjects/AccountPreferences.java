/*
 * Stores one string per account as a single JSON preference and merges it back into a list of
 * AccountInfo. Writing gathers each account's id and its string into two parallel arrays,
 * "accountIds" and "dataStrings". Reading parses those arrays, pairs them by index and updates
 * matching accounts, or appends new accounts when the subclass allows it. Subclasses choose the
 * AccountInfo field, its text form and the PreferencesManager entry. Write failures and
 * IOExceptions while reading are logged rather than passed to the caller.
 */
package net.pellania.androidclient.prefs.accessobjects;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.common.StringOutputStream;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.newdesign.account.AccountInfo;
import net.pellania.androidclient.prefs.PreferencesManager;

abstract class AccountPreferences {
    private static final String TAG = "AccountPreferences";

    /**
     * Literal text that isNull treats like a Java null, so the numeric and boolean subclasses fall
     * back to a default value for it.
     */
    private static final String NULL = "null";

    private final JsonFactory jsonFactory;

    public AccountPreferences(JsonFactory jsonFactory) {
        this.jsonFactory = jsonFactory;
    }

    /**
     * Changes destination in place. Accounts already in it stay, and only their field for this
     * store is overwritten.
     */
    public void readAllValuesInto(PreferencesManager sourceFrom, List<AccountInfo> destination) {
        parsePreferenceString(getSavedPreferencesValue(sourceFrom), destination);
    }

    public void writeAllValuesInto(List<AccountInfo> source, PreferencesManager destinationTo) {
        savePreferencesValue(destinationTo, toPreferenceString(source));
    }

    /**
     * The output must use the same two field names that parsePreferenceString looks for, otherwise
     * saved values are silently ignored on the next read.
     */
    private String toPreferenceString(List<AccountInfo> data) {
        StringOutputStream os = new StringOutputStream();
        try {
            JsonGenerator g = jsonFactory.createGenerator(os);
            g.writeStartObject();

            // The two lists are filled in the same loop, so index i in both always refers to the
            // same account.
            ArrayList<Integer> accIds = new ArrayList<>(data.size());
            ArrayList<String> values = new ArrayList<>(data.size());

            for (int i = 0; i < data.size(); ++i) {
                accIds.add(data.get(i).id);
                values.add(readFromAccountInfo(data.get(i)));
            }

            JsonHelper.writeIntArray("accountIds", accIds, g);
            JsonHelper.writeStrArray("dataStrings", values, g);
            g.writeEndObject();
            // Closing the generator flushes its buffered output into the stream, so os.toString()
            // holds the complete text only after this call.
            g.close();
        } catch (Exception e) {
            _L.w(TAG, e, "toPreferenceString: exception");
            // The fallback "{}" reads back harmlessly: the parser sees START_OBJECT and then
            // END_OBJECT, both arrays stay null, and the account list is left unchanged.
            return "{}";
        }

        return os.toString();
    }

    private void parsePreferenceString(String str, List<AccountInfo> output) {
        // Null means nothing has been saved yet, so every account keeps its current value.
        if (str == null) {
            return;
        }
        JsonParser parser = null;
        try {
            parser = jsonFactory.createParser(str);
            parser.nextToken();
            if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
                return;
            }
            ArrayList<Integer> accIds = null;
            ArrayList<String> values = null;
            // Each pass takes a field name, steps to its value and reads an array for the two
            // known names. If a name repeats, the later array replaces the earlier one.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = parser.getCurrentName();
                parser.nextToken();

                if ("accountIds".equals(fieldName)) {
                    accIds = JsonHelper.readIntArrayList(parser);
                } else if ("dataStrings".equals(fieldName)) {
                    values = JsonHelper.readStrArrayList(parser);
                }
            }

            // The merge needs both arrays. If either is missing, nothing is applied.
            if (accIds == null || values == null) {
                return;
            }

            // Ids and values are paired by position. For example, accountIds [3,7] with
            // dataStrings ["x","y"] and a list holding only account 7 sets account 7 to "y".
            // Account 3 is then appended with "x" if canAppendAccounts() is true, and dropped
            // otherwise.
            for (int i = 0; i < accIds.size(); ++i) {
                boolean found = false;
                for (int j = 0; j < output.size(); ++j) {
                    // The break means only the first list entry with a matching id is updated.
                    if (output.get(j).id == accIds.get(i)) {
                        writeToAccountInfo(values.get(i), output.get(j));
                        found = true;
                        break;
                    }
                }

                if (!found && canAppendAccounts()) {
                    AccountInfo inst = new AccountInfo(accIds.get(i));
                    writeToAccountInfo(values.get(i), inst);
                    output.add(inst);
                }
            }


        } catch (IOException e) {
            _L.w(TAG, e, "parsePreferenceString: exception");
            return;
        } finally {
            // Runs on every exit path, including the early returns, so the parser is always closed
            // once created.
            if (parser != null) {
                try {
                    parser.close();
                } catch (IOException e) {
                    _L.w(TAG, e, "parsePreferenceString: close exception");
                }
            }
        }
    }

    protected static boolean isNull(String value) {
        return value == null || NULL.equals(value);
    }

    /**
     * Converts the stored text into this store's AccountInfo field; it must accept any text that
     * readFromAccountInfo produces.
     */
    protected abstract void writeToAccountInfo(String str, AccountInfo destination);

    protected abstract String readFromAccountInfo(AccountInfo info);

    protected abstract String getSavedPreferencesValue(PreferencesManager source);

    protected abstract void savePreferencesValue(PreferencesManager destination, String newValue);

    /**
     * Returning true lets reading add an AccountInfo for each stored id missing from the list;
     * returning false discards those values.
     */
    protected abstract boolean canAppendAccounts();
}
