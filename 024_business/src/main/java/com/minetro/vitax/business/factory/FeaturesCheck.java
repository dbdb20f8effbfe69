/*
 * Serves as a cache key: equals and hashCode combine the principal, service, feature list and
 * all-or-any flag. Two checks therefore hit the same entry only when all four match. The
 * constructor copies the given list, so later edits to the caller's own list don't change the key.
 */
package com.minetro.vitax.business.factory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * Key of the FeaturesCheckCache: whether the principal's institution has the features of a service,
 * either all of them or at least one.
 */
public class FeaturesCheck implements Serializable
{
    private static final long serialVersionUID = -2405187936350372791L;

    private final UUID principal;
    private final String serviceIdentifier;
    private final List<String> features;
    private final boolean allFeaturesRequired;

    public FeaturesCheck(UUID principal, String serviceIdentifier, List<String> features, boolean allFeaturesRequired)
    {
        this.principal = principal;
        this.serviceIdentifier = serviceIdentifier;
        // Null stays null rather than becoming an empty list, so a null list and an empty list
        // make different keys.
        this.features = features != null ? new ArrayList<>(features) : null;
        this.allFeaturesRequired = allFeaturesRequired;
    }

    public String getServiceIdentifier()
    {
        return serviceIdentifier;
    }

    public List<String> getFeatures()
    {
        return features;
    }

    public boolean isAllFeaturesRequired()
    {
        return allFeaturesRequired;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        FeaturesCheck other = (FeaturesCheck)obj;
        // Feature order matters: [a, b] and [b, a] are different keys, because List.equals
        // compares element by element.
        return allFeaturesRequired == other.allFeaturesRequired
                && Objects.equals(principal, other.principal)
                && Objects.equals(serviceIdentifier, other.serviceIdentifier)
                && Objects.equals(features, other.features);
    }

    @Override
    public int hashCode()
    {
        // Uses the same four fields as equals, so equal keys always hash alike.
        return Objects.hash(principal, serviceIdentifier, features, allFeaturesRequired);
    }

    @Override
    public String toString()
    {
        // A check of features [x] that requires all of them prints as the principal uid, then
        // /svc/[x]/true.
        return principal + "/" + serviceIdentifier + "/" + features + "/" + allFeaturesRequired;
    }
}
