// Stand-in for the Adjust v4 AdjustEvent.
package com.adjust.sdk;

import java.util.HashMap;
import java.util.Map;

public class AdjustEvent {
    public final String eventToken;
    public Double revenue;
    public String currency;
    public String orderId;
    public final Map<String, String> partnerParameters = new HashMap<>();

    public AdjustEvent(String eventToken) { this.eventToken = eventToken; }

    public void setRevenue(double revenue, String currency) { this.revenue = revenue; this.currency = currency; }

    public void setOrderId(String orderId) { this.orderId = orderId; }

    /**
     * Stores any key or value unchecked, unlike Adjust, which drops null or empty ones.
     */
    public void addPartnerParameter(String key, String value) { partnerParameters.put(key, value); }
}
