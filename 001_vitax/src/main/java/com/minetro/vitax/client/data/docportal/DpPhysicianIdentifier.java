package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.appointment.dto.Physician;
import com.jalmenex.life.practice.dto.Practice;
import com.jalmenex.life.practice.dto.PracticeSearchVisibility;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.eservices.dao.dpo.admin.impl.EsPhysicianAdminBTGDpo;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class belongs to physician-identifier element inside the DocPortal and VitaX communication.
 */
public class DpPhysicianIdentifier extends DocPortalEntity {
  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = -8845083357075704481L;
  /**
   * Used only by toPractice, to report a searchVisibility that matches no PracticeSearchVisibility
   * constant.
   */
  private static final Logger log = LoggerFactory.getLogger(DpPhysicianIdentifier.class);

  /**
   * Constructor.
   */
  public DpPhysicianIdentifier() {
    super(HostActionType.PhysicianIdentifier);
  }

  /**
   * Constructor.
   *
   * @param order is an object with data.
   * @throws ClientException is thrown if the input value could not set to this class.
   */
  public DpPhysicianIdentifier(ObjectstateObject order) throws ClientException {
    super(HostActionType.PhysicianIdentifier);

    if (order != null) {
      fromObjectstateObject(order);
    }
  }

  /** A unique identifier of the physician. */
  @DpName(name = "id")
  private String physicianId;

  /** The name of the physician. */
  @DpName(name = "name")
  private String physicianName;

  /**
   * The discriminators of a service provider (optional) (e.g. HCIS-Version, module level, ...).
   */
  @DpName
  private String dirDiscriminator;

  /**
   * The id type of the service provider (optional). Should be one of the following values:
   * GlobaleLANR, RegionaleLANR, ZahnarztLANR, KZVA-LF, IK-Nummer.
   */
  @DpName
  private String dirIdType;

  /**
   * The id of the service provider (optional) (e.g. IK-number of the hospital).
   */
  @DpName
  private String dirId;

  /**
   * The sub-element inside the DpPhysicianIdentifier.
   */
  @DpName(name = "employeePhysician", dpObjectstateName = "Employee.Physician", elementType = DpEmployeePhysician.class)
  private DpEmployeePhysician employeePhysician;

  /**
   * Indicates whether the physician would offer appointment wishes.
   */
  @DpName
  private Boolean offerAppointmentWish;

  /**
   * Indicates whether and in what 'areas' the physician wishes to be found via search portal.
   */
  @DpName
  private String searchVisibility;

  /**
   * ElVi connected mode.
   */
  @DpName(isObjectstate = false)
  private Boolean elViAccountConnected;

  /**
   * SuspendVideoAppointment false=OfferVideoAppointment true=SuspendVideoAppointment. Possible
   * values are "true", "false".
   */
  @DpName
  private Boolean suspendVideoAppointment;

  /**
   * Stripe connected mode.
   */
  @DpName(isObjectstate = false)
  private Boolean stripeAccountConnected;

  /**
   * Getter for physicianId.
   *
   * @return physicianId
   */
  @JsonProperty("id")
  public String getPhysicianId() {
    return physicianId;
  }

  /**
   * Getter for dirDiscriminator.
   *
   * @return dirDiscriminator
   */
  public String getDirDiscriminator() {
    return dirDiscriminator;
  }

  /**
   * Setter for dirDiscriminator.
   *
   * @param dirDiscriminator is the data aim to be set
   */
  public void setDirDiscriminator(String dirDiscriminator) {
    this.dirDiscriminator = dirDiscriminator;
  }

  /**
   * Getter for dirId type.
   *
   * @return dirIdType
   */
  public String getDirIdType() {
    return dirIdType;
  }

  /**
   * Setter for dirIdType.
   *
   * @param dirIdType is the data aim to be set
   */
  public void setDirIdType(String dirIdType) {
    this.dirIdType = dirIdType;
  }

  /**
   * Getter for dir id.
   *
   * @return dirId
   */
  public String getDirId() {
    return dirId;
  }

  /**
   * Setter for the dirId.
   *
   * @param dirId is the data aim to be set
   */
  public void setDirId(String dirId) {
    this.dirId = dirId;
  }

  /**
   * Setter for physicianId.
   *
   * @param physicianId is the data aim to be set
   */
  @JsonProperty("id")
  public void setPhysicianId(String physicianId) {
    this.physicianId = physicianId;
  }

  /**
   * Getter for physicianName.
   *
   * @return physicianName
   */
  @JsonProperty("name")
  public String getPhysicianName() {
    return physicianName;
  }

  /**
   * Setter for physicianName.
   *
   * @param physicianName is the data aim to be set
   */
  @JsonProperty("name")
  public void setPhysicianName(String physicianName) {
    this.physicianName = physicianName;
  }

  /**
   * Getter for employeePhysician.
   *
   * @return employeePhysician
   */
  public DpEmployeePhysician getEmployeePhysician() {
    return employeePhysician;
  }

