/*
 * Decides whether a locally held patient and a patient record returned by the server describe the
 * same person. The constructor fixes the local record, institution, HCP and network, while the
 * server record can be swapped through setServerPatientData so one instance can test several
 * candidates. isEquals chains birthday, gender, name, address and e-mail checks and stops at the
 * first mismatch; isIdentifyAllowed is a looser gate needing a server uid, birthday, e-mail and
 * gender. The ignore and hide flags turn single checks into automatic passes, and preEnroll copies
 * the server identity into the local record once a match is accepted.
 */
package com.minetro.vitax.client.data;

import com.jalmenex.life.participant.helper.IdentHashHelper;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.util.StringTools;

import java.util.List;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComparePatientData
{
	private static final Logger log = LoggerFactory.getLogger(ComparePatientData.class);
	private final Patient localPatientData;
	private final UUID institutionUid;
	private final UUID hcpUid;
	/**
	 * Not final: replaced by setServerPatientData, and every check reads it through
	 * getServerPatientData, so later calls compare against the new record.
	 */
	private Patient serverPatientData;
	private final DssProject network;

	/**
	 * Phone numbers are skipped by default; isOnePhoneNumbersEquals only compares them once this
	 * is set to false, and isEquals never consults phones at all.
	 */
	private boolean ignorePhoneNumber = true;
	private boolean ignoreAddress = false;
	private boolean ignoreGender = false;
	private boolean ignoreEmailCheck = false;
	/**
	 * When true, isIgnoreEmailCheck reports true whatever ignoreEmailCheck holds, so hiding the
	 * e-mail also turns off its comparison.
	 */
	private boolean hideEmail = false;

	private static final String MASKED_STRING = "0x";

	public ComparePatientData(final UUID institutionUid, final UUID hcpUid, final Patient localPatientData, final Patient serverPatientData, final DssProject network)
	{
		this.institutionUid = institutionUid;
		this.hcpUid = hcpUid;
		this.localPatientData = localPatientData;
		this.serverPatientData = serverPatientData;
		this.network = network;

		// serverPatientData must be non-null whenever this flag is set, because its getters are
		// called for the log output.
		if(VxClient.isSuspendLogBlocker())
		{
			log.debug("Compare data with this patient data from the server: {}", serverPatientData);
			log.debug("	E-Mail: {}, gender: {}", serverPatientData.getEmail(), serverPatientData.getGender());
			log.debug("	Address: {}", serverPatientData.getAddress());
		}
	}

	/**
	 * A failing check returns false at once, so later checks are not evaluated; a missing birthday
	 * on either side already makes the records unequal.
	 */
	public boolean isEquals()
	{
		if(!isBirthdayEquals())
			return false;

		if(!isGenderEquals())
			return false;

		if(!isNameEquals())
			return false;

		if(!isAddressEquals())
			return false;

		if(!isEmailEquals())
			return false;

		return true;
	}

	/**
	 * Passes if first and last names each match after normalizeName; otherwise, only when both
	 * full names are present, compares the normalized full names and finally a name rebuilt from
	 * first, middle and last name.
	 */
	private boolean isNameEquals()
	{
		if(isFirstNameEquals() && isLastNameEquals()) return true;

		if(StringUtils.isNotEmpty(getServerPatientData().getFullName()) && StringUtils.isNotEmpty(getLocalPatientData().getFullName()))
		{
			if(StringUtils.equalsIgnoreCase(normalizeName(getServerPatientData().getFullName()), normalizeName(getLocalPatientData().getFullName()))) return true;

			return equalsFullNameIgnoreTitle();
		}

		return false;
	}

	/**
	 * Rebuilds each side from first, middle and last name with StringTools.appendWord and compares
	 * them through normalize rather than normalizeName, so titles and initials in these parts are
	 * kept.
	 */
	private boolean equalsFullNameIgnoreTitle()
	{
		StringBuilder serverName = new StringBuilder();
		StringTools.appendWord(serverName, getServerPatientData().getFirstName());
		StringTools.appendWord(serverName, getServerPatientData().getMiddleName());
		StringTools.appendWord(serverName, getServerPatientData().getLastName());

		StringBuilder localName = new StringBuilder();
		StringTools.appendWord(localName, getLocalPatientData().getFirstName());
		StringTools.appendWord(localName, getLocalPatientData().getMiddleName());
		StringTools.appendWord(localName, getLocalPatientData().getLastName());

		return StringUtils.equalsIgnoreCase(normalize(serverName.toString()), normalize(localName.toString()));
	}

	public boolean isFirstNameEquals()
	{
		// An empty name on either side counts as a mismatch; the guard also keeps null away from
		// normalizeName, which throws on null.
		if(StringUtils.isEmpty(getServerPatientData().getFirstName()) || StringUtils.isEmpty(getLocalPatientData().getFirstName()))
			return false;

		return StringUtils.equalsIgnoreCase(normalizeName(getServerPatientData().getFirstName()), normalizeName(getLocalPatientData().getFirstName()));
	}

	public boolean isLastNameEquals()
	{
		if(StringUtils.isEmpty(getServerPatientData().getLastName()) || StringUtils.isEmpty(getLocalPatientData().getLastName()))
			return false;

		return StringUtils.equalsIgnoreCase(normalizeName(getServerPatientData().getLastName()), normalizeName(getLocalPatientData().getLastName()));
	}

	public boolean isBirthdayEquals()
	{
		if(getServerPatientData().getBirthday() == null || getLocalPatientData().getBirthday() == null)
		{
			return false;
		}

		// Joda LocalDate keeps only the date part in the default time zone, so two values on the
		// same day with different times still match.
		return new LocalDate(getServerPatientData().getBirthday()).equals(new LocalDate(getLocalPatientData().getBirthday()));
	}

	public boolean isEmailEquals()
	{
		// Also true when hideEmail is set, since isIgnoreEmailCheck folds that flag in.
		if(isIgnoreEmailCheck()) return true;

		if(StringUtils.isEmpty(getServerPatientData().getEmail()) || StringUtils.isEmpty(getLocalPatientData().getEmail())) return false;

		String serverEmail = getServerPatientData().getEmail().trim().toUpperCase();
		String localEmail = getLocalPatientData().getEmail().trim().toUpperCase();

		return serverEmail.equalsIgnoreCase(localEmail);
	}

	public boolean isGenderEquals()
	{
		if(isIgnoreGender()) return true;

		// Gender is lenient: a missing or UNKNOWN server gender, or a missing local gender, counts
		// as a match; only two known, differing values fail.
		if(getServerPatientData().getGender() == null || "UNKNOWN".equals(getServerPatientData().getGender().getIdentifier()))
		{
			return true;
		}

		if(getLocalPatientData().getGender() != null)
		{
			return getServerPatientData().getGender().equals(getLocalPatientData().getGender());
		}
		else
		{
			return true;
		}
	}

	/**
	 * Weaker than isEquals: names and address are not compared, but the server uid must be
	 * present; preEnroll later copies that uid into the local record.
	 */
	public boolean isIdentifyAllowed()
	{
		if(serverPatientData.getVxPatientUid() == null)
			return false;

		if(!isBirthdayEquals()) return false;

		if(!isIgnoreEmailCheck() && !isEmailEquals()) return false;

		return isGenderEquals();
	}

	/**
	 * True if any argument contains MASKED_STRING; StringUtils.contains treats a null argument as
	 * not containing it, and no arguments gives false.
	 */
	public static boolean containsMaskedString(final String... properties)
	{
		for(final String property : properties)
		{
			if(StringUtils.contains(property, MASKED_STRING))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Copies the server uid and patient number into the local record and returns the server
	 * record, not the local one. For the eServices network it also stores the server uid as a
	 * pseudonym through the institution's OfficeModel, which needs a non-null uid; any exception
	 * from that call propagates.
	 */
	public Patient preEnroll() throws Exception
	{
		this.localPatientData.setVxPatientUid(this.getServerPatientData().getVxPatientUid());
		this.localPatientData.setVxPatientNumber(getServerPatientData().getVxPatientNumber());

		//store pseudonym only for eServices network
		if(NetworkType.ESERVICES.getNetId().equalsIgnoreCase(network.getNetId()))
		{
			final OfficeModel office = OfficeModel.getInstance(institutionUid);
			office.getEServices().storePseudonym(this.getServerPatientData().getVxPatientUid().toString(), null);
		}

		return getServerPatientData();
	}

	public Patient getLocalPatientData()
	{
		return localPatientData;
	}

	public UUID getInstitutionUid()
	{
		return institutionUid;
	}

	public UUID getHcpUid()
	{
		return hcpUid;
	}

	public DssProject getNetwork()
	{
		return network;
	}

	/**
	 * Null handling: both addresses missing, or one missing while the other has an empty full
	 * address, passes; one missing while the other has data fails.
	 */
	public boolean isAddressEquals()
	{
		if(isIgnoreAddress()) return true;

		Address serverAddress = getServerPatientData().getAddress();
		Address localAddress = getLocalPatientData().getAddress();

		if(serverAddress == null && localAddress == null) return true;

		if(serverAddress == null && StringUtils.isEmpty(localAddress.getFullAddress())) return true;
		if(localAddress == null && StringUtils.isEmpty(serverAddress.getFullAddress())) return true;

		if(serverAddress == null || localAddress == null) return false;

		if(serverAddress.getZip() != null && "00000".equals(serverAddress.getZip()))
		{
			// placeholder zip code on the server: address is not checked
			return true;
		}

		// Zip, street and city must all match after their own normalization; a field null on both
		// sides counts as equal because StringUtils.equalsIgnoreCase treats two nulls as equal.
		boolean bZip = StringUtils.equalsIgnoreCase(normalizeZipCode(serverAddress.getZip()), normalizeZipCode(localAddress.getZip()));
		boolean bStreet = StringUtils.equalsIgnoreCase(normalizeStreet(serverAddress.getStreetName()), normalizeStreet(localAddress.getStreetName()));
		boolean bCity = StringUtils.equalsIgnoreCase(normalizeCity(serverAddress.getCity()), normalizeCity(localAddress.getCity()));

		return bZip && bStreet && bCity;
	}

	/**
	 * With phones checked, two empty contact lists pass and exactly one empty list fails;
	 * otherwise a single server private, office or mobile number that existPhoneNumber finds
	 * locally is enough.
	 */
	public boolean isOnePhoneNumbersEquals()
	{
		if(isIgnorePhoneNumber()) return true;

		if(CollectionUtils.isEmpty(getServerPatientData().getContactDetails()) && CollectionUtils.isEmpty(getLocalPatientData().getContactDetails()))
		{
			return true;
		}

		if(CollectionUtils.isEmpty(getServerPatientData().getContactDetails()) || CollectionUtils.isEmpty(getLocalPatientData().getContactDetails()))
		{
			return false;
		}

		for(final ContactDetails cd : getServerPatientData().getContactDetails())
		{
			if("PHONEPRIVATE".equals(cd.getContactType().getIdentifier()) || "PHONEOFFICE".equals(cd.getContactType().getIdentifier()) || "PHONEMOBILE".equals(cd.getContactType().getIdentifier()))
			{
				if(existPhoneNumber(cd))
					return true;
			}
		}

		return false;
	}

	/**
	 * Uses no instance state: true as soon as one entry's type identifier differs, ignoring case,
	 * from contactType; a null or empty list gives false.
	 */
	public boolean anotherContactDataExists(final List<ContactDetails> contacts, final String contactType)
	{
		if(CollectionUtils.isNotEmpty(contacts))
		{
			for(final ContactDetails cd : contacts)
			{
				if(!StringUtils.equalsIgnoreCase(contactType, cd.getContactType().getIdentifier()))
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Lists the server's private, office and mobile numbers that also exist locally, with ', '
	 * before each one after the first; returns an empty string if either side has a null contact
	 * list.
	 */
	public String getExistingPhoneNumbersString()
	{
		StringBuilder phoneNumbers = new StringBuilder();

		if(getServerPatientData().getContactDetails() == null && getLocalPatientData().getContactDetails() == null)
		{
			return phoneNumbers.toString();
		}

		if(getServerPatientData().getContactDetails() == null || getLocalPatientData().getContactDetails() == null)
		{
			return phoneNumbers.toString();
		}

		for(final ContactDetails cd : getServerPatientData().getContactDetails())
		{
			if("PHONEPRIVATE".equals(cd.getContactType().getIdentifier()) || "PHONEOFFICE".equals(cd.getContactType().getIdentifier()) || "PHONEMOBILE".equals(cd.getContactType().getIdentifier()))
			{
				if(existPhoneNumber(cd))
				{
					if(StringUtils.isNotEmpty(phoneNumbers.toString()))
					{
						StringTools.appendWords(phoneNumbers, ", ", cd.getContactData());
					}
					else
					{
						StringTools.appendWord(phoneNumbers, cd.getContactData());
					}
				}
			}
		}

		return phoneNumbers.toString();
	}

	/**
	 * Looks only at local entries with exactly the same type identifier; the first such entry
	 * where both numbers are non-empty decides the result, so later entries of that type are not
	 * consulted. Whitespace is removed before normalize, so '030 123 45' and '03012345' match.
	 */
	private boolean existPhoneNumber(final ContactDetails search)
	{
		if(getLocalPatientData().getContactDetails() == null) return false;

		for(final ContactDetails cd : getLocalPatientData().getContactDetails())
		{
			if(search.getContactType().getIdentifier().equals(cd.getContactType().getIdentifier()))
			{
				if((StringUtils.isNotEmpty(search.getContactData())) && (StringUtils.isNotEmpty(cd.getContactData())))
				{
					return StringUtils.equalsIgnoreCase(normalize(search.getContactData().replaceAll("\\s", "")), normalize(cd.getContactData().replaceAll("\\s", "")));
				}
			}
		}

		return false;
	}

	/**
	 * Unlike normalize, rejects null with a NullPointerException, so callers test for empty input
	 * first.
	 */
	public static String normalizeName(final String toNormalize)
	{
		if(toNormalize == null) throw new NullPointerException();

		// strip leading titles and a trailing "geb. ..." part
		String normalized = toNormalize.trim().replaceAll("^(\\w+\\.\\s+)*(.*?)(\\s+geb\\. .+)?$", "$2");

		// Example: 'Dr. Hans Meier geb. Schulz' is cut by the regex above to 'Hans Meier'; if
		// normalize then yields 'hans j meier', the initial filter below leaves 'hans meier'.
		normalized = normalize(normalized);
		if(normalized == null) return null;

		// remove single-letter words (initials)
		normalized = normalized.replaceAll("(^|\\s+)[a-z](?=(\\s|$))", "").trim();

		return normalized;
	}

	public static String normalizeZipCode(final String toNormalize)
	{
		if(toNormalize == null) return null;

		// Keeps a five-digit run bounded by non-digits or the string ends, so 'D-12345 Berlin'
		// becomes '12345'; input without such a run, such as '1234' or '123456', comes back
		// unchanged.
		return toNormalize.replaceAll("^(.*[^0-9])?([0-9]{5})([^0-9].*)?$", "$2");
	}

	private String normalizeCity(final String toNormalize)
	{
		if(toNormalize == null) return null;

		final String normalized = normalize(toNormalize);
		if(normalized == null) return null;

		// Whitespace is stripped after normalize, so city names differing only in spacing compare
		// equal.
		return normalized.replaceAll("\\s", "");
	}

	private String normalizeStreet(final String street)
	{
		if(street == null) return null;

		// Abbreviations are expanded on the lower-cased text before whitespace is stripped, so
		// 'Hauptstr. 5' becomes 'hauptstrasse5' before normalize; each is a plain substring
		// replacement, so 'v.' is expanded wherever it occurs.
		return normalize(street.toLowerCase()
			.replace("str.", "strasse")
			.replace("pl.", "platz")
			.replace("v.", "von")
			.replaceAll("\\s", ""));
	}

	/**
	 * Null and empty input is returned as is; only non-empty text reaches
	 * IdentHashHelper.normalize.
	 */
	public static String normalize(final String toNormalize)
	{
		if(StringUtils.isNotEmpty(toNormalize))
			return IdentHashHelper.normalize(toNormalize);

		return toNormalize;
	}

	public Patient getServerPatientData()
	{
		return serverPatientData;
	}

	public void setServerPatientData(final Patient serverPatientData)
	{
		this.serverPatientData = serverPatientData;
	}

	public boolean isIgnorePhoneNumber()
	{
		return ignorePhoneNumber;
	}

	public void setIgnorePhoneNumber(final boolean ignorePhoneNumber)
	{
		this.ignorePhoneNumber = ignorePhoneNumber;
	}

	public boolean isIgnoreAddress()
	{
		return ignoreAddress;
	}

	public void setIgnoreAddress(final boolean ignoreAddress)
	{
		this.ignoreAddress = ignoreAddress;
	}

	public boolean isIgnoreGender()
	{
		return ignoreGender;
	}

	public void setIgnoreGender(final boolean ignoreGender)
	{
		this.ignoreGender = ignoreGender;
	}

	public void setIgnoreEmailCheck(boolean ignoreEmailCheck)
	{
		this.ignoreEmailCheck = ignoreEmailCheck;
	}

	public void setHideEmail(boolean hideEmail)
	{
		this.hideEmail = hideEmail;
	}

	public boolean isIgnoreEmailCheck()
	{
		// hideEmail takes precedence over ignoreEmailCheck.
		if(isHideEmail()) return true;

		return ignoreEmailCheck;
	}

	public boolean isHideEmail()
	{
		return hideEmail;
	}
}
