package app.coroutines.context;

/**
 * Context element accepted by a ContinuationInterceptorKey of any kind other than 0.
 */
public interface ContinuationElement extends ContinuationInterceptorElement {
}
