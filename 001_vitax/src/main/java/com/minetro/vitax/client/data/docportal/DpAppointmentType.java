/*
 * Describes an appointment type with action type AppointmentType and converts it in both
 * directions with server objects. toAppointmentType and appointmentType2Dpo copy the same six
 * values into a sync DTO and an admin DPO, and each uses the object id as the external id when
 * typeId is empty. toDpAppointmentType fills this entity from a server AppointmentType, falling
 * back from exId to id. JsonProperty keeps the JSON names id and name for typeId and typeName.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.appointment.dto.AppointmentType;
import com.jalmenex.life.appointment.dto.AppointmentTypeSync;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.eservices.dao.dpo.admin.IEsAppointmentTypeAdminBTGDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsAppointmentTypeAdminBTGDpo;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.StringUtils;

public class DpAppointmentType extends DocPortalEntity {

	private static final long serialVersionUID = 678581411764860099L;

	public DpAppointmentType() {
		super(HostActionType.AppointmentType);
	}

	public DpAppointmentType(ObjectstateObject order) throws ClientException {
		super(HostActionType.AppointmentType);
		if (order != null) {
			fromObjectstateObject(order);
		}
	}

	@DpName(name = "id")
	private String typeId;

	@DpName(name = "name")
	private String typeName;

	/**
	 * Defaults to -1 rather than null; toDpAppointmentType overwrites it with whatever the server
	 * DTO holds, including null.
	 */
	@DpName
	private Integer duration = -1;

	@DpName
	private String color;

	@DpName
	private String additionalInfo;
	
	@DpName
	private Boolean videoConsultation;

	@JsonProperty("id")
	public String getTypeId() {
		return this.typeId;
	}

	@JsonProperty("id")
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	@JsonProperty("name")
	public String getTypeName() {
		return this.typeName;
	}

	@JsonProperty("name")
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}


	public Integer getDuration()
	{
		return this.duration;
	}

	public void setDuration(Integer duration)
	{
		this.duration = duration;
	}

	public String getColor()
	{
		return this.color;
	}

	public void setColor(String color)
	{
		this.color = color;
	}

	public void setAdditionalInfo(String additionalInfo) {
		this.additionalInfo = additionalInfo;
	}

	public String getAdditionalInfo() {
		return this.additionalInfo;
	}

	/**
	 * Converts this type to a server sync DTO; falls back to the object id when no type id is set.
	 */
	public AppointmentTypeSync toAppointmentType() {
		// StringUtils.isEmpty treats both null and "" as empty, so either one makes getObjectId
		// supply the exId.
		String appointmentTypeId = getTypeId();
		if (StringUtils.isEmpty(appointmentTypeId))
			appointmentTypeId = getObjectId();

		AppointmentTypeSync serverType = new AppointmentTypeSync();
		serverType.setExId(appointmentTypeId);
		serverType.setName(getTypeName());
		serverType.setTimeDuration(getDuration());
		serverType.setColor(getColor());
		serverType.setAdditionalInfo(getAdditionalInfo());
		serverType.setVideoAppointment(getVideoConsultation());
		return serverType;
	}
	
	/**
	 * Same mapping as toAppointmentType, but into an EsAppointmentTypeAdminBTGDpo; keep the two in
	 * step when changing either.
	 */
	public IEsAppointmentTypeAdminBTGDpo appointmentType2Dpo() {

		String appointmentTypeId = getTypeId();
		if (StringUtils.isEmpty(appointmentTypeId)) {
			appointmentTypeId = getObjectId();
		}

		IEsAppointmentTypeAdminBTGDpo serverType = new EsAppointmentTypeAdminBTGDpo();
		serverType.setExId(appointmentTypeId);
		serverType.setName(getTypeName());
		serverType.setTimeDuration(getDuration());
		serverType.setColor(getColor());
		serverType.setAdditionalInfo(getAdditionalInfo());
		serverType.setVideoAppointment(getVideoConsultation());
		return serverType;
	}
	
	/**
	 * Fills this type from a server DTO; uses the server id when no external id is set.
	 * 
	 * @param serverDto
	 */
	public void toDpAppointmentType(AppointmentType serverDto) {
		setTypeName(serverDto.getName());
		// exId is set first and then tested; for example, exId null with id "42" leaves typeId
		// "42", while exId "A1" keeps "A1".
		setTypeId(serverDto.getExId());

		if (StringUtils.isEmpty(getTypeId())) {
			setTypeId(serverDto.getId());
		}

		// serverDto must not be null, since its getters are called directly.
		setAdditionalInfo(serverDto.getAdditionalInfo());
		setColor(serverDto.getColor());
		setDuration(serverDto.getTimeDuration());
		setVideoConsultation(serverDto.getVideoAppointment());
	}

	public Boolean getVideoConsultation() {
		return videoConsultation;
	}

	public void setVideoConsultation(Boolean videoConsultation) {
		this.videoConsultation = videoConsultation;
	}
}
