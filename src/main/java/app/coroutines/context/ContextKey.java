package app.coroutines.context;

/**
 * Marker for the keys that identify context elements.
 */
public interface ContextKey {
}
