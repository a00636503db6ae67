/*
 * Keeps the resumed result, a label word and fields for payloads, request text, key, name, flag,
 * counters, delay and a RequestContext that ApiClient.sendRequest can fill between runs.
 */
package app.session;

import app.text.TextSequence;
import java.io.Serializable;

public final class SaveContinuation extends V2.c_2 {
    public Object result;
    public int labelBits;
    public final ApiClient owner;
    public ConnectionOptions payload;
    public ConnectionOptions next;
    public TextSequence request;
    public String key;
    public String name;
    public boolean flag;
    public int count;
    public int index;
    public long delay;
    public RequestContext entry;
    public Object previous;
    public Serializable extra;

    public SaveContinuation(ApiClient apiClient, V2.c_2 continuation) {
        super(continuation);
        this.owner = apiClient;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit, then re-enters sendRequest with null, zero and 0L arguments and
        // itself; labelBits 3 becomes -2147483645.
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.sendRequest(null, null, null, null, 0, 0L, this);
    }
}
