package com.minetro.vitax.client.card;

import javax.smartcardio.CardException;

import org.jdesktop.application.Application;

/**
 * Exception to indicate that there already is a card interface instance managing the card.
 * You may not use the card interface and the card simultaneously.
 */
public class CardAlreadyInitializedException extends CardException {

   /**
    * Fixed so that serialized instances stay compatible as long as the class shape is unchanged.
    */
   private static final long serialVersionUID = -3285505721061550715L;

   /**
    * Creates a new exception instance with a localized message.
    */
   public CardAlreadyInitializedException() {
       // The message is looked up when the exception is created, so the resource key must exist in
       // this class's resource map.
       super(Application.getInstance().getContext().getResourceMap(CardAlreadyInitializedException.class)
                .getString("CardAlreadyInitializedException.AlreadyInitialized.Text"));
    }
   
}
