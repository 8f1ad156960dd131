/*
 * Empty marker classes posted on EventBus for a dismissed exit dialog and a completed purchase.
 */
package com.cv.collage.proapp;

public class ProEvents {


    public static class ExitDismissedEvent {

    }

    public static class PurchaseCompletedEvent {

    }

}
