/*
 * Serializable result of a hint count query; count is a boxed Long, so it reads null until set.
 */
package com.jalmenex.life.analysis.dto;

import java.io.Serializable;

public class CustomizedHintCountResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long count;

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }
}
