package e3;

/**
 * Context element accepted by a ContinuationInterceptorKey of any kind other than 0.
 */
public interface ContinuationElement extends ContinuationInterceptorElement {
}
