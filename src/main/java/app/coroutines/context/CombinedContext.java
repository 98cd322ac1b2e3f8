/*
 * Stores a context as a left-leaning chain in which each node holds one element and a left part
 * that is either another node or a lone element. Lookups walk from the outermost node leftward,
 * and fold visits the innermost element first. Removal rebuilds only the nodes in front of the
 * removed one and shares the untouched remainder. Equality ignores order and compares elements by
 * key.
 */
package app.coroutines.context;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class CombinedContext implements CoroutineContext, Serializable {
    /**
     * The rest of the context. minusKey and mergeContexts never put EmptyCoroutineContext here;
     * they return the single element instead.
     */
    public final CoroutineContext left;
    public final ContextElement element;

    public CombinedContext(ContextElement element, CoroutineContext left) {
        Intrinsics.checkNotNullParameter(left, "left");
        Intrinsics.checkNotNullParameter(element, "element");
        this.left = left;
        this.element = element;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof CombinedContext) {
                CombinedContext other = (CombinedContext) obj;
                // Counting starts at 2 because the first node holds one element and the chain ends
                // in a lone element. Each further node adds one, so a chain of three nodes counts
                // 4.
                int otherSize = 2;
                CombinedContext otherCursor = other;
                while (true) {
                    CoroutineContext nextOther = otherCursor.left;
                    if (nextOther instanceof CombinedContext) {
                        otherCursor = (CombinedContext) nextOther;
                    } else {
                        otherCursor = null;
                    }
                    if (otherCursor == null) {
                        break;
                    }
                    otherSize++;
                }
                CombinedContext thisCursor = this;
                int thisSize = 2;
                while (true) {
                    CoroutineContext nextThis = thisCursor.left;
                    if (nextThis instanceof CombinedContext) {
                        thisCursor = (CombinedContext) nextThis;
                    } else {
                        thisCursor = null;
                    }
                    if (thisCursor == null) {
                        break;
                    }
                    thisSize++;
                }
                // Different sizes settle the result at once. With equal sizes and each key present
                // once, finding every element of this chain in other proves both hold the same
                // set.
                if (otherSize != thisSize) {
                    return false;
                }
                CombinedContext node = this;
                boolean matched;
                while (true) {
                    ContextElement element = node.element;
                    if (!Intrinsics.areEqual(other.get(element.getKey()), element)) {
                        matched = false;
                        break;
                    }
                    CoroutineContext nextNode = node.left;
                    if (!(nextNode instanceof CombinedContext)) {
                        // The innermost left part is not a CombinedContext, so it is treated as a
                        // single element and checked the same way.
                        ContextElement last = (ContextElement) nextNode;
                        matched = Intrinsics.areEqual(other.get(last.getKey()), last);
                        break;
                    }
                    node = (CombinedContext) nextNode;
                }
                if (matched) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public final Object fold(Object initial, CoroutineOperation operation) {
        // Folding the left part before this element makes the innermost element go in first. For a
        // chain built from A, then B, then C, toString yields [A, B, C].
        Object acc = this.left.fold(initial, operation);
        ContextElement element = this.element;
        return ((ContextFoldOperation) operation).apply(acc, element);
    }

    @Override
    public final ContextElement get(ContextKey key) {
        Intrinsics.checkNotNullParameter(key, "key");
        CombinedContext cursor = this;
        while (true) {
            // An element's get returns itself only when its key matches, so the match nearest the
            // outside is returned.
            ContextElement found = cursor.element.get(key);
            if (found != null) {
                return found;
            }
            CoroutineContext next = cursor.left;
            if (!(next instanceof CombinedContext)) {
                // The innermost left part answers for itself and returns null when nothing
                // matched.
                return next.get(key);
            }
            cursor = (CombinedContext) next;
        }
    }

    @Override
    public final int hashCode() {
        // Summing the element hashes makes the result independent of order, in line with equals.
        int hashCode = this.left.hashCode();
        return this.element.hashCode() + hashCode;
    }

    @Override
    public final CoroutineContext minusKey(ContextKey key) {
        Intrinsics.checkNotNullParameter(key, "key");
        ContextElement element = this.element;
        CoroutineContext context = element;
        ContextElement found = context.get(key);
        CoroutineContext leftContext = this.left;
        // The element is dropped by returning the left part as it is. This relies on each key
        // appearing only once in the chain, which mergeContexts keeps.
        if (found != null) {
            return leftContext;
        }
        CoroutineContext newLeft = leftContext.minusKey(key);
        // Getting the same reference back means the key was absent, so this node is reused instead
        // of being copied.
        if (newLeft == leftContext) {
            return this;
        }
        if (newLeft == EmptyCoroutineContext.INSTANCE) {
            // Nothing is left besides this element, so it stands alone rather than being wrapped
            // around an empty left part.
            return context;
        }
        return new CombinedContext(element, newLeft);
    }

    @Override
    public final String toString() {
        return "[" + (String) fold("", ContextFoldOperation.toStringFold) + "]";
    }
}
