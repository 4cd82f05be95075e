/* Stand-in for the Play billing helper's product details (billing; not rebuilt). */
package com.google.billing.v3;

public class e {
    private final String sku;
    private final String price;
    private final long micros;
    private final String currency;

    e(String sku, String price, long micros, String currency) {
        this.sku = sku;
        this.price = price;
        this.micros = micros;
        this.currency = currency;
    }

    public String a() {
        return sku;
    }

    public String b() {
        return price;
    }

    public long c() {
        return micros;
    }

    public String d() {
        return currency;
    }
}
