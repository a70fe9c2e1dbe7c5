// Stand-in for the Adjust v4 AdjustAdRevenue.
package com.adjust.sdk;

/**
 * Keeps the revenue source given at construction, and the amount and currency from setRevenue, in
 * public fields.
 */
public class AdjustAdRevenue {
    public final String source;
    public Double revenue;
    public String currency;

    public AdjustAdRevenue(String source) { this.source = source; }

    public void setRevenue(Double revenue, String currency) { this.revenue = revenue; this.currency = currency; }
}
