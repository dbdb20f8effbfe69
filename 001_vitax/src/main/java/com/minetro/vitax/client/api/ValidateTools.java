/*
 * Validates and converts raw string input for client API calls, turning bad values into client
 * errors that carry a ClientErrorType. Checked methods throw ClientException, while the birth date
 * and email checks throw the unchecked ClientRuntimeException. checkDayOfBirth routes its field
 * checks through checkNum and rewraps the IllegalArgumentException that checkNum raises.
 * User-facing messages come from one resource map shared by all methods.
 */
package com.minetro.vitax.client.api;

import static com.minetro.vitax.client.ws.api.data.ClientErrorType.ILLEGAL_ARGUMENTS;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.ILLEGAL_FEATURE_ID;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.INVALID_DATE_FORMAT;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.INVALID_DATE_OF_BIRTH;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.INVALID_EMAIL_ADDRESS;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.MISSING_FEATURE_ID;

import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.DssProjectService;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.client.ws.api.data.SystemSpecification;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.util.EmailValidator;
import com.minetro.vitax.util.StringTools;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

public class ValidateTools {
    /**
     * Looked up once, when the class is initialized, from the application instance's context;
     * every message text below is read from it by key.
     */
    private static ResourceMap resMap = Application.getInstance().getContext().getResourceMap(ValidateTools.class);

    /**
     * Null or empty input returns null when errorIfNull is null and otherwise throws errorIfNull;
     * a non-empty string that UUID.fromString rejects raises errorIfInvalid with the offending
     * text.
     */
    public static UUID parseVxUid(String uid, ClientErrorType errorIfNull, ClientErrorType errorIfInvalid) throws ClientException {

        if (uid != null && uid.length() != 0) {
            try {
                return UUID.fromString(uid);
            } catch (Exception exn) {
                throw new ClientException(errorIfInvalid, uid);
            }
        } else {
            if (errorIfNull != null) {
                throw new ClientException(errorIfNull, uid);
            }
        }
        return null;
    }

    /**
     * Only checks presence: any non-empty id passes unchanged, and empty input is silently
     * accepted when errorIfNull is null.
     */
    public static void parseExistingId(String id, ClientErrorType errorIfNull) throws ClientException {

        if (id != null && id.length() != 0) {
            return;
        } else {
            if (errorIfNull != null) {
                throw new ClientException(errorIfNull, id);
            }
        }
    }

    /**
     * @param date the string to parse, if null or empty - null is returned
     * @return the parsed date or null
     * @throws ClientException raised if the string is invalid
     */
    public static Date parseDate(String date) throws ClientException {
        // Defaults to the compact eight-digit year, month, day pattern.
        return parseDate(date, "yyyyMMdd");
    }

    /**
     * @param date    the string to parse, if null or empty - null is returned
     * @param pattern the date format pattern
     * @return the parsed date or null
     * @throws ClientException raised if the string is invalid
     */
    public static Date parseDate(String date, String pattern) throws ClientException {

        if (date != null && date.length() != 0) {
            try {
                // A new formatter per call keeps SimpleDateFormat, which holds parse state, from
                // being shared across threads; non-lenient parsing rejects impossible values such
                // as month 13 instead of rolling them into the next year.
                DateFormat format = new SimpleDateFormat(pattern);
                format.setLenient(false);
                return format.parse(date);
            } catch (ParseException exn) {
                throw new ClientException(INVALID_DATE_FORMAT);
            }
        }
        return null;
    }

    public static String checkNetId(SystemSpecification sysSpec, String netId, ClientErrorType errorIfNull,
            ClientErrorType errorIfInvalid) throws ClientException {

        String currentNetId = netId;

        // An empty net id gets a default only for servers whose API version sorts before
        // "04.20.000". The comparison is lexicographic on the string, so "04.10.000" gets the LIFE
        // net id, while "04.20.000" or a null version leaves it empty.
        if (StringUtils.isEmpty(currentNetId)) {
            String apiVersion = null;
            if (sysSpec != null) {
                apiVersion = sysSpec.getApiVersion();
            }

            if (apiVersion != null && apiVersion.compareTo("04.20.000") < 0) {
                currentNetId = NetworkType.LIFE.getNetId();
            }
        }

        // If the net id is still empty after defaulting, errorIfNull is raised, or the empty value
        // is returned when errorIfNull is null.
        if (StringUtils.isEmpty(currentNetId)) {
            if (errorIfNull != null) {
                throw new ClientException(errorIfNull);
            }
        } else {

            try {
                // Net ids known to the DSS project list are accepted as they are, and any other
                // value must be a UUID; any exception here, including one from the lookup, becomes
                // errorIfInvalid.
                if (!DssProjectService.existsNetIdInDssProjects(currentNetId)) {
                    UUID.fromString(currentNetId);
                }
            } catch (Exception exn) {
                throw new ClientException(errorIfInvalid);
            }
        }

        return currentNetId;
    }

