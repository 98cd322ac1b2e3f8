package androidx.lifecycle;

import app.coroutines.context.ContextKey;

/**
 * Key of the context interceptor.
 */
public final class q0_2 implements ContextKey {
    public static final q0_2 h = new q0_2();

    private q0_2() {
    }
}
