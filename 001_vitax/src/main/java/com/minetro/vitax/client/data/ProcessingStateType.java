/*
 * Nine processing states; Recording stores one of them per record.
 */
package com.minetro.vitax.client.data;

public enum ProcessingStateType {

  RECEIVED,

  CHECKED,

  ACCEPTED,

  DISPATCH,

  SENT,

  DELIVERED,

  RECEIPTED,

  CANCELLED,

  RETURN,

}
