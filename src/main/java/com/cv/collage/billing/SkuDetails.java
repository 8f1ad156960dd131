package com.cv.collage.billing;

/** Represents an in-app product's listing details: its id, its type ("inapp" or "subs") and its price. */
public class SkuDetails {
    String sku;
    String type;
    String price;

    public SkuDetails(String sku, String type, String price) {
        this.sku = sku;
        this.type = type;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    /** The formatted price, currency included. */
    public String getPrice() {
        return price;
    }
}
