/*
 * Holds a list of RoomExternalInfo and renders itself as JSON through a mapper owned by each
 * instance.
 */
package com.minetro.vitax.client.cdpplugin.dto.time;

import com.jalmenex.life.jsonmapping.JsonMapping;
import com.jalmenex.life.jsonmapping.TolerantJsonMapping;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GetRoomsResponse {

  private final JsonMapping jsonMapper = new TolerantJsonMapping();

  private final List<RoomExternalInfo> rooms;

  @SuppressWarnings("unused")
  private GetRoomsResponse() {
    this(null);
  }

  public GetRoomsResponse(List<RoomExternalInfo> rooms) {
    // A null list becomes a new empty ArrayList, so getRooms never returns null, even after the
    // private constructor.
    this.rooms = rooms != null ? rooms : new ArrayList<>();
  }

  public List<RoomExternalInfo> getRooms() {
    return rooms;
  }

  public String getRoomsAsJson() {
    try {
      // Serializes this whole object rather than the bare list, and sets no date format on the
      // mapper. An IOException is rethrown as an IllegalStateException.
      return jsonMapper.writeObjectAsString(this, this.getClass());
    } catch (IOException e) {
      throw new IllegalStateException("Error when transforming rooms to JSON", e);
    }
  }

  @Override
  public String toString() {
    // This class extends Object directly, so super.toString() adds the class name and hash code
    // rather than the TimeObject text.
    return "GetRoomsResponse [rooms=" + rooms + ", super.toString()=" + super.toString() + "]";
  }
}
