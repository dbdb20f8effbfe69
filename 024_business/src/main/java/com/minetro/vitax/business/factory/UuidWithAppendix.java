package com.minetro.vitax.business.factory;

import java.io.Serializable;
import java.util.Objects;
import java.util.UUID;

/**
 * Cache key made of the uid of a principal and the data looked up for that principal. Two keys are
 * equal when both parts are equal.
 */
public class UuidWithAppendix<DATA extends Serializable> implements Serializable
{
    private static final long serialVersionUID = 3017566092473113420L;

    private final UUID uid;
    private final DATA data;

    public UuidWithAppendix(UUID uid, DATA data)
    {
        this.uid = uid;
        this.data = data;
    }

    public UUID getUid()
    {
        return uid;
    }

    public DATA getData()
    {
        return data;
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
        UuidWithAppendix<?> other = (UuidWithAppendix<?>)obj;
        return Objects.equals(uid, other.uid) && Objects.equals(data, other.data);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(uid, data);
    }

    @Override
    public String toString()
    {
        return uid + "/" + data;
    }
}
