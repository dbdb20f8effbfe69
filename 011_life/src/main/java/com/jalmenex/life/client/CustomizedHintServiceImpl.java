/*
 * Calls the Analysis backend's customized-hint service with an auth token cached per logged-in
 * participant. Each public method gets a token from getTimestampedToken and builds a data-analysis
 * proxy with it. When the call throws AuthorizationExpiredException, the method drops the cached
 * token, gets a new one and retries exactly once; a second failure propagates to the caller.
 * Tokens older than thirty minutes are replaced before use, and all methods share one plain
 * HashMap cache.
 */
package com.jalmenex.life.client;

import com.jalmenex.life.analysis.dto.CustomizedHint;
import com.jalmenex.life.analysis.dto.CustomizedHintCountResult;
import com.jalmenex.life.analysis.dto.HintStatus;
import com.jalmenex.life.analysis.dto.PaginationWrapperCustomizedHint;
import com.jalmenex.life.common.dto.ListPage;
import com.jalmenex.life.common.exceptions.AuthorizationExpiredException;
import com.jalmenex.life.security.api.TokenService;
import com.jalmenex.life.security.dto.SsoTokenType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomizedHintServiceImpl implements CustomizedHintService {

    private static final Logger LOG = LoggerFactory.getLogger(CustomizedHintServiceImpl.class);

    private Shell shell;
    private TokenService tokenService;
    /**
     * Keyed by participant id, so different logins on the same shell keep separate tokens.
     */
    private Map<String, TimestampedToken> tokenMapping = null;

    public CustomizedHintServiceImpl(final Shell shell, final TokenService tokenService) {
        this.shell = shell;
        this.tokenService = tokenService;
        this.tokenMapping = new HashMap<>();
    }

    @Nonnull
    public PaginationWrapperCustomizedHint getCustomizedHints(@Nonnull final String pseudonym,
            @Nullable final List<HintStatus> statuses, final boolean excluded, @Nullable final ListPage listPage,
            @Nullable final List<String> customers, @Nullable final List<String> custodianClientPseudonyms) {
        // If the token was cached and is still within its thirty minutes but the backend rejects
        // it, the catch block below recovers by fetching a fresh token and retrying once.
        TimestampedToken timeStampedToken = getTimestampedToken();
        PaginationWrapperCustomizedHint result;
        try {
            result = shell.getBackendProxyFactory()
                    .createProxyForDataAnalysis("Analysis", com.jalmenex.life.analysis.api.CustomizedHintService.class,
                            false, timeStampedToken.token)
                    .getCustomizedHints(pseudonym, statuses, excluded, listPage, customers, custodianClientPseudonyms);
        } catch (final AuthorizationExpiredException e) {
            LOG.info("Authorization Token expired, get new one.");
            // The entry must be removed first; otherwise getTimestampedToken would return the same
            // rejected token as long as it is younger than thirty minutes.
            tokenMapping.remove(shell.getLoginState().getParticipantId());
            timeStampedToken = getTimestampedToken();
            result = shell.getBackendProxyFactory()
                    .createProxyForDataAnalysis("Analysis", com.jalmenex.life.analysis.api.CustomizedHintService.class,
                            false, timeStampedToken.token)
                    .getCustomizedHints(pseudonym, statuses, excluded, listPage, customers, custodianClientPseudonyms);
        }
        return result;
    }

    /**
     * Follows the same single-retry pattern as getCustomizedHints, returning the backend's count
     * for one campaign.
     */
    public CustomizedHintCountResult getCustomizedHintCountByCampaignId(String campaignId) {
        TimestampedToken timeStampedToken = getTimestampedToken();
        CustomizedHintCountResult result;
        try {
            result = shell.getBackendProxyFactory()
                    .createProxyForDataAnalysis("Analysis", com.jalmenex.life.analysis.api.CustomizedHintService.class,
                            false, timeStampedToken.token).getCustomizedHintCountByCampaignId(campaignId);
        } catch (final AuthorizationExpiredException e) {
            LOG.info("Authorization Token expiated, get new one.");
            tokenMapping.remove(shell.getLoginState().getParticipantId());
            timeStampedToken = getTimestampedToken();
            result = shell.getBackendProxyFactory()
                    .createProxyForDataAnalysis("Analysis", com.jalmenex.life.analysis.api.CustomizedHintService.class,
                            false, timeStampedToken.token).getCustomizedHintCountByCampaignId(campaignId);
        }
        return result;
    }

    /**
     * Sends all campaign ids in one backend call, with the same single retry on an expired token.
     */
    public List<CustomizedHintCountResult> getCustomizedHintCountByCampaignIdBundle(
            @Nonnull final List<String> campaignIds) {
        TimestampedToken timeStampedToken = getTimestampedToken();
        List<CustomizedHintCountResult> result;
        try {
            result = shell.getBackendProxyFactory()
                    .createProxyForDataAnalysis("Analysis", com.jalmenex.life.analysis.api.CustomizedHintService.class,
                            false, timeStampedToken.token).getCustomizedHintCountByCampaignIdBundle(campaignIds);
        } catch (final AuthorizationExpiredException e) {
            LOG.info("Authorization Token expiated, get new one.");
            tokenMapping.remove(shell.getLoginState().getParticipantId());
            timeStampedToken = getTimestampedToken();
            result = shell.getBackendProxyFactory()
                    .createProxyForDataAnalysis("Analysis", com.jalmenex.life.analysis.api.CustomizedHintService.class,
                            false, timeStampedToken.token).getCustomizedHintCountByCampaignIdBundle(campaignIds);
        }
        return result;
    }

    /**
     * Returns the cached token for the current participant, or creates and caches a new one when
     * none exists or the cached one is too old.
     */
    private TimestampedToken getTimestampedToken() {
        final String participantId = shell.getLoginState().getParticipantId();

        TimestampedToken timeStampedToken = tokenMapping.get(participantId);

        // Age is measured from when the token was cached. For example, a token stamped at 10:00 is
        // still reused at exactly 10:30 because isAfter is false there, and it is replaced at
        // 10:31.
        if (timeStampedToken == null || DateTime.now().isAfter(timeStampedToken.timeStamp.plusMinutes(30))) {
            final String authToken = tokenService
                    .createAuthToken(-1L, SsoTokenType.ANONYMOUS_JWT, null, null);
            timeStampedToken = new TimestampedToken(DateTime.now(), authToken);
            tokenMapping.put(participantId, timeStampedToken);
        }
        return timeStampedToken;
    }

    /**
     * Pairs a token with the time it was cached; getTimestampedToken uses that time to decide when
     * to replace it.
     */
    static class TimestampedToken {
        private DateTime timeStamp = null;
        private String token = null;

        TimestampedToken(final DateTime timeStamp, final String token) {
            this.timeStamp = timeStamp;
            this.token = token;
        }
    }

    /**
     * Returns nothing; after one retry with a fresh token, any further failure reaches the caller.
     */
    public void updateCustomizedHint(@Nonnull List<CustomizedHint> customizedHints) {
        TimestampedToken timeStampedToken = getTimestampedToken();
        try {
            shell.getBackendProxyFactory()
                    .createProxyForDataAnalysis("Analysis", com.jalmenex.life.analysis.api.CustomizedHintService.class,
                            false, timeStampedToken.token).updateCustomizedHint(customizedHints);
        } catch (final AuthorizationExpiredException e) {
            LOG.info("Authorization Token expiated, get new one.");
            tokenMapping.remove(shell.getLoginState().getParticipantId());
            timeStampedToken = getTimestampedToken();
            shell.getBackendProxyFactory()
                    .createProxyForDataAnalysis("Analysis", com.jalmenex.life.analysis.api.CustomizedHintService.class,
                            false, timeStampedToken.token).updateCustomizedHint(customizedHints);
        }
    }
}
