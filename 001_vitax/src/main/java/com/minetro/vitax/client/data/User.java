/*
 * JPA entity stored in table Users for an application user, who counts as a health-care
 * professional by default, with name parts, ids, LANR numbers, specialisations, contact details
 * and an address. Many setters and the add and remove methods announce changes through the
 * inherited firePropertyChange, using the PROPERTYNAME constants at the end of the class, so bound
 * views can refresh. Transient getters turn the collections and name parts into display strings.
 * LANRs, contact details and the address are owned and cascade with the user, while
 * specialisations are shared catalog entries that only cascade REFRESH.
 */
package com.minetro.vitax.client.data;

import com.minetro.vitax.client.data.report.IUserClient;
import com.minetro.vitax.util.StringTools;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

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

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.CollectionId;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;
import org.hibernate.validator.Length;
import org.hibernate.validator.NotEmpty;
import org.hibernate.validator.NotNull;
import org.hibernate.validator.Valid;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Entity
@Table(name = "Users")
public class User extends ClientEntity implements IUserClient {

  private static final long serialVersionUID = -4159492643805615406L;

  private static final Logger log = LoggerFactory.getLogger(User.class);

  private UUID vxHcpUid;

  private String vxHcpNumber;

  private String salutation;

  private String userName;

  private String title;

  private String firstName;

  private String middleName;

  private String lastName;

  /**
   * New users count as health-care professionals until setHcp(false) is called.
   */
  private boolean hcp = true;

  private List<LanrNumber> lanrs = new ArrayList<LanrNumber>();

  public List<Specialisation> specialities = new ArrayList<Specialisation>();

  private List<ContactDetails> contactDetails = new ArrayList<ContactDetails>();

  /**
   * New users start out not activated.
   */
  private boolean activated = false;

  /**
   * Starts as an empty Address, so getAddress is non-null unless null is set.
   */
  private Address address = new Address();

  @Override
  public UUID getVxHcpUid() {
    return vxHcpUid;
  }

  public void setVxHcpUid(UUID vxhcpUid) {
    this.vxHcpUid = vxhcpUid;
  }

  /**
   * Validation accepts 9 to 25 characters.
   */
  @Override
  @org.hibernate.validator.Length(min = 9, max = 25)
  public String getVxHcpNumber() {
    return vxHcpNumber;
  }

  public void setVxHcpNumber(String vxhcpNumber) {
    // Keeps the previous value so listeners receive both the old and the new value, unlike the
    // name setters, which pass null as the old value.
    String oldValue = this.vxHcpNumber;
    this.vxHcpNumber = vxhcpNumber;
    firePropertyChange(PROPERTYNAME_VXNUMBER, oldValue, this.vxHcpNumber);
  }

  @Override
  @Length(max = 50)
  public String getSalutation() {
    return salutation;
  }

  public void setSalutation(String salutaion) {
    this.salutation = salutaion;
  }

  @Override
  @Length(max = 50)
  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * @return the firstName
   */
  @Override
  @NotNull
  @Length(min = 1, max = 50)
  public String getFirstName() {
    return firstName;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
    firePropertyChange(PROPERTYNAME_FIRSTNAME, null, this.firstName);
  }

  /**
   * @return the middleName
   */
  @Override
  @Length(max = 50)
  public String getMiddleName() {
    return middleName;
  }

  /**
   * @param middleName the middleName to set
   */
  public void setMiddleName(String middleName) {
    this.middleName = middleName;
    firePropertyChange(PROPERTYNAME_MIDDLENAME, null, middleName);
  }

  /**
   * @return the lastName
   */
  @Override
  @NotNull
  @Length(min = 1, max = 50)
  public String getLastName() {
    return lastName;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
    firePropertyChange(PROPERTYNAME_LASTNAME, null, lastName);
  }

  @Override
  public boolean isHcp() {
    return hcp;
  }

  public void setHcp(boolean hcp) {
    // Boxes the flag because property events carry objects.
    this.hcp = hcp;
    firePropertyChange(PROPERTYNAME_HCP, null, Boolean.valueOf(hcp));
  }

