/*
 * Serializable bean holding two separate UUID collections; each setter stores the given reference
 * and the matching getter returns that same reference, with no copying, filtering or check that an
 * ID appears in only one collection.
 */
package com.minetro.eservices.information.contract;

import java.io.Serializable;
import java.util.Collection;
import java.util.UUID;

@Deprecated
public class AccountResetResult implements Serializable {
    private static final long serialVersionUID = 6965013301552461652L;

    /**
     * Both collections are null until set, and a caller that keeps the passed reference sees later
     * changes to it.
     */
    private Collection<UUID> needsClassificationRight;
    private Collection<UUID> needsPseudonym;


    public Collection<UUID> getNeedsClassificationRight() {
        return needsClassificationRight;
    }

    public void setNeedsClassificationRight(Collection<UUID> needsClassificationRight) {
        this.needsClassificationRight = needsClassificationRight;
    }

    public Collection<UUID> getNeedsPseudonym() {
        return needsPseudonym;
    }

    public void setNeedsPseudonym(Collection<UUID> needsPseudonym) {
        this.needsPseudonym = needsPseudonym;
    }
}
