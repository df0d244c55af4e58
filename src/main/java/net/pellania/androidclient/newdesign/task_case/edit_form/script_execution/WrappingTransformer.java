/*
 * Turns a raw user script into a runnable one by loading the wrapper JavaScript asset and putting
 * the script in place of the wrapper's placeholder comment. Each call opens and reads the asset
 * again, so no wrapper text is kept between calls.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution;

import android.content.res.AssetManager;

import com.google.api.client.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;

import net.pellania.androidclient.common.StringOutputStream;
import net.pellania.androidclient.common._L;
import net.pellania.common.NonNullFunction;

public class WrappingTransformer implements NonNullFunction<String, String> {
    private static final String TAG = WrappingTransformer.class.getSimpleName();

    public static final String WRAPPER_ASSET_FILENAME = "UserScriptWrapper.js";
    /**
     * String.replace swaps every occurrence of this marker. If the asset lacks the marker, the
     * wrapper comes back unchanged and the raw script is dropped.
     */
    public static final String WRAPPER_ASSET_USERSCRIPT_PLACEHOLDER = "/*PLACE RAW USER SCRIPT HERE*/";

    private final AssetManager mAssetManager;

    public WrappingTransformer(AssetManager assetManager) {
        mAssetManager = assetManager;
    }

    @Override
    public String apply(String rawScript) {
        String wrappedScript = "";

        // Try-with-resources closes both streams, even when the copy throws.
        try (InputStream is = mAssetManager.open(WRAPPER_ASSET_FILENAME);
             StringOutputStream sos = new StringOutputStream()) {
            IOUtils.copy(is, sos, true);
            wrappedScript = sos.toString()
                    .replace(WRAPPER_ASSET_USERSCRIPT_PLACEHOLDER, rawScript);
        } catch (IOException e) {
            _L.e(TAG, e, "Error while preparing wrapped script");
            // On a read failure the caller gets an empty string, never null.
            return wrappedScript;
        }

        return wrappedScript;
    }
}
