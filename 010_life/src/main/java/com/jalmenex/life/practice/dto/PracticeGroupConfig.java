/*
 * Serializable view of a practice group: the practiceGroup string and the ids of its child
 * practices, as returned by PracticeGroupService.
 */
package com.jalmenex.life.practice.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class PracticeGroupConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private String practiceGroup;
    /**
     * Starts empty, so a group without children reads as an empty list rather than null.
     */
    private Collection<String> children = new ArrayList<>();

    public String getPracticeGroup() {
        return practiceGroup;
    }

    public void setPracticeGroup(String practiceGroup) {
        this.practiceGroup = practiceGroup;
    }

    public Collection<String> getChildren() {
        return children;
    }

    public void setChildren(Collection<String> children) {
        this.children = children;
    }
}
