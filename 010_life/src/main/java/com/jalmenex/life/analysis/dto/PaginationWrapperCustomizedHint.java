/*
 * One page of customized hints as getCustomizedHints returns it: the items of the requested page
 * plus totalCount over all matches.
 */
package com.jalmenex.life.analysis.dto;

import java.io.Serializable;
import java.util.List;

public class PaginationWrapperCustomizedHint implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<CustomizedHint> items;
    /**
     * A boxed Long, so it is null until set; it is independent of the size of items.
     */
    private Long totalCount;

    public List<CustomizedHint> getItems() {
        return items;
    }

    public void setItems(List<CustomizedHint> items) {
        this.items = items;
    }

    public Long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Long totalCount) {
        this.totalCount = totalCount;
    }
}
