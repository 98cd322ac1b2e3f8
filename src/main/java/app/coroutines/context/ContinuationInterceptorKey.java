/*
 * Holds the kind that decides which element interface a key's tryCast accepts: kind 0 or any other
 * value.
 */
package app.coroutines.context;

/**
 * Key factory whose kind selects the element type AbstractContextKey.tryCast accepts.
 */
public final class ContinuationInterceptorKey implements KeyFactory {
    public final int kind;

    public ContinuationInterceptorKey(int kind) {
        this.kind = kind;
    }
}
