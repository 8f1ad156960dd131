package com.cv.collage.billing;

/** Represents an in-app billing purchase: the product the user owns. */
public class Purchase {
    String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
