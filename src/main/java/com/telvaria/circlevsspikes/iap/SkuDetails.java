/*
 * Holds store product data: a fixed sku plus mutable price text, price in micros and title.
 * PurchaseDetails adds a pack amount, and SubscriptionDetails adds a period. ShopPanel reads the
 * amount, price, title and sku of pack items, and the price and sku of the remove-ads item.
 */
package com.telvaria.circlevsspikes.iap;

public abstract class SkuDetails {

    /**
     * Set only in the constructor; ShopPanel passes it to SelectionListener to identify the
     * product.
     */
    final String sku;
    public String price;
    public long priceAmountMicros;
    public String title;
    
    SkuDetails(String sku) {
        this.sku = sku;
    }
    
    @Override
    public String toString() {
        // The title is not included in the text.
        return "sku: " + sku + ", price: " + price + ", priceAmountMicros: " + priceAmountMicros;
    }
    
    public final void setPrice(String price) {
        this.price = price;
    }
    
    public final void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }
    
    public static final class PurchaseDetails extends SkuDetails {
        
        public int amount;
        
        public PurchaseDetails(String sku, int amount) {
            super(sku);
            this.amount = amount;
        }
    }
    
    public static final class InAppDetails extends SkuDetails {
        public InAppDetails(String sku) {
            super(sku);
        }
    }
    
    public static final class SubscriptionDetails extends SkuDetails {
        
        public final int period;
        
        public SubscriptionDetails(String sku, int period) {
            super(sku);
            this.period = period;
        }
    }
}
