package com.jalmenex.life.common.dto;

import java.io.Serializable;

public class ListPage implements Serializable {
    private static final long serialVersionUID = 1L;

    private int first;
    private int max;

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
