package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.List;

/**
 * This class belongs to located-at element inside the DocPortal and VitaX communication.
 * A DpPhysicianAtLocation can contain one DpLocationIdentifer and one DpPhysicianIdentifier.
 * Each DpPhysicianAtLocation has an id wish represents the exId of its DpLocationIdentifier.
 */
public class DpPhysicianAtLocation extends DocPortalEntity {
  private static final long serialVersionUID = 3107500066672928454L;

  /**
   * Constructor
   */
  public DpPhysicianAtLocation() {
    // The no-arg form starts with no identifiers, a null locationIdentifierId and an empty,
    // non-null physicianIdentifierIds list.
    super(HostActionType.PhysicianAtLocation);
  }

  /**
   * Constructor.
   *
   * @param order is an object with data.
   * @throws ClientException is thrown if the input value could not set to this class.
   */
  public DpPhysicianAtLocation(ObjectstateObject order) throws ClientException {
    super(HostActionType.PhysicianAtLocation);

    // A null order is accepted and gives the same entity as the no-arg constructor.
    if (order != null) {
      fromObjectstateObject(order);
    }
  }

  /** Sub-element inside DptPhysicianAtLocation */
  private DpLocationIdentifier locationIdentifier;

  /** Sub-element inside DptPhysicianAtLocation */
  private DpPhysicianIdentifier physicianIdentifier;

  /** Represents the exId of the DpLocationIdentifier. */
  @DpName
  private String locationIdentifierId;

  /** List of id wish represents exIds of the DpPhysicianIdentifer. */
  @DpName(name = "physicianIdentifierId", elementType = String.class)
  private List<String> physicianIdentifierIds = new ArrayList<String>();

  /**
   * Getter for a DpLocationIdentifer.
   *
   * @return DpLocationIdentifer
   */
  public DpLocationIdentifier getLocationIdentifier() {
    return locationIdentifier;
  }

  /**
   * Setter for a DpLocationIdentifier.
   *
   * @param locationIdentifier is the data aim to be set
   */
  public void setLocationIdentifier(DpLocationIdentifier locationIdentifier) {
    this.locationIdentifier = locationIdentifier;
  }

  /**
   * Getter for an DptPhysicianIdentifier.
   *
   * @return DptPhysicianIdentifier
   */
  public DpPhysicianIdentifier getPhysicianIdentifier() {
    return physicianIdentifier;
  }

  /**
   * Setter for a DptPhysicianIdentifier.
   *
   * @param physicianIdentifier is the data aim to be set
   */
  public void setPhysicianIdentifier(DpPhysicianIdentifier physicianIdentifier) {
    this.physicianIdentifier = physicianIdentifier;
  }

  /**
   * Getter for the id wish represents the exId of the DpLocationIdentifer.
   *
   * @return id
   */
  public String getLocationIdentifierId() {
    return locationIdentifierId;
  }

  /**
   * Setter for the id wish represents the exId of the DpLocationIdentifer.
   *
   * @param locationIdentifierId is the data aim to be set
   */
  public void setLocationIdentifierId(String locationIdentifierId) {
    this.locationIdentifierId = locationIdentifierId;
  }

  /**
   * Getter for a list with wishes which represents exIds of DptPhysicianIdentifers.
   *
   * @return list of id wish represents exIds of the DpPhysicianIdentifer.
   */
  public List<String> getPhysicianIdentifierIds() {
    // Returns the held list itself, so changes made through it change this entity. It is null only
    // after a null was passed to the setter.
    return physicianIdentifierIds;
  }

  /**
   * Setter for a list with wishes which represents exIds of DptPhysicianIdentifers.
   *
   * @param physicianIdentifierIds is the data aim to be set
   */
  public void setPhysicianIdentifierIds(List<String> physicianIdentifierIds) {
    // Replaces the list rather than copying into it. A null here makes the getter return null.
    this.physicianIdentifierIds = physicianIdentifierIds;
  }
}
