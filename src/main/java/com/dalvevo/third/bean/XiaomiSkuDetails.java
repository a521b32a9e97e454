/*
 * Mutable, unchecked holder of one store product with the same fields as xiaomi.Sku, plus setters
 * so it can be filled field by field. Fields never set read null or 0.
 */
package com.dalvevo.third.bean;

/**
 * A product of the Xiaomi store, as XiaomiProxy.querySkuDetails hands it on. Amounts in micros
 * (1/1,000,000 of the currency unit).
 */
public class XiaomiSkuDetails {
    private String sku;
    private String description;
    private String iconUrl;
    /**
     * Text as the service gives it; numeric comparisons belong on the micros fields.
     */
    private String price;
    private String originalPrice;
    /**
     * Example: 4,990,000 micros is 4.99 in priceCurrencyCode.
     */
    private long originalPriceAmountMicros;
    /**
     * Compare with "inapp" or "subs", the values launchBilling takes.
     */
    private String type;
    private String title;
    private String priceCurrencyCode;
    /**
     * A long keeps the amount exact; divide by 1,000,000 only for display, for example 990,000
     * gives 0.99.
     */
    private long priceAmountMicros;
    private String priceRegion;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public long getOriginalPriceAmountMicros() {
        return originalPriceAmountMicros;
    }

    public void setOriginalPriceAmountMicros(long originalPriceAmountMicros) {
        this.originalPriceAmountMicros = originalPriceAmountMicros;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getPriceRegion() {
        return priceRegion;
    }

    public void setPriceRegion(String priceRegion) {
        this.priceRegion = priceRegion;
    }
}
