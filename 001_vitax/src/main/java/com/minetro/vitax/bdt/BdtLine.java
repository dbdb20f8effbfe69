package com.minetro.vitax.bdt;

/**
 * One line of a BDT file: its field type (the 4-digit field id) and its content.
 */
public class BdtLine {

  private final int type;

  private final String content;

  public BdtLine(int type, String content) {
    this.type = type;
    this.content = content;
  }

  public int getType() {
    return type;
  }

  public String getContent() {
    return content;
  }

  @Override
  public String toString() {
    return String.format("%04d %s", type, content);
  }
}
