/*
 * Gathers the data FirstConnect posts. customerId and loginCode start from the login preferences
 * FirstConnect writes, or null when none are stored, and stay writable so a screen can replace
 * them. simInfo is fixed from the helper's SIM list at construction.
 */
package connection;

import android.content.Context;
import android.content.SharedPreferences;

import base.SubscriptionHelper;
import util.AppUtils;

/**
 * What FirstConnect sends: the customer id and login code, prefilled from the stored login, and
 * the SIM description.
 */
public final class FirstConnectConfig {
    public String customerId;
    public String loginCode;
    public final String simInfo;

    public FirstConnectConfig(Context context, SubscriptionHelper helper) {
        SharedPreferences login = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        customerId = login.getString("makh", null);
        loginCode = login.getString("code", null);
        simInfo = AppUtils.describeSimInfo(helper.simInfoList);
    }
}
