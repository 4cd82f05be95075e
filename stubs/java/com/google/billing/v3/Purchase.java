/* Stand-in for the Play billing helper's purchase (billing; not rebuilt). */
package com.google.billing.v3;

public class c {
    private final String itemType;
    private final String sku;
    private final String token;
    private final String receipt;
    private final String signature;

    c(String itemType, String sku, String token, String receipt, String signature) {
        this.itemType = itemType;
        this.sku = sku;
        this.token = token;
        this.receipt = receipt;
        this.signature = signature;
    }

    public String a() {
        return itemType;
    }

    public String b() {
        return token;
    }

    public String c() {
        return sku;
    }

    public String e() {
        return receipt;
    }

    public String f() {
        return signature;
    }

    @Override
    public String toString() {
        return receipt;
    }
}
