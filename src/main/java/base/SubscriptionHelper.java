/*
 * Captures the list of active SIM subscriptions once, at construction, and exposes it as
 * simInfoList for FirstConnectConfig to describe. The list is either read from the platform's
 * SubscriptionManager or passed in. It may be null, and describeSimInfo then turns it into an
 * empty string.
 */
package base;

import android.content.Context;
import android.telephony.SubscriptionManager;

import java.util.List;

import data.AppDependencies;

/**
 * The SIM subscriptions a connection is made with. Only the SIM list is kept.
 */
public final class SubscriptionHelper {
    public final List simInfoList;

    /**
     * Reads the active SIM list itself.
     */
    public SubscriptionHelper(Context context, AppDependencies dependencies) {
        this(context, dependencies, getSubscriptionManager(context).getActiveSubscriptionInfoList(), 0);
    }

    public SubscriptionHelper(Context context, AppDependencies dependencies, List simInfoList, int flags) {
        this.simInfoList = simInfoList;
    }

    public static SubscriptionManager getSubscriptionManager(Context context) {
        return (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
    }
}
