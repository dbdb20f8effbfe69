package com.jalmenex.life.practice.api;

import java.util.List;
import com.jalmenex.life.practice.dto.PracticeGroupConfig;
import com.jalmenex.life.practice.dto.Practice;
/**
 * Remote PracticeGroupService of the platform, reached through BackendProxyFactory.createProxy.
 */
public interface PracticeGroupService {

    /** The group of the participant (as parent or child), or null. */
    PracticeGroupConfig findByParticipantId(String participantId);

    /** Creates the group of the children with a parent practice made from the template. */
    PracticeGroupConfig create(List<Practice> children, Practice parentTemplate);
}
