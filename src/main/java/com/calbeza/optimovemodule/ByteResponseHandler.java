/*
 * Captures a request's endpoint, method, response parser and completion callback, then on
 * receiving the response bytes passes all five values to LoginDelegate.handleResponse.
 */
package com.calbeza.optimovemodule;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ByteResponseHandler implements Function1 {
    public final Function1 parser;
    public final String endpoint;
    public final String method;
    public final Function0 callback;

    public ByteResponseHandler(String endpoint, String method, Function1 parser, Function0 callback) {
        this.parser = parser;
        this.endpoint = endpoint;
        this.method = method;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object obj) {
        byte[] data = (byte[]) obj;
        String endpoint = this.endpoint;
        String method = this.method;
        // Argument order differs from the constructor's: parser first, byte data last.
        return LoginDelegate.handleResponse(parser, endpoint, method, callback, data);
    }
}
