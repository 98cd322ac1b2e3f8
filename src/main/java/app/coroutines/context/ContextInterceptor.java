package app.coroutines.context;

/**
 * The element stored under key InterceptorKey.INSTANCE, which plus keeps outermost in a combined context.
 */
public interface ContextInterceptor extends ContextElement {
}
