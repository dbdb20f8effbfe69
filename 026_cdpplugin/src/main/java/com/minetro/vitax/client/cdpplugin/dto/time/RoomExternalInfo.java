/*
 * Holds one room's values: identifier, name, shortcut, type, description, capacity, default
 * physician data and a color. The constructor sets all ten values, and the getters return them
 * unchanged. GetRoomsResponse carries a list of these objects.
 */
package com.minetro.vitax.client.cdpplugin.dto.time;

public class RoomExternalInfo extends TimeObject {
  private final String id;
  private final String name;
  private final String shortcut;
  private final String type;
  private final String description;
  /**
   * capacity is an Integer rather than an int, so a room with no capacity given stays null, and
   * unboxing it would throw NullPointerException.
   */
  private final Integer capacity;
  private final String defaultPhysicianId;
  private final String defaultPhysicianName;
  private final String defaultPhysicianAisId;
  private final String color;

  /**
   * Sets all ten values to null.
   */
  @SuppressWarnings("unused")
  private RoomExternalInfo() {
    this(null, null, null, null, null, null, null, null, null, null);
  }

  /**
   * Ten positional arguments, nine of them Strings, map in order onto the fields. Swapping two
   * String arguments still compiles and stores values under the wrong fields.
   */
  public RoomExternalInfo(String id,
                          String name,
                          String shortcut,
                          String type,
                          String description,
                          Integer capacity,
                          String defaultPhysicianId,
                          String defaultPhysicianName,
                          String defaultPhysicianAisId,
                          String color) {
    this.id = id;
    this.name = name;
    this.shortcut = shortcut;
    this.type = type;
    this.description = description;
    this.capacity = capacity;
    this.defaultPhysicianId = defaultPhysicianId;
    this.defaultPhysicianName = defaultPhysicianName;
    this.defaultPhysicianAisId = defaultPhysicianAisId;
    this.color = color;
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getShortcut() {
    return shortcut;
  }

  public String getType() {
    return type;
  }

  public String getDescription() {
    return description;
  }

  public Integer getCapacity() {
    return capacity;
  }

  public String getDefaultPhysicianId() {
    return defaultPhysicianId;
  }

  public String getDefaultPhysicianName() {
    return defaultPhysicianName;
  }

  public String getDefaultPhysicianAisId() {
    return defaultPhysicianAisId;
  }

  public String getColor() {
    return color;
  }

  /**
   * Lists all ten fields and ends with the TimeObject text from the parent class.
   */
  @Override
  public String toString() {
    return "RoomExternalInfo [id="
      + id
      + ", name="
      + name
      + ", shortcut="
      + shortcut
      + ", type="
      + type
      + ", description="
      + description
      + ", capacity="
      + capacity
      + ", defaultPhysicianId="
      + defaultPhysicianId
      + ", defaultPhysicianName="
      + defaultPhysicianName
      + ", defaultPhysicianAisId="
      + defaultPhysicianAisId
      + ", color="
      + color
      + ", super.toString()="
      + super.toString()
      + "]";
  }
}
