/*
 * Declares the client operations for emergency access. They generate, check and manage emergency
 * PINs, keep a set of medical data objects reachable in an emergency, and read or replace the
 * emergency profile. Activating and revoking a PIN need the account password and declare
 * AuthenticationException as well as IOException. Disabling, enabling and updating a PIN take only
 * the PIN code and declare IOException alone.
 */
package com.jalmenex.life.client;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.core.LifeService;
import com.jalmenex.life.mdm.core.personal.Profile;
import com.jalmenex.life.mdm.emergency.Pin;
import com.jalmenex.life.security.exceptions.AuthenticationException;

import java.io.IOException;
import java.util.Collection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * Client-side facade, see EmergencyServiceImpl.
 */
public interface EmergencyService extends LifeService {
    String SERVICE_NAME = "LegacyEmergencyService";

    String generateEmergencyPin();

    boolean checkEmergencyPin(String emergencyPin);
    /**
     * PinCode and pinName are required, while pinMounting may be null. Only this call returns the
     * resulting Pin.
     */
    Pin activateEmergencyPin(@Nonnull String password, @Nonnull String pinCode, @Nonnull String pinName, @Nullable String pinMounting) throws IOException, AuthenticationException;
    void disableEmergencyPin(@Nonnull String pinCode) throws IOException;
    void enableEmergencyPin(@Nonnull String pinCode) throws IOException;
    void revokeEmergencyPin(@Nonnull String password, @Nonnull String pinCode) throws IOException, AuthenticationException;
    void updateEmergencyPinInfo(@Nonnull String pinCode, @Nonnull String pinName, @Nullable String pinMounting) throws IOException;

    Collection<Pin> getEmergencyPins();

    DateTime getLastModificationDate();

    Collection<MDO> getEntries();

    Collection<String> getEntryIds();

    Collection<MDO> findEntriesByTypes(@Nonnull Collection<String> mdoTypes);
    /**
     * Adding declares IOException, but neither removal method below declares a checked exception.
     */
    void addEntries(@Nonnull Collection<MDO> mdos) throws IOException;

    /**
     * Removes by id, while removeEntries takes the MDO objects themselves.
     */
    void removeEntriesByIds(@Nonnull Collection<String> mdoIds);

    void removeEntries(@Nonnull Collection<MDO> mdos);

    Profile getEmergencyProfile();

    void updateEmergencyProfile(Profile profile);
}
