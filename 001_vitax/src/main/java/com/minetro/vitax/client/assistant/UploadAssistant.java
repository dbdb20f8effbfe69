/*
 * An assistant type that adds nothing to VxAssistant's own behaviour.
 */
package com.minetro.vitax.client.assistant;

public class UploadAssistant extends VxAssistant {

    private static final long serialVersionUID = -7513733621769513929L;

    public UploadAssistant() {
    }
}
