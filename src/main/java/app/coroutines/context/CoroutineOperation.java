package app.coroutines.context;

/**
 * Marker for the operation passed to fold.
 */
public interface CoroutineOperation {
}
