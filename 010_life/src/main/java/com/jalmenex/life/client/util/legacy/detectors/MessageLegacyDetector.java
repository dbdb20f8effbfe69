package com.jalmenex.life.client.util.legacy.detectors;

import com.jalmenex.life.catalogs.api.CatalogService;
import com.jalmenex.life.client.data.dialog.Message;
import com.jalmenex.life.client.util.legacy.LegacyMessage;

/**
 * Legacy messages carry their id as "uid".
 */
public class MessageLegacyDetector implements LegacyDetector<LegacyMessage, Message> {

    /**
     * @param catalogService not needed to tell the formats apart; taken for the callers that pass
     *            the catalog of their shell
     */
    public MessageLegacyDetector(CatalogService catalogService) {
    }

    @Override
    public boolean isLegacy(String json) {
        return LegacyFields.hasField(json, "uid") && !LegacyFields.hasField(json, "id");
    }

    @Override
    public Message fromLegacy(LegacyMessage legacy) {
        Message message = LegacyFields.copy(legacy, Message.class);
        if (message.getId() == null) {
            message.setId(legacy.getUid());
        }
        return message;
    }
}
