package app.coroutines.context;

/**
 * Marker for the factory held by a context key.
 */
public interface KeyFactory {
}
