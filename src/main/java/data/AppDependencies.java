/*
 * Bundles the message DAO so that screens receive the store through one object.
 */
package data;

/**
 * What the screens share: the message store.
 */
public final class AppDependencies {
    public final ResultHolder resultHolder;

    public AppDependencies(ResultHolder resultHolder) {
        this.resultHolder = resultHolder;
    }
}
