/*
 * Supplies the two fold steps that contexts use, and kind picks between them. One step joins
 * element strings into a comma-separated list, and the other merges elements into an accumulated
 * context. The two shared instances serve CombinedContext.toString and
 * AbstractContextElement.plus.
 */
package app.coroutines.context;

import kotlin.jvm.internal.Intrinsics;

public final class ContextFoldOperation extends AbstractOperation implements CoroutineOperation {
    public static final ContextFoldOperation toStringFold = new ContextFoldOperation(0);
    public static final ContextFoldOperation mergeContexts = new ContextFoldOperation(1);
    public final int kind;

    public ContextFoldOperation(int kind) {
        this.kind = kind;
    }

    public final Object apply(Object accumulator, Object element) {
        switch (this.kind) {
            case 0: {
                String acc = (String) accumulator;
                ContextElement ctx = (ContextElement) element;
                Intrinsics.checkNotNullParameter(acc, "acc");
                Intrinsics.checkNotNullParameter(ctx, "element");
                // The first element yields only its own text, so no leading separator appears.
                if (acc.length() == 0) {
                    return ctx.toString();
                }
                return acc + ", " + ctx;
            }
            default: {
                CoroutineContext context = (CoroutineContext) accumulator;
                ContextElement ctx = (ContextElement) element;
                Intrinsics.checkNotNullParameter(context, "acc");
                Intrinsics.checkNotNullParameter(ctx, "element");
                // Removing the incoming element's key first lets it replace an older element with
                // the same key instead of duplicating it.
                CoroutineContext remaining = context.minusKey(ctx.getKey());
                EmptyCoroutineContext empty = EmptyCoroutineContext.INSTANCE;
                if (remaining == empty) {
                    // If the accumulator held only that key, the result is the new element alone.
                    return ctx;
                }
                // Keeps the interceptor outermost so that get finds it first.
                InterceptorKey key = InterceptorKey.INSTANCE;
                ContextInterceptor interceptor = (ContextInterceptor) remaining.get(key);
                if (interceptor == null) {
                    // With no interceptor present, the new element goes outermost over the
                    // remaining context.
                    return new CombinedContext(ctx, remaining);
                }
                CoroutineContext rest = remaining.minusKey(key);
                if (rest == empty) {
                    return new CombinedContext(interceptor, ctx);
                }
                return new CombinedContext(interceptor, new CombinedContext(ctx, rest));
            }
        }
    }
}
