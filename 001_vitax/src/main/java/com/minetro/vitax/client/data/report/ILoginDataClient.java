/*
 * Getter-only contract exposing an account's login credentials and activation codes.
 */
package com.minetro.vitax.client.data.report;

public interface ILoginDataClient {

    String getLoginName();
    String getVxNumber();
    String getSuperPin();
    String getCardActivationCode();

    String getPassword();
    
    
}
