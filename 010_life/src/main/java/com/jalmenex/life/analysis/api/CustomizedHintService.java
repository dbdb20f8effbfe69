/*
 * Remote operations on customized hints: a paged, filtered read for one pseudonym, counts per
 * campaign either singly or in bulk, and a batch update.
 */
package com.jalmenex.life.analysis.api;

import com.jalmenex.life.analysis.dto.CustomizedHint;
import com.jalmenex.life.analysis.dto.CustomizedHintCountResult;
import com.jalmenex.life.analysis.dto.HintStatus;
import com.jalmenex.life.analysis.dto.PaginationWrapperCustomizedHint;
import com.jalmenex.life.common.dto.ListPage;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Remote customized hints of the data analysis backend, authorized by token.
 */
public interface CustomizedHintService {

    /**
     * Returns one page together with the total count; statuses, listPage, customers and
     * custodianClientPseudonyms may be null, while excluded is always given.
     */
    @Nonnull
    PaginationWrapperCustomizedHint getCustomizedHints(@Nonnull String pseudonym, @Nullable List<HintStatus> statuses, boolean excluded, @Nullable ListPage listPage,
                                                       @Nullable List<String> customers, @Nullable List<String> custodianClientPseudonyms);

    @Nonnull
    CustomizedHintCountResult getCustomizedHintCountByCampaignId(@Nonnull String campaignId);

    /**
     * Bulk counterpart of the single-campaign count, covering a whole list of campaign ids in one
     * remote call.
     */
    @Nonnull
    List<CustomizedHintCountResult> getCustomizedHintCountByCampaignIdBundle(@Nonnull List<String> campaignIds);

    /**
     * Sends a whole list of hints in one call and returns nothing.
     */
    void updateCustomizedHint(@Nonnull List<CustomizedHint> customizedHints);
}
