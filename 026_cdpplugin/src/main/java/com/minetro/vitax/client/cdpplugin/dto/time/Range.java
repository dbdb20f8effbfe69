package com.minetro.vitax.client.cdpplugin.dto.time;

/**
 * A range of appointments to read, from and to as positions in the result list. Both are set or
 * neither.
 */
public class Range extends TimeObject {
  private final Integer from;

  private final Integer to;

  @SuppressWarnings("unused")
  private Range() {
    this(null, null);
  }

  public Range(Integer from, Integer to) {
    this.from = from;
    this.to = to;
  }

  public Integer getFrom() {
    return from;
  }

  public Integer getTo() {
    return to;
  }

  @Override
  public String toString() {
    return "Range [from=" + from + ", to=" + to + ", super.toString()=" + super.toString() + "]";
  }
}
