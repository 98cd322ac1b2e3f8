package app.coroutines.context;

/**
 * The element stored under key q0_2.h, which plus keeps outermost in a combined context.
 */
public interface ContextInterceptor extends ContextElement {
}
