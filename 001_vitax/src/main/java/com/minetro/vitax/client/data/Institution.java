/*
 * Persists an institution as a JPA/Hibernate entity, with its type, names, phone, address,
 * identifiers, contact details and authorised users. The persistence mapping sits on the getters,
 * not the fields. Most setters report changes through the inherited firePropertyChange, though
 * several pass null as the old value and a few fire nothing. The contactDetails list is the one
 * store shared by the per-type telecom accessors (email, fax, mobile, homepage) and by the
 * comma-joined contact strings. The institution type drives the hospital, pharmacy, surgery and
 * dentist checks.
 */
package com.minetro.vitax.client.data;

import com.minetro.vitax.client.data.report.IInstitutionClient;
import com.minetro.vitax.util.StringTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CollectionId;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;
import org.hibernate.validator.Digits;
import org.hibernate.validator.Length;
import org.hibernate.validator.NotNull;

/**
 * Maps to table Institution; add or change mapping annotations on the getters, where all existing
 * ones sit, rather than on the fields.
 */
@Entity
@Table(name = "Institution")
public class Institution extends ClientEntity implements IInstitutionClient

    {

		private static final long serialVersionUID = -52150432138644110L;

/**
 * Read through IInstitutionClient; its setter fires no change event.
 */
private UUID vxInstitutionUid;
				private String vxInstitutionNumber;
				private InstitutionType institutionType;
				private String shortName;
				private String longName;
				private String bsnr;
				private String mainPhoneNumber;
				/**
				 * Starts as an empty list and stays the single backing store for getTelecom,
				 * setTelecom and appendContactDetails; setContactDetails swaps the reference
				 * without an event.
				 */
				private List<ContactDetails> contactDetails = new ArrayList<ContactDetails>();
				private List<User> authorisedUsers = new ArrayList<User>();
				/**
				 * Starts as a fresh Address, so getAddress is non-null unless setAddress(null) is
				 * called; equalsCountryCode copes with either.
				 */
				private Address address = new Address();
				private String iknr;
				private boolean activated = false;
				/**
				 * Starts as an empty string rather than null; setResponsiblePerson caps stored
				 * values at 50 characters.
				 */
				private String responsiblePerson = "";
				private String kvabrnr;

				private String usNationalProviderId;
				private String sapId;

				/**
				 * Property fuer Events organisations nummer von oben.
				 */
				public static final String PROPERTYNAME_VX_INSTITUTION_NUMBER 		= "vxInstitutionNumber";

				/**
				 * Only the public property names are visible to listeners or bindings outside this
				 * class; the private ones are still fired here.
				 */
				private static final String PROPERTYNAME_INSTITUTION_TYPE 	= "institutionType";
				private static final String PROPERTYNAME_SHORT_NAME 				= "shortName";
				private static final String PROPERTYNAME_LONG_NAME 					= "longName";
				public static final String PROPERTYNAME_BSNR 								= "bsnr";
				public static final String PROPERTYNAME_MAIN_PHONE_NUMBER 	= "mainPhoneNumber";
				/**
				 * Add and remove events use these singular names, not the list getters' names, so
				 * a listener must subscribe to "contactDetail" or "authorisedUser" to see them.
				 */
				private static final String PROPERTYNAME_CONTACT_DETAIL 		= "contactDetail";//TODO: why has this no *s
				private static final String PROPERTYNAME_AUTHORISED_USER 		= "authorisedUser";//TODO: why has this no *s
				private static final String PROPERTYNAME_IKNR 							= "iknr";


				/**
				 * Property welches eigentlich mehr einen boolean zurückgeben sollte.
				 */
				public static final String PROPERTYNAME_VALID_INSTITUTION 			= "validInstitution";
				public static final String PROPERTYNAME_RESPONSIBLE_PERSON 			= "responsiblePerson";
				public static final String PROPERTYNAME_CONTACT_DETAILS_STRING 		= "contactDetailsString";
				public static final String PROPERTYNAME_CONTACT_DETAILS_EXCLUDE_EMAIL_STRING 		= "contactDetailsExcludeEmailString";
				public static final String PROPERTYNAME_EMAIL_STRING 			= "emailString";
				public static final String PROPERTYNAME_FAX_STRING 				= "faxString";
				public static final String PROPERTYNAME_MOBILE_STRING 			= "mobileString";
				public static final String PROPERTYNAME_HOMEPAGE_STRING 		= "homepageString";

				/**
				 * Not persisted; stays null until a caller sets it, so readers must handle null.
				 */
				@Transient
				private List<String> specialisationIds = null;//related Medicalspecialisation
				@Transient
				private List<String> specialisationGroupIds = null;//related MedicalspecialisationGroups


				@Override
				public UUID getVxInstitutionUid() {
							return vxInstitutionUid;
				}

				public void setVxInstitutionUid(UUID vxInstitutionUid) {
							this.vxInstitutionUid = vxInstitutionUid;
				}

				/**
				 * @return the vx - specific VXInstitutionNumber
				 */
				@Override
				@Length(min=9, max=25)
				public String getVxInstitutionNumber() {
							return vxInstitutionNumber;
				}

				/**
				 * Fires with null as the old value, so listeners never receive the previous
				 * number.
				 */
				public void setVxInstitutionNumber(String vxInstitutionNumber) {
							this.vxInstitutionNumber = vxInstitutionNumber;

							this.vxInstitutionNumber = vxInstitutionNumber;

							firePropertyChange(PROPERTYNAME_VX_INSTITUTION_NUMBER, null, vxInstitutionNumber);
				}



				/**
				 *
				 * @see InstitutionType
				 */
				@Override
				@OneToOne(cascade = CascadeType.REFRESH, fetch = FetchType.EAGER)
				@JoinColumn(name = "InstitutionType_ID")
				public InstitutionType getInstitutionType() {
							return institutionType;
				}

				/**
				 *
				 * @see InstitutionType
				 */
				public void setInstitutionType(InstitutionType institutionType) {
							this.institutionType = institutionType;

							firePropertyChange(PROPERTYNAME_INSTITUTION_TYPE, null, this.institutionType);
				}

				@Override
				@NotNull
				@Length(min=1, max=50)
				public String getShortName() {
							return shortName;
				}

				public void setShortName(String shortName) {
						  this.shortName = shortName;

						  firePropertyChange(PROPERTYNAME_SHORT_NAME, null, this.shortName);
				}

				@Override
				@NotNull
				@Length(min=1, max=512)
				public String getLongName() {
							return longName;
				}

				/**
				 * When no short name exists yet, derives one from the first 50 characters of the
				 * long name: an 80-character long name yields its first 50, a 20-character one is
				 * copied whole. An existing short name is left untouched, and in the derived case
				 * a shortName event fires before the longName event.
				 */
				public void setLongName(String longName) {
					if(longName != null && shortName == null) {
						setShortName(longName.substring(0, Math.min(50, longName.length())));
					}

					// Keeps the real previous value so the longName event carries it, unlike the
					// setters that pass null.
					final String oldValue = this.longName;
				    this.longName = longName;

			    	firePropertyChange(PROPERTYNAME_LONG_NAME, oldValue, this.longName);
				}

				@Override
				public String getBsnr() {
				    return bsnr;
				}

				public void setBsnr(String bsnr) {
				  this.bsnr = bsnr;

				  firePropertyChange(PROPERTYNAME_BSNR, null, this.bsnr);
				}

				@Override
				@NotNull
				@Length(min=1, max=50)
				public String getMainPhoneNumber() {
				    return mainPhoneNumber;
				}

				public void setMainPhoneNumber(String mainPhoneNumber) {
					final String oldValue = this.mainPhoneNumber;
				    this.mainPhoneNumber = mainPhoneNumber;

				    firePropertyChange(PROPERTYNAME_MAIN_PHONE_NUMBER, oldValue, this.mainPhoneNumber);
				}

				/**
				 * Contact details are owned by the institution: every operation cascades and
				 * DELETE_ORPHAN removes a row once its entry leaves the list. SUBSELECT loads the
				 * details of all fetched institutions in one extra query.
				 */
				@Override
				@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
				@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
				@Fetch(FetchMode.SUBSELECT)
				public List<ContactDetails> getContactDetails() {
				    return contactDetails;
				}

				public void setContactDetails(List<ContactDetails> contactDetails) {
				    this.contactDetails = contactDetails;
				}

				/**
				 * Appends in place without checking for duplicates and fires under the
				 * "contactDetail" name.
				 */
				public void addContactDetail(ContactDetails contactDetail) {
					List<ContactDetails> oldDetails = new ArrayList<ContactDetails>();
					oldDetails = contactDetails;
					contactDetails.add(contactDetail);

				    firePropertyChange(PROPERTYNAME_CONTACT_DETAIL, oldDetails, contactDetails = getContactDetails());
				}

				/**
				 * List.remove drops the first element equal to the argument; when nothing matches
				 * the list is unchanged but the event still fires.
				 */
				public void removeContactDetail(ContactDetails contactDetail) {
					List<ContactDetails> oldDetails = new ArrayList<ContactDetails>();
					oldDetails = contactDetails;
					contactDetails.remove(contactDetail);

				    firePropertyChange(PROPERTYNAME_CONTACT_DETAIL, oldDetails, contactDetails = getContactDetails());
				}


				/**
				 * Same pattern as removeContactDetail, applied to the users list and fired as
				 * "authorisedUser".
				 */
				public void removeAuthorisedUser(User authorisedUser) {
					List<User> oldAuthUsers = new ArrayList<User>();
					oldAuthUsers = authorisedUsers;
					authorisedUsers.remove(authorisedUser);

				    firePropertyChange(PROPERTYNAME_AUTHORISED_USER, oldAuthUsers, authorisedUsers = getAuthorisedUsers());
				}

				/**
				 * Links users through join table InstitutionUsers, whose institution_Id refers to
				 * uid; each link row gets a string COL_ID from the uuid-gen generator.
				 */
				@Override
				@Transient
				@ManyToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
				@GenericGenerator(name="uuid-gen", strategy="uuid")
				@CollectionId(columns = { @Column(name="COL_ID") }, type=@Type(type="string"), generator="uuid-gen")
				@JoinTable(name = "InstitutionUsers",
				  joinColumns = @JoinColumn( name="institution_Id", referencedColumnName="uid")
				)
				public List<User> getAuthorisedUsers() {
				    return authorisedUsers;
				}

				public void setAuthorisedUsers(List<User> authorisedUsers) {
				    this.authorisedUsers = authorisedUsers;
				}

				public void setAddress(Address address) {
				    this.address = address;
				}

				/**
				 * The address is owned like the contact details: all operations cascade, it is
				 * orphan-deleted, and it is joined on Address_ID.
				 */
				@Override
				@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
				@OneToOne(cascade=CascadeType.ALL, fetch=FetchType.EAGER)
				@JoinColumn(name = "Address_ID")
				public Address getAddress() {
				    return address;
				}

				public void setIknr(String iknr) {
				  this.iknr = iknr;

				  firePropertyChange(PROPERTYNAME_IKNR, null, this.iknr);
				}

				/**
				 * Accepts at most seven characters, all of them digits, when validated.
				 */
				@Override
				@Digits(integerDigits=7, message = "Nur Zahlen sind erlaubt")
				@Length(max=7)
				public String getIknr() {
				    return iknr;
				}



				@Override
				public boolean isActivated() {
					return activated;
				}

				/**
				 * Fires no change event, unlike most setters here.
				 */
				public void setActivated(boolean activated) {
					 this.activated = activated;
				}

				public void setResponsiblePerson(String responsiblePerson) {
					String newValue = responsiblePerson;
					if(StringUtils.isNotEmpty(newValue)) {
						newValue = newValue.substring(0, Math.min(50, newValue.length()));
					}

					String oldValue = this.responsiblePerson;
					this.responsiblePerson = newValue;

					firePropertyChange(PROPERTYNAME_RESPONSIBLE_PERSON, oldValue, this.responsiblePerson);
				}

				@Override
				@NotNull
				@Length(min=1, max=50)
				public String getResponsiblePerson() {
					return responsiblePerson;
				}

				/**
				 * Fires no change event.
				 */
				public void setKvabrnr(String kvabrnr) {
					this.kvabrnr = kvabrnr;
				}

				@Override
				public String getKvabrnr() {
					return kvabrnr;
				}

				@Override
				@Transient
				public String getContactDetailsString() {
					return appendContactDetails(null);
				}

				@Transient
				public String getContactDetailsExcludeEmailString() {
					return appendContactDetails("EMAIL");
				}

				/**
				 * Walks contactDetails in list order, passing ", " as the separator to
				 * StringTools.appendWords. An empty exclude keeps every entry. FAX entries with
				 * empty data are skipped and the rest are written as "data (type name)"; all other
				 * types add only their data. With exclude "EMAIL" and entries EMAIL, FAX "123",
				 * PHONE "456", the EMAIL entry is skipped, the FAX adds "123 (" plus its type name
				 * plus ")", and PHONE adds "456".
				 */
				@Transient
				private String appendContactDetails(String exclude) {
					StringBuilder str = new StringBuilder();

					if(contactDetails != null && !contactDetails.isEmpty()) {
						for (ContactDetails cd : contactDetails) {
							// Matches exclude against the identifier exactly and case-sensitively,
							// whereas getTelecom ignores case; every entry needs a contact type
							// with an identifier.
							if (StringTools.isEmpty(exclude) || !cd.getContactType().getIdentifier().equals(exclude)) {
								if(cd.getContactType().getIdentifier().equals("FAX")) {
									if (cd.getContactData() != null && !cd.getContactData().isEmpty()) {
										if (contactDetails.size() > contactDetails.indexOf(cd)) {
											StringTools.appendWords(str, ", ", cd.getContactData() + " ("
													+ cd.getContactType().getName() + ")");
										} else {
											StringTools.appendWord(str, cd.getContactData() + " ("
													+ cd.getContactType().getName() + ")");
										}
									}
								} else if (contactDetails.size() > contactDetails.indexOf(cd)) {
									StringTools.appendWords(str, ", ", cd.getContactData());
								} else {
									StringTools.appendWord(str, cd.getContactData());
								}
						}
					}
				}

				return str.toString();
			}

			@Transient
			public String getEmailString() {
				return getTelecom("EMAIL");
			}

  		/**
  		 * Resolves the key through LocalCatalogService, then returns the first entry whose type
  		 * identifier matches ignoring case and whose data is non-empty. Returns null for a null or
  		 * empty list or when nothing matches. The resolved type is dereferenced only once the list
  		 * is non-empty.
  		 */
  		@Transient
  		public String getTelecom(String contactType) {
  					ContactType ct = LocalCatalogService.getContactType(contactType);
  					if(contactDetails != null && !contactDetails.isEmpty()) {
  						for (ContactDetails cd : contactDetails) {
  							if(cd.getContactType().getIdentifier().equalsIgnoreCase(ct.getIdentifier())
  											&& !StringTools.isEmpty(cd.getContactData())) {
  								return cd.getContactData();
  							}
  						}
  					}
  					return null;
  		}

			@Transient
			public void setEmailString(String email) {
				setTelecom(email, "EMAIL", PROPERTYNAME_EMAIL_STRING);
			}

			/**
			 * Finds the last entry of the matching type, because the loop does not stop at the
			 * first one, and removes it; otherwise it builds a new entry of that type. A non-empty
			 * value is written into the entry, which is appended at the end, so an updated entry
			 * moves to the end of the list. An empty value leaves the entry removed:
			 * setFaxString("") drops the fax entry and getFaxString then returns null. Only one
			 * matching entry is handled, and the event carries null as its old value.
			 */
			@Transient
  		public void setTelecom(String value, String contactType, String propertyName) {
  				ContactDetails contactDetail = null;
  				ContactType ct = LocalCatalogService.getContactType(contactType);
  				if(contactDetails != null && !contactDetails.isEmpty()) {
  					for (ContactDetails cd : contactDetails) {
  						if(cd.getContactType().getIdentifier().equalsIgnoreCase(ct.getIdentifier())) {
  							contactDetail = cd;
  						}
  					}
  				}

  				if(contactDetail != null) {
  					contactDetails.remove(contactDetail);
  				} else {
  					contactDetail = new ContactDetails();
  					contactDetail.setContactType(ct);
  				}

  				if(!StringTools.isEmpty(value)) {
  					contactDetail.setContactData(value);

  					if(contactDetails == null) {
  						contactDetails = new ArrayList<ContactDetails>();
  					}
  					contactDetails.add(contactDetail);
  				}

  				firePropertyChange(propertyName, null, value) ;
  		}

			/**
			 * Each type check compares the type identifier case-insensitively with a fixed key and
			 * returns false when no type is set.
			 */
			@Override
			@Transient
			public boolean isHospital(){
				if( getInstitutionType() != null
						&& "HOSPITAL".equalsIgnoreCase(getInstitutionType().getIdentifier())){
					return true;
				}else{
					return false;
				}
			}

			@Transient
			public boolean isPharmacy(){
				if( getInstitutionType() != null
						&& "PHARMACY".equalsIgnoreCase(getInstitutionType().getIdentifier())){
					return true;
				}else{
					return false;
				}
			}

			@Transient
			public boolean isSurgery(){
				if( getInstitutionType() != null
						&& "SURGERY".equalsIgnoreCase(getInstitutionType().getIdentifier())){
					return true;
				}else{
					return false;
				}
			}

			@Transient
			public boolean isDentist(){
				if( getInstitutionType() != null
						&& "DENTIST".equalsIgnoreCase(getInstitutionType().getIdentifier())){
					return true;
				}else{
					return false;
				}
			}

			/**
			 * Takes the address country's identifier, falling back to the JVM default locale's
			 * country when there is no address or country, and compares it case-insensitively.
			 * With no address and a default locale in Germany, "de" matches; a null code matches
			 * only when the resolved code is also null.
			 */
			@Transient
			public boolean equalsCountryCode(String code) {
				String institutionCountryCode = (getAddress() != null && getAddress().getCountry() != null) ? getAddress().getCountry().getIdentifier() : Locale.getDefault().getCountry();
				return StringUtils.equalsIgnoreCase(institutionCountryCode, code);
			}

			@Transient
			public String getFaxString() {
				return getTelecom("FAX");
			}

			@Transient
			public void setFaxString(String fax) {
				setTelecom(fax, "FAX", PROPERTYNAME_FAX_STRING);
			}

			/**
			 * Fax, mobile and homepage all go through the same telecom pair, using catalog keys
			 * FAX, PHONEMOBILE and HOMEPAGE.
			 */
			@Transient
			public String getMobileString() {
				return getTelecom("PHONEMOBILE");
			}

			@Transient
			public void setMobileString(String mobile) {
				setTelecom(mobile, "PHONEMOBILE", PROPERTYNAME_MOBILE_STRING);
			}

			@Transient
			public String getHomepageString() {
				return getTelecom("HOMEPAGE");
			}

			@Transient
			public void setHomepageString(String homepage) {
				setTelecom(homepage, "HOMEPAGE", PROPERTYNAME_HOMEPAGE_STRING);
			}

			/**
			 * Plain accessors for the transient specialisation id lists, which are never
			 * persisted.
			 */
			@Transient
	 	 public List<String> getSpecialisationIds() {
	 		 return specialisationIds;
	 	  }

			@Transient
	 	 public void setSpecialisationIds(List<String> specialisationIds) {
	 		 this.specialisationIds = specialisationIds;
			}

			@Transient
	 	 public List<String> getSpecialisationGroupIds() {
	 		 return specialisationGroupIds;
	 	  }

			@Transient
	 	 public void setSpecialisationGroupIds(List<String> specialisationGroupIds) {
	 		 this.specialisationGroupIds = specialisationGroupIds;
			}

			/**
			 * This pair and the one below fire no events and carry no validation annotations.
			 */
			public String getUsNationalProviderId() {
					return usNationalProviderId;
			}

			public void setUsNationalProviderId(String usNationalProviderId) {
					this.usNationalProviderId = usNationalProviderId;
			}

			public String getSapId() {
					return sapId;
			}

			public void setSapId(String sapId) {
					this.sapId = sapId;
			}

}