  /**
   * Setter for employeePhysician.
   *
   * @param employeePhysician is the data aim to be set
   */
  public void setEmployeePhysician(DpEmployeePhysician employeePhysician) {
    this.employeePhysician = employeePhysician;
  }

  /**
   * Getter for offerAppointmentWish.
   *
   * @return offerAppointmentWish
   */
  public Boolean getOfferAppointmentWish() {
    return offerAppointmentWish;
  }

  /**
   * Setter for offerAppointmentWish.
   *
   * @param offerAppointmentWish is the data aim to be set
   */
  public void setOfferAppointmentWish(Boolean offerAppointmentWish) {
    this.offerAppointmentWish = offerAppointmentWish;
  }

  /**
   * Getter for search visibility.
   *
   * @return Physician search visibility
   */
  public String getSearchVisibility() {
    return searchVisibility;
  }

  /**
   * Setter for searchVisibility.
   *
   * @param searchVisibility is the data aim to be set
   */
  public void setSearchVisibility(final String searchVisibility) {
    this.searchVisibility = searchVisibility;
  }

  /**
   * Getter for suspendVideoAppointment.
   *
   * @return true if suspendVideoAppointment is enabled, false otherwise.
   */
  public Boolean getSuspendVideoAppointment() {
    return suspendVideoAppointment;
  }

  /**
   * Setter for suspendVideoAppointment flag.
   *
   * @param suspendVideoAppointment the suspendVideoAppointment flag
   */
  public void setSuspendVideoAppointment(Boolean suspendVideoAppointment) {
    this.suspendVideoAppointment = suspendVideoAppointment;
  }

  /**
   * Retrieves the stripe's account status linked to the physician.
   * @return True if the stripe account is connected; false otherwise.
   */
  public Boolean getStripeAccountConnected() {
    return stripeAccountConnected;
  }

  /**
   * Set the stripe account status linked to the physician. It does not enable
   * client to connect or disconnect stripe account.
   * @param stripeAccountConnected Set to true if the stripe account is connected; false otherwise.
   */
  public void setStripeAccountConnected(Boolean stripeAccountConnected) {
    this.stripeAccountConnected = stripeAccountConnected;
  }

  /**
   * Retrieves the elvi's account status linked to the physician.
   * @return True if the elvi account is connected; false otherwise.
   */
  public Boolean getElViAccountConnected() {
    return elViAccountConnected;
  }

  /**
   * Set the elvi account status linked to the physician. It does not enable
   * client to connect or disconnect elvi account.
   * @param elViAccountConnected Set to true if the elvi account is connected; false otherwise.
   */
  public void setElViAccountConnected(Boolean elViAccountConnected) {
    this.elViAccountConnected = elViAccountConnected;
  }

  /**
   * The exId comes from the argument, not from this entity's physicianId. The employee physician
   * is applied after the name and dir fields, and its employee after that. A field set by more
   * than one of them ends with the value set last. A null employeePhysician skips both steps.
   */
  public EsPhysicianAdminBTGDpo toEsPhysicianDpo(String physicianId) {
    EsPhysicianAdminBTGDpo physicianAdminDpo = new EsPhysicianAdminBTGDpo();
    physicianAdminDpo.setExId(physicianId);
    physicianAdminDpo.setName(this.getPhysicianName());

    physicianAdminDpo.setDirDiscriminator(this.getDirDiscriminator());
    physicianAdminDpo.setDirIdType(this.getDirIdType());
    physicianAdminDpo.setDirId(this.getDirId());

    if (this.getEmployeePhysician() != null) {
      this.getEmployeePhysician().toEsPhysicianDpo(physicianAdminDpo);
      if(this.getEmployeePhysician().getEmployee() != null) {
        this.getEmployeePhysician().getEmployee().toEsPhysicianDpo(physicianAdminDpo);
      }
    }

    // These are copied as they are, nulls included.
    physicianAdminDpo.setOfferAppointmentWish(this.getOfferAppointmentWish());
    physicianAdminDpo.setSearchVisibility(this.getSearchVisibility());
    physicianAdminDpo.setVideoAppointmentSuspended(this.getSuspendVideoAppointment());

    return physicianAdminDpo;
  }

