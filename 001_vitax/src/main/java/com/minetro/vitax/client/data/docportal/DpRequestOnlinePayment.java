package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.util.StringTools;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Replies the RequestOnlinePayment Hostaction object for communication with Doc Portal UOS.
 * <br>
 */
public class DpRequestOnlinePayment extends DocPortalEntity {

	private static final long serialVersionUID = -444267183783673551L;

	public DpRequestOnlinePayment() {
		super(HostActionType.RequestOnlinePayment);
	}

	public DpRequestOnlinePayment(final ObjectstateObject object) throws ClientException {
		super(HostActionType.RequestOnlinePayment);
        if (object != null) {
            fromObjectstateObject(object);
        }
	}

    /**
     * All payment fields travel only as objectstate, not in the hostaction.
     */
    @DpName(isHostaction = false, name = "appointmentReceipt", elementType = DpAppointmentReceipt.class)
    private DpAppointmentReceipt appointmentReceipt;
    
    /**
     * Amount value in the smallest monetary unit for the used currency, for example in 'euro cent' for 'euro'. <br>
     * <br>
     */
    @DpName(isHostaction = false)
    private Integer amount;
    
    /**
     * Default: EUR. <br>
     * If a value is not specified, EUR is used. <br>
     * <br>
     */
    @DpName(isHostaction = false)
    private String currency;
    
    @DpName(isHostaction = false)
    private String paymentDescription;

    
    public DpAppointmentReceipt getAppointmentReceipt() {
		return appointmentReceipt;
	}

	public void setAppointmentReceipt(DpAppointmentReceipt appointmentReceipt) {
		this.appointmentReceipt = appointmentReceipt;
	}

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}
	
	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}	

	/**
	 * Formats the amount with the currency symbol.
	 * @return the formatted price or null if no amount is set
	 */
	public Object validatePrice (){
        if (getAmount() != null) {
            try {
                if (getCurrency() == null) {
                    setCurrency("EUR");
                }

                Currency c = null;
                if (! StringTools.isEmpty(getCurrency())) 
                    c = Currency.getInstance(getCurrency());  
                else 
                    c = Currency.getInstance(Locale.getDefault());
                // The amount is scaled from the smallest monetary unit. 1250 becomes "12.50" under an English
                // default locale, followed by the currency symbol.
                BigDecimal d = BigDecimal.valueOf(getAmount(), Math.max(0, c.getDefaultFractionDigits()));
                final DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
                return decimalFormat.format(d.doubleValue()) + " " + c.getSymbol();
            } catch (Exception exn) {
                throw new ClientRuntimeException(ClientErrorType.VALIDATION_ERROR, "Number format problem (" + getAmount() + ")!", exn.getStackTrace().toString());
            }
        }
        return null;
	}
	
	
	
	public String getPaymentDescription() {
		return paymentDescription;
	}

	public void setPaymentDescription(String paymentDescription) {
		this.paymentDescription = paymentDescription;
	}
}
