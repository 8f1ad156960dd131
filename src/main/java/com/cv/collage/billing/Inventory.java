package com.cv.collage.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Represents a block of information about in-app items. */
public class Inventory {
    /**
     * Both maps are keyed by SKU, so adding a second entry for the same SKU replaces the first.
     */
    Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    Map<String, Purchase> purchaseMap = new HashMap<>();

    Inventory() {
    }

    /** Returns the purchase information for an in-app product. */
    public Purchase getPurchase(String sku) {
        // Returns null when the SKU has no purchase.
        return purchaseMap.get(sku);
    }

    /** Returns the listing details for an in-app product.  */
    public SkuDetails getSkuDetails(String sku) {
        return skuDetailsMap.get(sku);
    }

    /**
     * The order follows HashMap iteration and is unspecified.
     */
    List<String> getSkusByType(String type) {
        List<String> result = new ArrayList<>();
        for (SkuDetails details : skuDetailsMap.values()) {
            if (details.getType().equals(type)) {
                result.add(details.getSku());
            }
        }
        return result;
    }

    void addPurchase(Purchase p) {
        purchaseMap.put(p.getSku(), p);
    }

    void addSkuDetails(SkuDetails d) {
        skuDetailsMap.put(d.getSku(), d);
    }
}
