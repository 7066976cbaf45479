package com.telveria.amazonInAppPurchasing;

/**
 * Single-constant enum; fromSku matches only adRemove.
 */
public enum MySku {

    adRemove("com.telveria.mp3ringtones.premium", "US");

    /**
     * Retrieve SKU that matches the provided SKU string.
     *
     * @param sku The SKU
     * @return MySku with a matching SKU, null if none match.
     */
    public static MySku fromSku(final String sku, final String marketplace) {
        // Any SKU other than adRemove's returns null. A null marketplace matches any marketplace;
        // otherwise the check ignores case, so "us" matches "US".
        return (adRemove.getSku().equals(sku)
                && (marketplace == null || adRemove.getAvailableMarketplace()
                        .equalsIgnoreCase(marketplace))) ? adRemove : null;
    }

    private final String sku;
    private final String availableMarkpetplace;

    /**
     * @return the sku
     */
    public String getSku() {
        return this.sku;
    }

    public String getAvailableMarketplace() {
        return this.availableMarkpetplace;

    }

    /**
     * Constructs MySku with the given SKU.
     *
     * @param sku The SKU
     * @param availableMarkpetplace The marketplace from where this SKU is available for purchase
     */
    private MySku(final String sku, final String availableMarkpetplace) {
        this.sku = sku;
        this.availableMarkpetplace = availableMarkpetplace;
    }
}
