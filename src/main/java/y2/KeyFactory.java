package y2;

/**
 * Marker for the factory held by a context key.
 */
public interface KeyFactory {
}
