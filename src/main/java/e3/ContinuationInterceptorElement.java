package e3;

import app.coroutines.context.ContextElement;

/**
 * Context element accepted by a kind 0 ContinuationInterceptorKey.
 */
public interface ContinuationInterceptorElement extends ContextElement {
}
