/*
 * Tests the context operations. plus replaces an element that has the same key and keeps the
 * interceptor as the outermost element. get and minusKey look up and remove by key. Combined
 * contexts compare equal regardless of order, and tryCast filters elements by the key's kind.
 * Named elements print their names, so the toString checks show the element order.
 */
package app.coroutines.context;

import static org.junit.Assert.*;

import org.junit.Test;

public class CoroutineContextTest {
    /**
     * Anonymous classes make three distinct keys, each one its own instance.
     */
    private static final ContextKey KEY_A = new ContextKey() {};
    private static final ContextKey KEY_B = new ContextKey() {};
    private static final ContextKey KEY_C = new ContextKey() {};

    /** Element that prints as its name. */
    static class Named extends AbstractContextElement {
        private final String name;

        Named(ContextKey key, String name) {
            super(key);
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Stored under InterceptorKey.INSTANCE, so plus treats it as the interceptor.
     */
    static final class Interceptor extends Named implements ContextInterceptor {
        Interceptor() {
            super(InterceptorKey.INSTANCE, "I");
        }
    }

    /**
     * These two share KEY_A and differ only in the interface they implement, so tryCast's result
     * depends on that interface alone.
     */
    static final class InterceptorElement extends Named implements ContinuationInterceptorElement {
        InterceptorElement() {
            super(KEY_A, "IE");
        }
    }

    static final class Continuation extends Named implements ContinuationElement {
        Continuation() {
            super(KEY_A, "CE");
        }
    }

    private final Named a = new Named(KEY_A, "A");
    private final Named b = new Named(KEY_B, "B");
    private final Named c = new Named(KEY_C, "C");

    @Test
    public void plusReplacesSameKeyAndKeepsInterceptorOutermost() {
        Named a2 = new Named(KEY_A, "A2");
        assertSame(a2, a.plus(a2));
        assertSame(a, a.plus(EmptyCoroutineContext.INSTANCE));
        // The context added on the right wins: its A2 replaces A, giving [A2, B].
        assertEquals("[A2, B]", a.plus(new CombinedContext(b, a2)).toString());

        Interceptor i = new Interceptor();
        // A CombinedContext's element is its outermost entry and prints last; the interceptor ends
        // up there even though it was the receiver of plus.
        CombinedContext withI = (CombinedContext) i.plus(a);
        assertSame(i, withI.element);
        assertEquals("[A, I]", withI.toString());
        CombinedContext withAll = (CombinedContext) i.plus(new CombinedContext(b, a));
        assertSame(i, withAll.element);
        assertEquals("[A, B, I]", withAll.toString());
        assertSame(i, withAll.get(InterceptorKey.INSTANCE));
    }

    @Test
    public void getFindsElementByKey() {
        CoroutineContext ab = a.plus(b);
        assertSame(a, ab.get(KEY_A));
        assertSame(b, ab.get(KEY_B));
        assertNull(ab.get(KEY_C));
        assertSame(a, a.get(KEY_A));
        assertNull(a.get(KEY_B));
        // A null key is not treated as a miss: get throws NullPointerException.
        assertThrows(NullPointerException.class, () -> ab.get(null));
    }

    @Test
    public void minusKeyShrinksToElementThenEmpty() {
        // Built inside out, this prints [A, B, C]; removing B from the middle keeps the others in
        // order.
        CoroutineContext abc = new CombinedContext(c, new CombinedContext(b, a));
        assertEquals("[A, C]", abc.minusKey(KEY_B).toString());
        // Removing an absent key returns the same instance.
        assertSame(abc, abc.minusKey(InterceptorKey.INSTANCE));
        CoroutineContext ab = a.plus(b);
        // Once one element is left, minusKey returns that element itself, and removing the last
        // one gives the empty singleton.
        assertSame(b, ab.minusKey(KEY_A));
        assertSame(a, ab.minusKey(KEY_B));
        assertSame(EmptyCoroutineContext.INSTANCE, ab.minusKey(KEY_A).minusKey(KEY_B));
    }

    @Test
    public void equalsHashCodeAndToString() {
        CombinedContext ab = new CombinedContext(b, a);
        CombinedContext ba = new CombinedContext(a, b);
        // Order does not matter: [A, B] and [B, A] are equal and have equal hash codes.
        assertEquals(ab, ba);
        assertEquals(ab.hashCode(), ba.hashCode());
        assertNotEquals(ab, new CombinedContext(c, a));
        // Contexts of different sizes are unequal in both directions, so equals stays symmetric.
        assertNotEquals(ab, new CombinedContext(c, ab));
        assertNotEquals(new CombinedContext(c, ab), ab);
        assertEquals("[A, B]", a.plus(b).toString());
    }

    @Test
    public void tryCastByKind() {
        AbstractContextKey kind0 = new AbstractContextKey(KEY_A, new ContinuationInterceptorKey(0)) {};
        // kind1 is built on kind0, yet topKey still reaches through to KEY_A.
        AbstractContextKey kind1 = new AbstractContextKey(kind0, new ContinuationInterceptorKey(1)) {};
        assertSame(KEY_A, kind1.topKey);
        InterceptorElement ie = new InterceptorElement();
        Continuation ce = new Continuation();
        // Kind 0 accepts any ContinuationInterceptorElement, including the ContinuationElement
        // subtype. Kind 1 accepts only ContinuationElement. Neither accepts a plain element; each
        // returns null instead.
        assertSame(ie, kind0.tryCast(ie));
        assertSame(ce, kind0.tryCast(ce));
        assertSame(ce, kind1.tryCast(ce));
        assertNull(kind1.tryCast(ie));
        assertNull(kind0.tryCast(a));
    }
}