  public void setLanrs(List<LanrNumber> lanr) {
    // Replaces the list reference itself, and the event carries null as the old value.
    this.lanrs = lanr;
    this.lanrs = lanr;
    firePropertyChange(PROPERTYNAME_LANR, null, lanr);
  }

  @Override
  @Cascade(CascadeType.DELETE_ORPHAN)
  @OneToMany(cascade = javax.persistence.CascadeType.ALL, fetch = FetchType.EAGER)
  @Fetch(FetchMode.SUBSELECT)
  @JoinColumn(name = "FK_User")
  @Valid
  public List<LanrNumber> getLanrs() {
    return lanrs;
  }

  public void addLanr(LanrNumber lanr) {
    // Changes the list in place, so it must be non-null and modifiable; the event then reports
    // that same list object.
    this.lanrs.add(lanr);
    this.lanrs = getLanrs();
    firePropertyChange(PROPERTYNAME_LANR, null, this.lanrs);
  }

  public void removeLanr(LanrNumber lanr) {
    this.lanrs.remove(lanr);
    this.lanrs = getLanrs();
    firePropertyChange(PROPERTYNAME_LANR, null, this.lanrs);
  }

  @Override
  @Transient
  public String getLanrString() {
    // Each number is followed by ", " except the last, which gets one space, so numbers A and B
    // give "A, B "; an empty or null list gives "".
    StringBuilder buf = new StringBuilder();
    if (this.getLanrs() != null) {
      int size = 0;
      for (LanrNumber lanr : this.getLanrs()) {
        size++;
        buf.append(lanr.getLanr());
        if (size == this.getLanrs().size()) {
          buf.append(" ");
        } else {
          buf.append(", ");
        }

      }
    }
    return buf.toString();
  }

  @Transient
  public void resetLanrString() {

    log.trace("LANR size " + this.lanrs.size());
    // Empties the LANR list itself, not just its text, so with orphan deletion the numbers are
    // removed from the database on the next flush; the lanrString event then carries "".
    this.lanrs.clear();
    firePropertyChange(PROPERTYNAME_LANR_STRING, null, getLanrString());

  }

  public void setSpecialities(List<Specialisation> specialities) {
    log.trace("Setting user spec: " + specialities);
    // Passes the old list so listeners see the collection that was replaced.
    List<Specialisation> oldSpec = this.specialities;
    this.specialities = specialities;
    firePropertyChange(PROPERTYNAME_SPEC, oldSpec, this.specialities);
  }

  @Override
  @ManyToMany(cascade = javax.persistence.CascadeType.REFRESH, fetch = FetchType.EAGER)
  @GenericGenerator(name = "uuid-gen", strategy = "uuid")
  @CollectionId(columns = { @Column(name = "COL_ID") }, type = @Type(type = "string"),
      generator = "uuid-gen")
  @JoinTable(name = "UserSpecialisation",
      joinColumns = @JoinColumn(name = "user_Id", referencedColumnName = "uid", unique = false))
  @Valid
  @NotEmpty
  public List<Specialisation> getSpecialities() {
    return specialities;
  }

  public void addSpecialities(Specialisation spec) {
    // Appends in place without checking for duplicates.
    this.specialities.add(spec);
    firePropertyChange(PROPERTYNAME_SPEC, null, this.getSpecialities());
    log.trace("spec" + this.getSpecString().hashCode());
  }

  public void removeSpecialities(Specialisation spec) {
    // List.remove drops only the first element equal to spec.
    this.specialities.remove(spec);
    firePropertyChange(PROPERTYNAME_SPEC, null, this.getSpecialities());
  }

  @Override
  @Transient
  public String getSpecString() {
    // Joins names with ", " and adds no trailing separator, so names A and B give "A, B"; an empty
    // list gives "".
    StringBuilder str = new StringBuilder();
    for (Specialisation spec : specialities) {
      if (str.length() > 0)
        str.append(", ");
      str.append(spec.getName());
    }
    return str.toString();
  }

  /**
   * No join column is named, so the provider's default mapping for a unidirectional one-to-many
   * applies. Cascade ALL with orphan deletion makes the user own these entries, which load eagerly
   * by subselect.
   */
  @Override
  @Cascade(CascadeType.DELETE_ORPHAN)
  @OneToMany(cascade = javax.persistence.CascadeType.ALL, fetch = FetchType.EAGER)
  @Fetch(FetchMode.SUBSELECT)
  @Valid
  public List<ContactDetails> getContactDetails() {
    return contactDetails;
  }

