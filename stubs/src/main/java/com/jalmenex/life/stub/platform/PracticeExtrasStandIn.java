package com.jalmenex.life.stub.platform;

import com.jalmenex.life.appointment.dto.AppointmentPaymentDetails;
import com.jalmenex.life.common.exceptions.BadStateException;
import com.jalmenex.life.onlinepayment.dto.response.AccountAuthorizationResponse;
import com.jalmenex.life.onlinepayment.dto.response.PaymentIntentResponse;
import com.jalmenex.life.teleconsultation.dto.ElViCreateUserRequest;
import com.jalmenex.life.teleconsultation.dto.ElViCreateUserResponse;
import com.jalmenex.life.teleconsultation.dto.ElViUserInformationState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in of three small platform services of a practice, kept per practice (the logged-in
 * session's participant) in memory:
 * <ul>
 * <li>Appointment RecallService: a recall notification to a patient the practice registered is
 * recorded (no e-mail leaves this machine);</li>
 * <li>Teleconsultation ElViService: the video consultation accounts made for the practice's
 * physicians (by platform physician id); the status is asked by the physician's id in the practice
 * system (exId), found in the practice's appointment configuration; a physician without an
 * account is not connected;</li>
 * <li>OnlinePayment StripeService: online payment is a billed service, which is not booked here:
 * every call is refused.</li>
 * </ul>
 */
class PracticeExtrasStandIn {

    private final PlatformData data;
    /** Recall notifications sent, per practice: "patient id/recall id". */
    private final Map<String, List<String>> recalls = new ConcurrentHashMap<>();
    /** Video consultation accounts per practice and physician. */
    private final Map<String, Map<String, ElViCreateUserResponse>> elViUsers = new ConcurrentHashMap<>();

    PracticeExtrasStandIn(PlatformData data) {
        this.data = data;
    }

    /** The appointment configuration whose physicians give the platform id of a physician's exId. */
    private AppointmentStandIn appointments;

    PracticeExtrasStandIn withPhysicians(AppointmentStandIn appointments) {
        this.appointments = appointments;
        return this;
    }

    private static String practice() {
        return PlatformStandIn.call().requireSession().participantId();
    }

    // region RecallService

    public void sendRecallNotificationEmail(String patientId, String recallId) {
        data.ownAccount(patientId);
        recalls.computeIfAbsent(practice(), p -> new ArrayList<>()).add(patientId + "/" + recallId);
    }

    // endregion

    // region ElViService

    private Map<String, ElViCreateUserResponse> elViUsers() {
        return elViUsers.computeIfAbsent(practice(), p -> new ConcurrentHashMap<>());
    }

    public ElViUserInformationState checkUserConnectionStatusForPhysicianExId(String physicianExId) {
        boolean created = appointments.findPhysiciansByExIds(List.of(physicianExId)).stream().anyMatch(p -> elViUsers().containsKey(p.getId()));
        return created ? ElViUserInformationState.PENDING : ElViUserInformationState.NOT_CONNECTED;
    }

    public synchronized ElViCreateUserResponse createUser(ElViCreateUserRequest request) {
        if (elViUsers().containsKey(request.getPhysicianId())) {
            throw new BadStateException("The physician already has a video consultation account");
        }
        ElViCreateUserResponse user = new ElViCreateUserResponse();
        user.setUserId(UUID.randomUUID().toString());
        user.setUsernameAtVendor(request.getEmail());
        user.setClientAPIToken(UUID.randomUUID().toString());
        user.setState(ElViUserInformationState.PENDING);
        elViUsers().put(request.getPhysicianId(), user);
        return user;
    }

    // endregion

    // region StripeService (not booked)

    private static BadStateException notBooked() {
        return new BadStateException("Online payment is not booked for this practice");
    }

    public AccountAuthorizationResponse oauth(String physicianId) {
        throw notBooked();
    }

    public String disconnect(String physicianId) {
        throw notBooked();
    }

    public PaymentIntentResponse requestAppointmentOnlinePayment(AppointmentPaymentDetails paymentDetails) {
        throw notBooked();
    }

    public PaymentIntentResponse cancelAppointmentOnlinePayment(AppointmentPaymentDetails paymentDetails) {
        throw notBooked();
    }

    // endregion
}
