package y2;

/**
 * Marker for the operation passed to fold.
 */
public interface CoroutineOperation {
}
