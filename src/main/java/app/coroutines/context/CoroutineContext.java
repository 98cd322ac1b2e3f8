package app.coroutines.context;

import y2.CoroutineOperation;

/**
 * A set of elements, at most one per ContextKey, combined through fold.
 */
public interface CoroutineContext {
    Object fold(Object initial, CoroutineOperation operation);

    ContextElement get(ContextKey key);

    CoroutineContext minusKey(ContextKey key);
}
