/*
 * Lets an HTTP DELETE carry a request entity, as HttpClient's plain HttpDelete cannot; getMethod
 * supplies the verb.
 */
package es.elralor.android.tiviworld.net.api;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

import java.net.URI;

/**
 * HTTP DELETE request that carries a body.
 */
public class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {

    public HttpDeleteWithBody(String url) {
        setURI(URI.create(url));
    }

    @Override
    public String getMethod() {
        return "DELETE";
    }
}
