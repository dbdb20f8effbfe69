package com.jalmenex.life.practice.api;

import java.util.Collection;
import java.util.List;
import com.jalmenex.life.practice.dto.PracticeGroupConfig;
import com.jalmenex.life.practice.dto.Practice;
import com.jalmenex.life.practice.dto.SignedChildJoinToken;
/**
 * Remote PracticeGroupService of the platform, reached through BackendProxyFactory.createProxy.
 */
public interface PracticeGroupService {

    /** The group of the participant (as parent or child), or null. */
    PracticeGroupConfig findByParticipantId(String participantId);

    /** Creates the group of the children with a parent practice made from the template. */
    PracticeGroupConfig create(List<Practice> children, Practice parentTemplate);

    /** The logged-in practice signs its wish to join the group of the parent. */
    SignedChildJoinToken signJoin(String parentId);

    /** Adds the practices that signed the tokens to the group of the logged-in parent; @return the group */
    PracticeGroupConfig join(Collection<SignedChildJoinToken> tokens);

    /** Removes the children from the group of the logged-in parent. */
    void removeChildren(Collection<String> childIds);

    /** Dissolves the group of the logged-in parent. */
    void disband();
}
