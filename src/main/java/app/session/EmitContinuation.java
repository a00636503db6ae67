/*
 * Stores the resumed value and a label word, and re-enters AllowedResultFilter.emit with a null
 * value and itself.
 */
package app.session;

public final class EmitContinuation extends V2.c_2 {
    public Object value;
    public int labelBits;
    public final AllowedResultFilter owner;

    public EmitContinuation(AllowedResultFilter allowedResultFilter, T2.b_2 continuation) {
        super(continuation);
        this.owner = allowedResultFilter;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        // Sets the sign bit: a labelBits of 1 becomes -2147483647.
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
