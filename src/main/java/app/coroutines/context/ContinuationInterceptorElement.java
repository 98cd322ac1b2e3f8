package app.coroutines.context;

/**
 * Context element accepted by a kind 0 ContinuationInterceptorKey.
 */
public interface ContinuationInterceptorElement extends ContextElement {
}
