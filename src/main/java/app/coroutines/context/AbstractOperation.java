package app.coroutines.context;

/**
 * Base class for fold operations.
 */
public abstract class AbstractOperation {
}
