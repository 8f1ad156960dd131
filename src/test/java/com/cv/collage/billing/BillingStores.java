package com.cv.collage.billing;

/** Lets tests put another store behind the billing stand-in: only tests make billing paid. */
public class BillingStores {
    public static IabHelper.Store get() {
        return IabHelper.store;
    }

    public static void set(IabHelper.Store store) {
        IabHelper.store = store;
    }
}
