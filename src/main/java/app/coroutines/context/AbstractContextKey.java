/*
 * Ties a derived key to a base key and lets callers test whether an element belongs to this key's
 * element type. The test depends on the kind of the ContinuationInterceptorKey passed as
 * keyFactory.
 */
package app.coroutines.context;

import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractContextKey implements ContextKey {
    public final KeyFactory keyFactory;
    public final ContextKey topKey;

    public AbstractContextKey(ContextKey baseKey, ContinuationInterceptorKey keyFactory) {
        Intrinsics.checkNotNullParameter(baseKey, "baseKey");
        this.keyFactory = keyFactory;
        // Taking the base key's own topKey flattens chains of keys, so topKey is never itself an
        // AbstractContextKey.
        this.topKey = baseKey instanceof AbstractContextKey ? ((AbstractContextKey) baseKey).topKey : baseKey;
    }

    // Returns the element as this key's element type, or null if it is not one.
    public final ContinuationInterceptorElement tryCast(ContextElement element) {
        Intrinsics.checkNotNullParameter(element, "element");
        // keyFactory is cast to ContinuationInterceptorKey. Kind 0 accepts a
        // ContinuationInterceptorElement, and every other kind accepts a ContinuationElement.
        switch (((ContinuationInterceptorKey) keyFactory).kind) {
            case 0:
                if (element instanceof ContinuationInterceptorElement) {
                    return (ContinuationInterceptorElement) element;
                }
                break;
            default:
                if (element instanceof ContinuationElement) {
                    return (ContinuationElement) element;
                }
                break;
        }
        return null;
    }
}
