/*
 * Lets a single element act as a whole context with one entry. Lookups and removals compare the
 * given key with the element's own key, and plus merges another context into this one through the
 * shared mergeContexts fold.
 */
package app.coroutines.context;

import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractContextElement implements ContextElement {
    private final ContextKey key;

    public AbstractContextElement(ContextKey key) {
        this.key = key;
    }

    @Override
    public <R> R fold(R initial, CoroutineOperation operation) {
        Intrinsics.checkNotNullParameter(operation, "operation");
        // The operation must be a ContextFoldOperation, and it is applied once, to the initial
        // value and this element.
        return (R) ((ContextFoldOperation) operation).apply(initial, this);
    }

    @Override
    public <E extends ContextElement> E get(ContextKey key) {
        Intrinsics.checkNotNullParameter(key, "key");
        if (Intrinsics.areEqual(getKey(), key)) {
            return (E) this;
        }
        return null;
    }

    @Override
    public ContextKey getKey() {
        return key;
    }

    @Override
    public CoroutineContext minusKey(ContextKey key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return Intrinsics.areEqual(getKey(), key) ? EmptyCoroutineContext.INSTANCE : this;
    }

    public CoroutineContext plus(CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Folding the other context with this element as the starting accumulator lets the other
        // context's elements replace any with the same key. For example, A plus B with distinct
        // keys gives a CombinedContext with B outermost.
        return context == EmptyCoroutineContext.INSTANCE ? this : (CoroutineContext) context.fold(this, ContextFoldOperation.mergeContexts);
    }
}