  public void setContactDetails(List<ContactDetails> contactDetails) {
    this.contactDetails = contactDetails;
  }

  public void setActivated(boolean bool) {
    this.activated = bool;
  }

  @Override
  public boolean isActivated() {
    return activated;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  @Override
  public String getUserName() {
    return userName;
  }

  @Override
  @Transient
  public String getFullName() {
    // Appends title, first, middle and last name in that order through StringTools.appendWord.
    StringBuilder b = new StringBuilder();
    StringTools.appendWord(b, getTitle());
    StringTools.appendWord(b, getFirstName());
    StringTools.appendWord(b, getMiddleName());
    StringTools.appendWord(b, getLastName());
    return b.toString();
  }

  @Transient
  public String getFullNameWithUserName() {
    // String concatenation turns a null user name into "null"; a full name F and a user name u
    // give "F (u)".
    return getFullName() + " (" + getUserName() + ")";
  }

  @Override
  @Transient
  public String getContactDetailsString() {
    StringBuilder str = new StringBuilder();
    if (contactDetails != null && !contactDetails.isEmpty()) {
      for (ContactDetails cd : contactDetails) {
        // Only entries whose type identifier equals "FAX" exactly get the type name in
        // parentheses, so data 123 with type name Fax becomes "123 (Fax)", and such entries are
        // skipped when their data is null or empty. Other types add their data alone, and all
        // pieces go through StringTools.appendWords with ", ".
        if (cd.getContactType().getIdentifier().equals("FAX")) {
          if (cd.getContactData() != null && !cd.getContactData().isEmpty()) {
            if (contactDetails.size() > contactDetails.indexOf(cd)) {
              StringTools.appendWords(str, ", ", new String[] { cd.getContactData() + " (" + cd.getContactType().getName() + ")" });
            } else {
              StringTools.appendWord(str, cd.getContactData() + " (" + cd.getContactType().getName() + ")");
            }
          }
        } else {
          if (contactDetails.size() > contactDetails.indexOf(cd)) {
            StringTools.appendWords(str, ", ", new String[] { cd.getContactData() });
          } else {
            StringTools.appendWord(str, cd.getContactData());
          }
        }
      }
    }
    return str.toString();
  }

  public void setAddress(Address address) {
    // The address is joined through column Address_ID of Users and cascades ALL, so it is saved
    // and deleted together with the user.
    this.address = address;
  }

  /**
   * @return the address
   */
  @Override
  @Cascade(CascadeType.DELETE_ORPHAN)
  @OneToOne(cascade = javax.persistence.CascadeType.ALL, fetch = FetchType.EAGER)
  @JoinColumn(name = "Address_ID")
  public Address getAddress() {
    return address;
  }

  /**
   * Property names passed with change events. Each equals the bean property name it stands for;
   * for example, PROPERTYNAME_VXNUMBER is "vxHcpNumber" for getVxHcpNumber.
   */
  public static final String PROPERTYNAME_SALUTATION = "salutation";

  public static final String PROPERTYNAME_VXNUMBER = "vxHcpNumber";

  public static final String PROPERTYNAME_LASTNAME = "lastName";

  public static final String PROPERTYNAME_FIRSTNAME = "firstName";

  public static final String PROPERTYNAME_LANR = "lanrs";

  public static final String PROPERTYNAME_LANR_STRING = "lanrString";

  public static final String PROPERTYNAME_SPEC = "specialities";

  public static final String PROPERTYNAME_VALIDUSER = "valid";

  public static final String PROPERTYNAME_HCP = "hcp";

  public static final String PROPERTYNAME_STAFF = "staff";

  public static final String PROPERTYNAME_TITLE = "title";

  public static final String PROPERTYNAME_MIDDLENAME = "middleName";

  public static final String PROPERTYNAME_SPEC_STRING = "specString";

  public static final String PROPERTYNAME_FULL_NAME = "fullName";

  public static final String PROPERTYNAME_CONTACT_DETAILS_STRING = "contactDetailsString";

}