    /**
     * Case-insensitive membership test; an empty allowed list always throws errorIfInvalid.
     */
    public static void checkNetIdsAllowed(String netId, ClientErrorType errorIfInvalid, String... netIdsAllowed)
            throws ClientException {
        for (String id : netIdsAllowed) {
            if (netId.equalsIgnoreCase(id)) {
                return;
            }
        }
        throw new ClientException(errorIfInvalid);
    }

    /**
     * Expects yyyyMMdd or null, and null passes. For example, 19851301 fails the month check with
     * range 1 to 12, and that range message becomes the ClientRuntimeException text. Years must
     * lie between 1870 and the current year.
     */
    public static void checkDayOfBirth(String dayOfBirth) {
        if (dayOfBirth != null) {

            if (dayOfBirth.length() != 8) {
                throw new ClientRuntimeException(INVALID_DATE_OF_BIRTH,
                        resMap.getString("InvalidDateOfBirth.Text"));
            }

            try {
                String y = dayOfBirth.substring(0, 4);
                String m = dayOfBirth.substring(4, 6);
                String d = dayOfBirth.substring(6, 8);

                Calendar c = Calendar.getInstance();
                checkNum(y, 1870, c.get(Calendar.YEAR), resMap.getString("DateOfBirth.Year.Text"));
                checkNum(m, 1, 12, resMap.getString("DateOfBirth.Month.Text"));
                checkNum(d, 1, 31, resMap.getString("DateOfBirth.Day.Text"));

                Calendar birth = Calendar.getInstance();
                // Calendar months are zero-based, so month 01 becomes 0; the future check then
                // compares this instant against the one captured in c.
                birth.set(new Integer(y), new Integer(m) - 1, new Integer(d));

                if (birth.getTimeInMillis() > c.getTimeInMillis()) {
                    throw new IllegalArgumentException(
                            StringTools
                                    .formatMessage(resMap.getString("DateOfBirthInFuture.Text")));
                }
            } catch (IllegalArgumentException exn) {
                throw new ClientRuntimeException(INVALID_DATE_OF_BIRTH, exn.getMessage());
            }
        }
    }

    /**
     * Inclusive range check on a decimal string. A non-number and an out-of-range value both
     * surface as IllegalArgumentException: the first names only the field, the second also gives
     * the bounds.
     */
    public static void checkNum(String s, int min, int max, String field) {
        try {
            int n = Integer.parseInt(s);

            if (n < min || n > max) {
                throw new IllegalArgumentException(
                        StringTools.formatMessage(resMap.getString("IllegalArgument.Text"), field, min,
                                max));
            }
        } catch (NumberFormatException exn) {
            throw new IllegalArgumentException(
                    resMap.getString("IllegalParameter.Text") + field);
        }
    }

    /**
     * Null or empty addresses are accepted; the validator's second argument is true only when the
     * client option multipleMailAddress reads "true" in any letter case.
     */
    public static void checkEmail(String email) {
        EmailValidator emailValidator = new EmailValidator();
        if (!StringTools.isEmpty(email)) {
            if (!emailValidator.validate(email, "true".equalsIgnoreCase(VxClient
                    .getClientConfigOption("Client", "multipleMailAddress")))) {
                throw new ClientRuntimeException(INVALID_EMAIL_ADDRESS, email);
            }
        }
    }

    /**
     * The lookup result is discarded; only whether findByFeatureId throws decides between passing
     * and ILLEGAL_FEATURE_ID.
     */
    public static void checkFeatureId(String featureId) throws ClientException {
        if(StringTools.isEmpty(featureId)) {
            throw new ClientException(MISSING_FEATURE_ID);
        }
        try {
            ContractEsFeatureType.findByFeatureId(featureId);
        } catch(Exception exn) {
            throw new ClientException(ILLEGAL_FEATURE_ID);
        }
    }

    /**
     * Rejects a vxNumber without a vxUid; a uid with or without a number passes, and so does
     * having neither.
     */
    public static void checkIds(UUID uid,String vxNumber) throws ClientException {
        if(uid==null && StringUtils.isNotEmpty(vxNumber))
            throw new ClientException(ILLEGAL_ARGUMENTS,"vxNumber is committed, but vxUid is null!!");
    }

}
