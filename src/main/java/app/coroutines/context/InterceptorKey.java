/*
 * The private constructor leaves INSTANCE as the only key of this class.
 */
package app.coroutines.context;

/**
 * Key of the context interceptor.
 */
public final class InterceptorKey implements ContextKey {
    public static final InterceptorKey INSTANCE = new InterceptorKey();

    private InterceptorKey() {
    }
}
