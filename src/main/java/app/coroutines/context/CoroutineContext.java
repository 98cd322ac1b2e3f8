/*
 * A keyed collection of context elements that can be folded over, searched by key, and returned
 * without a given key.
 */
package app.coroutines.context;

public interface CoroutineContext {
    <R> R fold(R initial, CoroutineOperation operation);

    <E extends ContextElement> E get(ContextKey key);

    CoroutineContext minusKey(ContextKey key);
}
