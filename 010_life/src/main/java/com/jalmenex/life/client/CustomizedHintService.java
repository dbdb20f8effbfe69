/*
 * Declares the client calls for customized hints: a paged, filtered listing by pseudonym, counts
 * per campaign (one at a time or as a batch) and a batch update. Unlike DialogService, it does not
 * extend LifeService and declares no SERVICE_NAME.
 */
package com.jalmenex.life.client;

import com.jalmenex.life.analysis.dto.CustomizedHint;
import com.jalmenex.life.analysis.dto.CustomizedHintCountResult;
import com.jalmenex.life.analysis.dto.HintStatus;
import com.jalmenex.life.analysis.dto.PaginationWrapperCustomizedHint;
import com.jalmenex.life.common.dto.ListPage;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Client-side facade, see CustomizedHintServiceImpl.
 */
public interface CustomizedHintService {

    /**
     * Statuses, listPage, customers and custodianClientPseudonyms may be null by their
     * annotations, while excluded is a plain boolean with no null case.
     */
    PaginationWrapperCustomizedHint getCustomizedHints(@Nonnull String pseudonym, @Nullable List<HintStatus> statuses, boolean excluded, @Nullable ListPage listPage, @Nullable List<String> customers, @Nullable List<String> custodianClientPseudonyms);

    CustomizedHintCountResult getCustomizedHintCountByCampaignId(String campaignId);

    /**
     * The batch form of getCustomizedHintCountByCampaignId, taking a list of campaign ids in one
     * call.
     */
    List<CustomizedHintCountResult> getCustomizedHintCountByCampaignIdBundle(@Nonnull List<String> campaignIds);

    void updateCustomizedHint(@Nonnull List<CustomizedHint> customizedHints);
}
