/* Stand-in for the Play billing helper's inventory (billing; not rebuilt). */
package com.google.billing.v3;

import java.util.HashMap;
import java.util.Map;

public class b {
    final Map<String, e> details = new HashMap<>();
    final Map<String, c> purchases = new HashMap<>();

    public boolean d(String sku) {
        return details.containsKey(sku);
    }

    public e a(String sku) {
        return details.get(sku);
    }

    public boolean c(String sku) {
        return purchases.containsKey(sku);
    }

    public c b(String sku) {
        return purchases.get(sku);
    }
}
