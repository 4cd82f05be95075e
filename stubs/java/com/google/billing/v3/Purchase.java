/* Stand-in for the Play billing helper's purchase (billing; not rebuilt). */
package com.google.billing.v3;

public class Purchase {
    private final String itemType;
    private final String sku;
    private final String token;
    private final String receipt;
    private final String signature;

    Purchase(String itemType, String sku, String token, String receipt, String signature) {
        this.itemType = itemType;
        this.sku = sku;
        this.token = token;
        this.receipt = receipt;
        this.signature = signature;
    }

    public String getItemType() {
        return itemType;
    }

    public String getToken() {
        return token;
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        return receipt;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * Gives only the receipt JSON, whereas the helper's Purchase prefixes it with "PurchaseInfo"
     * and the item type.
     */
    @Override
    public String toString() {
        return receipt;
    }
}
