/*
 * Ties each context element to the key under which get and minusKey find it in a context.
 */
package app.coroutines.context;

/**
 * An element of a context, identified by its key. Each element is itself a context holding only
 * itself, so get, fold and minusKey come from CoroutineContext.
 */
public interface ContextElement extends CoroutineContext {
    ContextKey getKey();
}
