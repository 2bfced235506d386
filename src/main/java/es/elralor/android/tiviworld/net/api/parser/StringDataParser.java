/*
 * Reads the whole stream into memory and hands it to the listener as a single UTF-8 string.
 */
package es.elralor.android.tiviworld.net.api.parser;

import android.util.Log;

import es.elralor.android.tiviworld.util.Toolbox;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringDataParser extends Parser<String> {

    /**
     * TAG
     */
    private static final String TAG = StringDataParser.class.getSimpleName();

    @Override
    public void parse(InputStream is) {
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // The full body is copied before mContinue is checked, so stopParsing during the copy
            // does not shorten it. It only prevents delivery.
            Toolbox.transferInputToOutput(is, os);

            if (mParseListener != null && mContinue) {
                mParseListener.onElementParsed(os.toString("UTF-8"));
            }
            if (mContinue) {
                Log.d(TAG, "Finished parsing");
            } else {
                Log.d(TAG, "Parsing interrupted");
            }
        } catch (IOException e) {
            // After an IOException the listener is not called and parse returns normally.
            Log.e(TAG, "Error while reading input stream: " + e);
        }
    }
}
