package es.elralor.android.tiviworld.net.api.parser;

import java.io.InputStream;

public abstract class Parser<T> {

    protected IParserListener<T> mParseListener = null;
    /**
     * Cleared by stopParsing; a subclass stops only where it checks this flag.
     */
    protected boolean mContinue = true;

    public void setListener(IParserListener<T> listener) {
        mParseListener = listener;
    }

    public abstract void parse(InputStream is);

    public void stopParsing() {
        mContinue = false;
    }

    public interface IParserListener<T> {
        void onElementParsed(T item);
    }
}
