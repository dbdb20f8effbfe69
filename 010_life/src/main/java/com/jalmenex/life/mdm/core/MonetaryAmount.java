/*
 * Holds a sum of money as a BigDecimal value paired with a currency string; both start null, are
 * set independently and are never checked against each other.
 */
package com.jalmenex.life.mdm.core;

import java.io.Serializable;
import java.math.BigDecimal;

public class MonetaryAmount implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal value;
    private String currency;

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
