/*
 * Exposes the login fields of a wrapped ILoginDataClient to reports by forwarding each getter,
 * including password and super PIN, to the delegate and returning its values unchanged.
 */
package com.minetro.vitax.client.data.report;

public class LoginReportData implements ILoginDataClient {
    private final ILoginDataClient loginDataClient;

    public LoginReportData(ILoginDataClient loginDataClient) {
        this.loginDataClient = loginDataClient;
    }

    @Override
    public String getCardActivationCode() {
        return loginDataClient.getCardActivationCode();
    }

    @Override
    public String getLoginName() {
        return loginDataClient.getLoginName();
    }

    @Override
    public String getSuperPin() {
        return loginDataClient.getSuperPin();
    }

    @Override
    public String getVxNumber() {
        return loginDataClient.getVxNumber();
    }

    @Override
    public String getPassword() {
        return loginDataClient.getPassword();
    }
}
