package z2;

/**
 * Base class for fold operations.
 */
public abstract class AbstractOperation {
}
