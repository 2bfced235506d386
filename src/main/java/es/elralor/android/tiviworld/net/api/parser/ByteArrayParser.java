/*
 * Copies an input stream whole into one in-memory buffer and hands the bytes to the listener as a
 * single element, with no parsing. The buffer is reset before and after each run, so one instance
 * can be reused; if mContinue is cleared during the copy, nothing is delivered. Errors are logged,
 * never thrown.
 */
package es.elralor.android.tiviworld.net.api.parser;

import android.util.Log;

import es.elralor.android.tiviworld.util.Toolbox;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Parser para guardar bytes en crudo, sin parsear
 */
public class ByteArrayParser extends Parser<byte[]> {
    private static final String TAG = ByteArrayParser.class.getSimpleName();

    private static final int BUFF_SIZE = 4096;      // Longitud inicial del buffer
    private ByteArrayOutputStream byteBuffer;       // Buffer de datos
    
    /**
     * Constructor
     */
    public ByteArrayParser() {
        byteBuffer = new ByteArrayOutputStream(BUFF_SIZE);
    }

    @Override
    public void parse(InputStream is) {
        // Set before the copy so that a stop requested during the transfer is seen by the check
        // below.
        mContinue = true;
        try {
            // Comienza la copia...
            Log.d(TAG, "Initializing byte array parser...");
            // Discards bytes left by an earlier run that threw before reaching the final reset.
            byteBuffer.reset();
            Toolbox.transferInputToOutput(is, byteBuffer);

            Log.d(TAG, "Read " + byteBuffer.size() + " bytes from input stream");

            if (mParseListener != null && mContinue) { // Emite el resultado si alguien está escuchando
                mParseListener.onElementParsed(byteBuffer.toByteArray());
            }

            // Safe to clear here, because toByteArray already gave the listener its own copy.
            byteBuffer.reset();

            if (mContinue)
                Log.d(TAG, "Finished parsing");
            else
                Log.d(TAG, "Parsing interrupted");
        } catch (Exception e) {
            Log.w(TAG, "General error parsing byte array", e);
        }
    }
}
