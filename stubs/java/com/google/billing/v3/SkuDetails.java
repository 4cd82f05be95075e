/* Stand-in for the Play billing helper's product details (billing; not rebuilt). */
package com.google.billing.v3;

public class SkuDetails {
    private final String sku;
    private final String price;
    private final long micros;
    private final String currency;

    /**
     * Builds the details from fields given directly, unlike the library, whose public constructor
     * parses a JSON string.
     */
    SkuDetails(String sku, String price, long micros, String currency) {
        this.sku = sku;
        this.price = price;
        this.micros = micros;
        this.currency = currency;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return micros;
    }

    public String getPriceCurrencyCode() {
        return currency;
    }
}
