/*
 * JPA entity, mapped as Pseudonym, that stores a participant's pseudonym and public key as raw
 * byte arrays. It also keeps the project UUID, the participant UUID and a string naming the key
 * format, all set and read through plain accessors.
 */
package com.minetro.vitax.client.data;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;

@Entity(name = "Pseudonym")
public class Pseudonym extends ClientEntity {

  private static final long serialVersionUID = -7811747338724529128L;
  private UUID dssProject;
  private UUID participantUid;
  private byte[] pseudonym;
  private byte[] publicKey;
  public String publicKeyFormat;

  public UUID getDssProject() {
    return dssProject;
  }

  public void setDssProject(UUID dssProject) {
    this.dssProject = dssProject;
  }

  public UUID getParticipantUid() {
    return participantUid;
  }

  public void setParticipantUid(UUID participantUid) {
    this.participantUid = participantUid;
  }

  /**
   * @return the byte representation of Pseudonym
   */
  public byte[] getPseudonym() {
    // Hands out the stored array itself, not a copy, so writes by the caller change this entity.
    return pseudonym;
  }

  public void setPseudonym(byte[] key) {
    this.pseudonym = key;
  }

  /**
   * @return the byte representation of PublicKey
   */
  @Column(length = 2048)
  public byte[] getPublicKey() {
    // The annotation above sizes this column at 2048; like getPseudonym, this returns the stored
    // array itself.
    return publicKey;
  }

  public void setPublicKey(byte[] publicKey) {
    this.publicKey = publicKey;
  }

  public String getPublicKeyFormat() {
    return publicKeyFormat;
  }

  public void setPublicKeyFormat(String format) {
    this.publicKeyFormat = format;
  }

}