  /**
   * Appends to results in parent-before-child order: each physician, then its employee physician,
   * then that entry's employee. A null or empty list adds nothing. Otherwise results must be
   * non-null. Employee physicians and employees always get fresh random ids, so two calls never
   * give them the same ids.
   */
  public static void createPhysicianObjectStateObjects(DocPortalEntity orderObject,
      List<DpPhysicianIdentifier> listDpPhysician, String status,
      List<ObjectstateObject> results) {
    if (CollectionUtils.isNotEmpty(listDpPhysician)) {
      for(DpPhysicianIdentifier physician : listDpPhysician) {
        String physicianId = physician.getPhysicianId();
        // A null or empty id is replaced by a random UUID for this object only. The entity's
        // physicianId field stays as it was.
        if (StringUtils.isEmpty(physicianId)) {
          physicianId = UUID.randomUUID().toString();
        }
        ObjectstateObject oPhysician =
            physician.toObjectstateObject(physicianId, orderObject.getOriginId(), status);
        oPhysician.setParentObject(orderObject.getObjectName(), orderObject.getObjectId());

        results.add(oPhysician);

        if (physician.getEmployeePhysician() != null) {
          String employeePhysicianId = UUID.randomUUID().toString();
          ObjectstateObject oEmployeePhysician =
              physician.getEmployeePhysician().toObjectstateObject(
                  employeePhysicianId, orderObject.getOriginId(), status);
          // The parent link uses the same physicianId that was passed to toObjectstateObject, so a
          // generated UUID still matches.
          oEmployeePhysician.setParentObject(oPhysician.getObjectName(), physicianId);

          results.add(oEmployeePhysician);

          if (physician.getEmployeePhysician().getEmployee() != null) {
            String employeeId = UUID.randomUUID().toString();
            ObjectstateObject oEmployee =
                physician.getEmployeePhysician().getEmployee().toObjectstateObject(
                    employeeId, orderObject.getOriginId(), status);
            oEmployee.setParentObject(oEmployeePhysician.getObjectName(), employeePhysicianId);

            results.add(oEmployee);
          }
        }
      }
    }
  }

  /**
   * Only the exId, taken from the argument, and the name are carried over. The flags and the
   * visibility are not.
   */
  public Physician toPhysician(String physicianId) {
    Physician physician = new Physician();
    physician.setExId(physicianId);
    physician.setName(this.getPhysicianName());

    return physician;
  }

  public Practice toPractice() {
    Practice practice = new Practice();
    // The physician exId comes from this entity's own physicianId. Compare toPhysician, where it
    // comes from the argument.
    practice.setPhysicianExId(this.getPhysicianId());
    if(this.getEmployeePhysician() != null) {
      // toPractice on the employee physician may return another instance, and that instance
      // replaces practice.
      practice = this.getEmployeePhysician().toPractice(practice);
    }

    // Existing flags, such as any set by the employee physician, are kept and added to. A new map
    // is used only if none exists.
    Map<String, Boolean> flags = practice.getFlags();
    if(flags == null) {
      flags = new HashMap<String, Boolean>();
    }

    // A null value leaves any existing key untouched rather than removing it.
    if(this.getOfferAppointmentWish() != null) {
      flags.put("we_offer_AppointmentWish", this.getOfferAppointmentWish());
    }
    // Always set to TRUE, whatever this entity holds.
    flags.put("we_do_not_offer_appointmentWishesCallcenter", Boolean.TRUE);

    if(this.getSuspendVideoAppointment() != null) {
      flags.put("video_appointment_suspended", this.getSuspendVideoAppointment());
    }

    practice.setFlags(flags);

    // The value is upper-cased before valueOf, so for example "abc" is looked up as "ABC". An
    // unknown name is only logged. The practice then keeps its previous visibility and no
    // exception reaches the caller.
    if(StringUtils.isNotEmpty(this.getSearchVisibility())) {
      try {
        PracticeSearchVisibility searchVisibility =
                PracticeSearchVisibility.valueOf(StringUtils.upperCase(this.getSearchVisibility()));
        practice.setSearchVisibility(searchVisibility);
      } catch (IllegalArgumentException exn) {
        log.error("The property searchVisibility of the physician has an invalid content and could not set: {}", this.getSearchVisibility());
      }
    }

    return practice;
  }

  public static DpPhysicianIdentifier toDpPhysicianIdentifier(Physician serverPhysician) {
    DpPhysicianIdentifier result = new DpPhysicianIdentifier();
    // A null server physician yields an entity with every field unset, not null.
    if (serverPhysician != null) {
      result.setPhysicianId(serverPhysician.getExId());
      result.setPhysicianName(serverPhysician.getName());
      result.setStripeAccountConnected(serverPhysician.getStripeAccountConnected());
      result.setElViAccountConnected(serverPhysician.isIntegratedWithElVi());
    }
    return result;
  }

  /**
   * Maps physicianIdentifier data
   * @param practice - physician information received from server
   */
  public void practiceToPhysicianIdentifier(Practice practice) {

    // The practice must not be null. A field here is only overwritten when its source is present.
    // The visibility is stored as the enum name, which toPractice can read back.
    if(practice.getPhysician() != null) {

      DpEmployeePhysician dpEmployeePhysician = new DpEmployeePhysician();
      dpEmployeePhysician.physicianToEmployeePhysician(practice);

      this.setEmployeePhysician(dpEmployeePhysician);
    }

    if(practice.getSearchVisibility() != null) {
      this.setSearchVisibility(practice.getSearchVisibility().name());
    }

    if(practice.getFlags() != null) {
      // A flag key that is absent sets the field to null, clearing any earlier value.
      this.setOfferAppointmentWish(practice.getFlags().get("we_offer_AppointmentWish"));
      this.setSuspendVideoAppointment(practice.getFlags().get("video_appointment_suspended"));
    }
  }
}
