/*
 * Holds onboarding data for the OnBoarding host action type: a type, a context, a patient entity,
 * a patient id and a token string, all flagged isHostaction = false. An instance is either created
 * empty and filled through setters, or populated from an Objectstate object. The class checks
 * nothing, and it does not keep patientId in step with the id of patient.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpOnBoarding extends DocPortalEntity
{

    private static final long serialVersionUID = -5780205922551255701L;
    @DpName(isHostaction = false)
    private String onBoardingType;
    @DpName(isHostaction = false)
    private String context;
    /**
     * patient is the only field that is not a String, so its elementType names DpPatient while the
     * others rely on the String default.
     */
    @DpName(elementType = DpPatient.class, isHostaction = false)
    private DpPatient patient;
    @DpName(isHostaction = false)
    private String patientId;
    @DpName(isHostaction = false)
    private String aisToken;

    public DpOnBoarding()
    {
        super(HostActionType.OnBoarding);
    }

    /**
     * Onboarding
     *
     * @param object
     *            objectstate object, may be null
     * @throws ClientException
     *             if the object cannot be mapped
     */
    public DpOnBoarding(final ObjectstateObject object) throws ClientException
    {
        super(HostActionType.OnBoarding);
        // A null object maps nothing and leaves all five fields null.
        if (object != null)
        {
            fromObjectstateObject(object);
        }
    }

    public String getOnBoardingType()
    {
        return onBoardingType;
    }

    public void setOnBoardingType(final String onBoardingType)
    {
        this.onBoardingType = onBoardingType;
    }

    public DpPatient getPatient()
    {
        return patient;
    }

    public void setPatient(final DpPatient patient)
    {
        this.patient = patient;
    }

    public String getPatientId()
    {
        return patientId;
    }

    public void setPatientId(final String patientId)
    {
        this.patientId = patientId;
    }

    public String getAisToken()
    {
        return aisToken;
    }

    public void setAisToken(final String aisToken)
    {
        this.aisToken = aisToken;
    }

    public String getContext()
    {
        return context;
    }

    public void setContext(final String context)
    {
        this.context = context;
    }

}
