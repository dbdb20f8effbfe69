/*
 * Serializable result that holds a list of Practice beans from the practice package. The list is
 * returned by reference and is null until it is set.
 */
package com.jalmenex.life.appointment.dto;

import com.jalmenex.life.practice.dto.Practice;

import java.io.Serializable;
import java.util.List;

public class PhysicianSearchResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Practice> practices;

    public List<Practice> getPractices() {
        return practices;
    }

    public void setPractices(List<Practice> practices) {
        this.practices = practices;
    }
}
