/*
 * Asks the e-services layer of an institution to request an online payment for one appointment.
 * execute passes the appointment's uid, exId and calendar exId together with the amount, the
 * currency and the payment description. The description is not a constructor argument and stays
 * null unless setPaymentDescription is called before execute.
 */
package com.minetro.vitax.client.tasks;

import com.minetro.eservices.contract.pro.IEsAppointmentDpo;
import com.minetro.vitax.client.OfficeModel;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * Task to update a request appointment for online payment.
 * 
 */
public class RequestOnlinePaymentTask extends AbstractTask {

	/**
	 * Default serialVersionUID.
	 */
	private static final long serialVersionUID = -2017060797051122778L;
	private final IEsAppointmentDpo requestAppointment;
	private final Integer amount;
	private final String currency;
	/**
	 * Not final and not set by the constructor; it is filled only through setPaymentDescription.
	 */
	private String paymentDescription;

	public RequestOnlinePaymentTask(final UUID institutionUid, final IEsAppointmentDpo requestAppointment, final Integer amount, final String currency) {
		super(TaskType.REQUEST_ONLINE_PAYMENT, institutionUid);
		this.requestAppointment = requestAppointment;
		this.amount = amount;
		this.currency = currency;
	}

	@Override
	public void execute() throws Exception {
		OfficeModel.getInstance(this.getInstitutionUid(), false).getEServices().requestAppointmentOnlinePayment(this.getRequestAppointment().getUid(), this.getRequestAppointment().getExId(), this.getRequestAppointment().getCalendarExId(), this.getAmount(), this.getCurrency(),
				this.getPaymentDescription());
	}

	@Override
	public String getDescription() {
		// Joins whichever of uid, exId and calendar id are non-empty with ", "; uid "u1", an empty
		// exId and calendar id "c2" give "uid=u1, cal=c2", and all empty gives "".
		StringBuilder str = new StringBuilder();
		if (StringUtils.isNotEmpty(getRequestAppointment().getUid())) {
			str.append("uid=");
			str.append(getRequestAppointment().getUid());
		}
		if (StringUtils.isNotEmpty(getRequestAppointment().getExId())) {
			// The separator is added only if something was already written, so there is never a
			// leading comma.
			if (str.length() > 0) {
				str.append(", ");
			}
			str.append("exId=");
			str.append(getRequestAppointment().getExId());
		}
		if (StringUtils.isNotEmpty(getRequestAppointment().getCalendarExId())) {
			if (str.length() > 0) {
				str.append(", ");
			}
			str.append("cal=");
			str.append(getRequestAppointment().getCalendarExId());
		}
		return str.toString();
	}

	public IEsAppointmentDpo getRequestAppointment() {
		return this.requestAppointment;
	}

	public Integer getAmount() {
		return this.amount;
	}

	public String getCurrency() {
		return this.currency;
	}

	public void setPaymentDescription(final String paymentDescription) {
		this.paymentDescription = paymentDescription;
	}

	private String getPaymentDescription() {
		return this.paymentDescription;
	}

}
