/*
 * Read-only holder that Gson fills in XiaomiApi from the service's JSON. There are no setters, so
 * fields change only through Gson's reflection. A field whose name matches no key keeps its
 * default, null or 0.
 */
package com.dalvevo.third.xiaomi;

/**
 * A product as the billing service answers it (its JSON fields); amounts in micros.
 */
public class Sku {
    private String sku;
    private String description;
    private String iconUrl;
    private String price;
    private String originalPrice;
    private long originalPriceAmountMicros;
    private String type;
    private String title;
    private String priceCurrencyCode;
    /**
     * Example: 990,000 micros is 0.99 in priceCurrencyCode.
     */
    private long priceAmountMicros;
    private String priceRegion;

    public String getSku() {
        return sku;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public long getOriginalPriceAmountMicros() {
        return originalPriceAmountMicros;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceRegion() {
        return priceRegion;
    }
}
