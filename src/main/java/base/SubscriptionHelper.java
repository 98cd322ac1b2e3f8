package base;

import android.content.Context;
import android.telephony.SubscriptionManager;

import java.util.List;

import data.AppDependencies;

/**
 * The SIM subscriptions a connection is made with, and the shared app dependencies.
 */
public final class SubscriptionHelper {
    public final Context context;
    public final AppDependencies dependencies;
    public final List simInfoList;
    public final int flags;

    /**
     * Reads the active SIM list itself.
     */
    public SubscriptionHelper(Context context, AppDependencies dependencies) {
        this(context, dependencies, getSubscriptionManager(context).getActiveSubscriptionInfoList(), 0);
    }

    public SubscriptionHelper(Context context, AppDependencies dependencies, List simInfoList, int flags) {
        this.context = context;
        this.dependencies = dependencies;
        this.simInfoList = simInfoList;
        this.flags = flags;
    }

    public static SubscriptionManager getSubscriptionManager(Context context) {
        return (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
    }
}
