/*
 * Builds EC pre-multiplications for a participant on a cache miss; each key combines the current
 * principal with the participant's UUID.
 */
package com.minetro.vitax.business.factory;

import com.jalmenex.life.pki.dto.Participant;
import com.minetro.vitax.business.Common;
import com.minetro.vitax.business.security.CryptoUtils;
import com.minetro.vitax.crypto.CryptoEngine;
import com.minetro.vitax.crypto.ECPreMultiplication;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.exceptions.runtime.BadStateException;
import com.minetro.vitax.resources.Localizer;

import java.security.GeneralSecurityException;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EcdhFactory extends AbstractFactory<UuidWithAppendix<UUID>, ECPreMultiplication>
{
    private final static Logger log = LoggerFactory.getLogger(EcdhFactory.class);

    public EcdhFactory(Common common)
    {
        super(common);
    }

    @Override
    public UuidWithAppendix<UUID> getKeyFrom(ECPreMultiplication value)
    {
        // The principal comes from the current session rather than from the value, so the key
        // matches only entries created for that same principal.
        return new UuidWithAppendix<>(this.getPrincipalId(), value.getParticipant());
    }

    @Override
    public ECPreMultiplication retrieve(UuidWithAppendix<UUID> key) throws ElementNotFoundException
    {
        // Only the participant part of the key is used for loading; the principal part just
        // separates entries per session user.
        final Participant participant = this.common.getParticipant(key.getData());

        ECPreMultiplication result;

        try
        {
            // The participant's string id is parsed with UUID.fromString, which throws
            // IllegalArgumentException if it is not a UUID.
            result = CryptoEngine.getSoftwareCrypt().createPreMultiplication(UUID.fromString(participant.getId()), CryptoUtils.getPublicKey(participant));
        }
        catch (GeneralSecurityException exn)
        {
            // Crypto failures are wrapped in a runtime BadStateException, so callers see no
            // ElementNotFoundException on this path.
            throw new BadStateException(Localizer.format("EC pre-multiplication failed"), exn);
        }
        assert result != null; // CryptoEngine must either throw an exception or return a real value.
        return result;
    }
}
