package com.minetro.vitax.client.card;

import javax.smartcardio.CardException;

import org.jdesktop.application.Application;

/**
 * Exception to indicate that a card interface has not been initialized.
 * You have to set the local card interface property for card access.
 */
public class CardNotInitializedException extends CardException {

   /**
    * Fixed so that serialized instances stay compatible as long as the class shape is unchanged.
    */
   private static final long serialVersionUID = 5957224376456537807L;

   /**
    * Creates a new exception instance with a localized message.
    */
   public CardNotInitializedException() {
       // The message is looked up when the exception is created, so the resource key must exist in
       // this class's resource map.
       super(Application.getInstance().getContext().getResourceMap(CardNotInitializedException.class)
               .getString("CardNotInitializedException.CardNotInitialized.Text"));
   }
}
