/*
 * Declares the appointment operations under the fixed name LegacyAppointmentService. These cover
 * reading, creating, adjusting and deleting appointments, computing proposals and free days for an
 * institution, and searching physicians and suggestions. They also cover appointment wishes and
 * the appointment audit log. Several reads come in pairs, with a count taking the same filter as a
 * find. DirectConnection variants take explicit physicians, appointment type selections and
 * patient attributes instead of type ids. Nullability annotations mark which inputs may be omitted
 * and which results need a null check, though several methods carry none.
 */
package com.jalmenex.life.client;

import com.jalmenex.life.appointment.dto.AppointmentEncrypted;
import com.jalmenex.life.appointment.dto.AppointmentFilter;
import com.jalmenex.life.appointment.dto.AppointmentProposal;
import com.jalmenex.life.appointment.dto.AppointmentSearchResult;
import com.jalmenex.life.appointment.dto.AppointmentStatus;
import com.jalmenex.life.appointment.dto.AppointmentTypeSelection;
import com.jalmenex.life.appointment.dto.AppointmentWishCallcenter;
import com.jalmenex.life.appointment.dto.AppointmentWishFilter;
import com.jalmenex.life.appointment.dto.AppointmentWishType;
import com.jalmenex.life.appointment.dto.AppointmentWishTypeFilter;
import com.jalmenex.life.appointment.dto.Calendar;
import com.jalmenex.life.appointment.dto.CalendarView;
import com.jalmenex.life.appointment.dto.FindAppointmentsRequest;
import com.jalmenex.life.appointment.dto.InstitutionBookingConfig;
import com.jalmenex.life.appointment.dto.Physician;
import com.jalmenex.life.appointment.dto.PhysicianInstitutionSearchRequest;
import com.jalmenex.life.appointment.dto.PhysicianSearchResult;
import com.jalmenex.life.appointment.dto.SearchIntentResponse;
import com.jalmenex.life.appointment.dto.SearchParameter;
import com.jalmenex.life.appointment.dto.TimeLockSequence;
import com.jalmenex.life.appointment.dto.TimeLockSequenceFilter;
import com.jalmenex.life.appointment.exceptions.AppointmentNotFoundException;
import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.client.data.appointment.AppointmentWish;
import com.jalmenex.life.client.data.appointment.AppointmentWishAcceptedResponse;
import com.jalmenex.life.client.data.appointment.AuditlogAppointment;
import com.jalmenex.life.client.data.appointment.Reminder;
import com.jalmenex.life.common.dto.ListPage;
import com.jalmenex.life.common.dto.SearchFilter;
import com.jalmenex.life.common.dto.SearchTerm;
import com.jalmenex.life.common.dto.SuggestionRequest;
import com.jalmenex.life.common.dto.SuggestionResponse;
import com.jalmenex.life.core.LifeService;
import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.jalmenex.life.practice.dto.InstitutionSpecialisation;
import com.jalmenex.life.practice.dto.Practice;
import com.jalmenex.life.shared.cdm.Patient;
import com.jalmenex.life.shared.cdm.SearchLocation;

import java.security.GeneralSecurityException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public interface AppointmentService extends LifeService {
    /**
     * Fixed string, so renaming the interface leaves this value unchanged.
     */
    String SERVICE_NAME = "LegacyAppointmentService";

    @Nonnull
    Appointment getAppointment(@Nonnull String appointmentId);

    /**
     * The ad hoc reads and deletes take no arguments, so no parameter selects which ad hoc
     * appointments are meant.
     */
    @Nonnull
    Appointment getAdHocAppointment();

    @Nonnull
    Collection<Appointment> getAdHocAppointments();

    @Nonnull
    Collection<Appointment> getAppointmentsById(@Nonnull Collection<String> appointmentIds);

    @Nonnull
    Collection<Appointment> getAppointmentsByGroupId(@Nonnull String groupId);

    @Nullable
    List<Appointment> getMyAppointmentsList(@Nullable Collection<String> statuses, @Nullable LocalDate from, @Nullable LocalDate to, @Nullable ListPage page, boolean includePast);

    @Nullable
    InstitutionBookingConfig getBookingConfig(@Nonnull String institutionId);

    /**
     * Institution id and physician ids carry no nullness annotation here. The complete flag is
     * also taken by findBookingConfigs.
     */
    @Nullable
    InstitutionBookingConfig getBookingConfigDirectConnection(String institutionId, Collection<String> physicianIds, boolean complete, @Nullable String bookingSource);

    @Nullable
    InstitutionBookingConfig getCompleteBookingConfig(@Nonnull String institutionId);

    /**
     * Neither the map result nor its values are annotated, so callers should not assume an entry
     * exists for every requested id.
     */
    Map<String, InstitutionBookingConfig> findBookingConfigs(@Nonnull List<String> institutionIds, boolean complete);

    void deleteAdHocAppointment();

    void deleteAdHocAppointments();

    void deleteAppointments(@Nonnull Collection<String> appointmentIds);

    @Nonnull
    List<AppointmentProposal> getNextPossibleProposals(@Nonnull String institutionId, @Nonnull Collection<String> appointmentTypeIds, @Nullable LocalDate from, @Nonnull LocalDate to, @Nullable LocalTime fromTime, @Nullable LocalTime toTime, @Nullable ListPage page);

    /**
     * DirectConnection variant that takes Physician and AppointmentTypeSelection objects plus
     * optional patient and channel attributes in place of type ids. Its result is unannotated.
     */
    List<AppointmentProposal> getNextPossibleProposalsDirectConnection(@Nonnull String institutionId, @Nonnull Collection<Physician> physicians, @Nonnull Collection<AppointmentTypeSelection> appointmentTypes, @Nullable LocalDate from, @Nonnull LocalDate to, @Nullable LocalTime fromTime, @Nullable LocalTime toTime, @Nullable String insuranceType, @Nullable String patientAge, @Nullable String gender, @Nullable String language, @Nullable String bookingSource, @Nullable ListPage page, @Nullable String channel);

    /**
     * Unlike getNextPossibleProposals, from is required, and an Integer limit replaces the
     * ListPage.
     */
    List<AppointmentProposal> getAppointmentProposals(@Nonnull String institutionId, @Nonnull List<String> appointmentTypeIds, @Nonnull LocalDate from, @Nonnull LocalDate to, @Nullable LocalTime fromTime, @Nullable LocalTime toTime, @Nullable Integer limit);

    @Nonnull
    List<LocalDate> getNextPossibleAppointmentDays(@Nonnull String institutionId, @Nonnull Collection<String> appointmentTypeIds, @Nullable LocalDate from, @Nonnull LocalDate to);

    /**
     * Takes the same institution, type ids and date and time window as getAppointmentProposals,
     * but returns days instead of proposals.
     */
    List<LocalDate> findAppointmentProposalDays(@Nonnull String institutionId, @Nonnull List<String> appointmentTypeIds, @Nonnull LocalDate from, @Nonnull LocalDate to, @Nullable LocalTime fromTime, @Nullable LocalTime toTime);

    List<AppointmentProposal> getAppointmentProposalsDirectConnection(@Nonnull String institutionId, @Nonnull Collection<AppointmentTypeSelection> appointmentTypes, @Nullable LocalDate from, @Nonnull LocalDate to, @Nullable LocalTime fromTime, @Nullable LocalTime toTime, @Nullable String insuranceType, @Nullable String patientAge, @Nullable String gender, @Nullable String language, @Nullable String bookingSource, @Nullable ListPage page, @Nullable String channel);

    List<LocalDate> findAppointmentProposalDaysDirectConnection(@Nonnull String institutionId, @Nonnull Collection<AppointmentTypeSelection> appointmentTypes, @Nullable LocalDate from, @Nonnull LocalDate to, @Nullable LocalTime fromTime, @Nullable LocalTime toTime, @Nullable String insuranceType, @Nullable String patientAge, @Nullable String gender, @Nullable String language, @Nullable String bookingSource, @Nullable ListPage page, @Nullable String channel);

    @Nullable
    Appointment requestAppointment(@Nonnull InstitutionConfig institutionConfig, @Nonnull List<AppointmentProposal> proposals, @Nullable String comment, @Nullable Collection<Reminder> reminders, @Nullable Patient patient, @Nullable Map<String, Boolean> consents, @Nullable String bookingSource, @Nullable Patient bookingPerson, @Nullable String groupId, @Nullable Boolean sendConfirmation);

    /**
     * Takes the same inputs as requestAppointment, plus an optional appointmentId. It lacks the
     * booking source, booking person, group id and confirmation flag.
     */
    @Nullable
    Appointment adjustAppointment(@Nonnull InstitutionConfig institutionConfig, @Nonnull List<AppointmentProposal> proposals, @Nullable String comment, @Nullable Collection<Reminder> reminders, @Nullable Patient patient, @Nullable String appointmentId, @Nullable Map<String, Boolean> consents);

    @Nonnull
    Collection<Appointment> getPendingAppointments(@Nullable Collection<String> institutionIds);

    /**
     * Overload adding includeConfirmed. countPendingAppointments takes the same two arguments, so
     * a count can match a list.
     */
    @Nonnull
    Collection<Appointment> getPendingAppointments(@Nullable Collection<String> institutionIds, @Nullable Boolean includeConfirmed);

    @Nonnull
    Collection<Appointment> findAppointmentsByPatient(@Nonnull String patientId);

    @Nonnull
    Collection<Appointment> findAppointmentsByFilter(@Nonnull AppointmentFilter filter, @Nullable ListPage page);

    /**
     * Applies one AppointmentStatus to the whole collection. notify is primitive and must always
     * be given.
     */
    Collection<Appointment> processAppointments(@Nonnull Collection<Appointment> appointments, @Nonnull AppointmentStatus status, boolean notify);

    Appointment createAppointment(@Nonnull Appointment appointment);

    Collection<Appointment> createAppointments(@Nonnull Collection<Appointment> appointments);

    /**
     * The other create methods expose none of the notify, synchronize and validate switches that
     * this overload requires.
     */
    @Nonnull
    Collection<Appointment> createAppointments(@Nonnull Collection<Appointment> appointments, boolean notify, boolean synchronize, boolean validate);

    /**
     * Takes raw secret bytes alongside the id; the target status is optional.
     */
    Appointment acquireAppointment(@Nonnull String appointmentId, @Nonnull byte[] secret, @Nullable AppointmentStatus status);

    @Nullable
    Appointment updateAppointment(@Nonnull Appointment appointment);

    @Nonnull
    Collection<Appointment> updateAppointments(@Nonnull Collection<Appointment> appointments);

    /**
     * Count and search take the same filter collection, so a count can precede a search. The
     * search limit may be null.
     */
    long countAppointmentsAuditlog(@Nonnull Collection<SearchFilter> filters);

    Collection<AuditlogAppointment> searchAppointmentsAuditlog(@Nonnull Collection<SearchFilter> filters, @Nullable Integer limit);

    long countAppointmentsByFilter(@Nonnull AppointmentFilter filter);

    Appointment adjustAppointmentPracticeDirectConnection(@Nonnull Appointment appointment);

    /**
     * The date bounds are unannotated here, while getEncryptedAppointmentsDirectConnection
     * requires both.
     */
    Collection<Appointment> getAppointmentsDirectConnection(@Nonnull Calendar calendar, LocalDate from, LocalDate to);

    Appointment createAppointmentDirectConnection(@Nonnull Appointment appointment);

    List<AppointmentEncrypted> getEncryptedAppointmentsDirectConnection(@Nonnull Calendar calendar, @Nonnull LocalDate from, @Nonnull LocalDate to);

    void deleteAppointmentDirectConnection(@Nonnull Appointment appointment);

    /**
     * Declares AppointmentNotFoundException in its throws clause, which the bulk
     * adjustAppointmentsPractice does not.
     */
    Appointment adjustAppointmentPractice(@Nonnull Appointment appointment, boolean notify) throws AppointmentNotFoundException;

    /**
     * searchAppointments takes the identical parameter list but returns an
     * AppointmentSearchResult.
     */
    @Nonnull
    PhysicianSearchResult searchPhysicians(@Nullable String query, @Nullable SearchLocation location, @Nullable Collection<SearchTerm> terms, @Nullable Collection<SearchFilter> filters, @Nullable Collection<SearchParameter> parameters, @Nullable Collection<String> fields, @Nullable ListPage page);

    @Nonnull
    PhysicianSearchResult searchPhysiciansAndInstitutions(@Nonnull PhysicianInstitutionSearchRequest request);

    /**
     * findAvailableAppointmentSlots takes the same request type but returns a map of CalendarView
     * values instead of one view.
     */
    @Nonnull
    CalendarView findFirstAvailableSlots(@Nonnull FindAppointmentsRequest request);

    @Nonnull
    AppointmentSearchResult searchAppointments(@Nullable String query, @Nullable SearchLocation location, @Nullable Collection<SearchTerm> terms, @Nullable Collection<SearchFilter> filters, @Nullable Collection<SearchParameter> parameters, @Nullable Collection<String> fields, @Nullable ListPage page);

    @Nonnull
    Map<String, CalendarView> findAvailableAppointmentSlots(@Nonnull FindAppointmentsRequest request);

    /**
     * Id lookups return Practice objects, while the ex-id lookups below return Physician objects.
     */
    @Nonnull
    Collection<Practice> findPhysiciansByIds(@Nonnull Collection<String> physicianIds);

    @Nullable
    Practice findPhysician(@Nonnull String physicianId);

    List<Physician> findPhysiciansByExIds(@Nonnull Collection<String> exIds);

    /**
     * Ex ids are grouped under string keys in the input map. Neither the argument nor the result
     * is annotated.
     */
    List<Physician> findPhysiciansByInstitutionAndExId(Map<String, Collection<String>> exIdsByInstitution);

    @Nonnull
    SearchIntentResponse suggestSearchIntent(@Nullable String query, @Nullable String location);

    @Nonnull
    SearchIntentResponse suggestAutocomplete(@Nonnull String query, @Nullable String location, @Nullable String type);

    List<SuggestionResponse> findSuggestions(String query, SearchLocation location, SuggestionRequest request, Collection<SearchFilter> filters);

    List<SuggestionResponse> findSpecificSuggestions(String query, SuggestionRequest request, Collection<SearchFilter> filters);

    List<SuggestionResponse> findSpecificSuggestionsByLocation(@Nonnull SuggestionRequest request, @Nullable String query, @Nullable Collection<SearchFilter> filters, @Nullable SearchLocation location);

    List<SuggestionResponse> findOnefieldSuggestions(@Nullable String context, @Nonnull String query, @Nullable SearchLocation location);

    /**
     * Accepts an untyped string-keyed map and reports only a boolean.
     */
    boolean collect(Map<String, Object> data);

    void createAppointmentWishForCallcenter(@Nonnull AppointmentWishCallcenter appointmentWish);

    @Nonnull
    Collection<AppointmentWish> createOrUpdateAppointmentWishes(@Nonnull Collection<AppointmentWish> appointmentWishes);

    /**
     * The appointment argument is optional, and the response is always non-null.
     */
    @Nonnull
    AppointmentWishAcceptedResponse acceptAppointmentWish(@Nonnull String appointmentWishId, @Nullable Appointment appointment);

    /**
     * Unlike getAppointmentWishes, this result may be null. since and page are both optional.
     */
    @Nullable
    Collection<AppointmentWish> findAppointmentWishes(@Nonnull Collection<String> institutionIds, @Nullable DateTime since, @Nullable ListPage page);

    @Nonnull
    Collection<AppointmentWish> getAppointmentWishes(@Nullable ListPage page);

    /**
     * Pairs with findAppointmentWishesByFilter, which takes the same filter plus a page and may
     * return null.
     */
    long countAppointmentWishesByFilter(@Nonnull AppointmentWishFilter filter);

    @Nullable
    Collection<AppointmentWish> findAppointmentWishesByFilter(@Nonnull AppointmentWishFilter filter, @Nullable ListPage page);

    /**
     * Returns an int and is the only method here that declares GeneralSecurityException.
     */
    int encryptAppointmentWishesSymmetrically() throws GeneralSecurityException;

    /**
     * Requires the appointments, an upper date and a calendar id; from may be null.
     */
    Collection<Appointment> synchronizeAppointments(@Nullable LocalDate from, @Nonnull LocalDate to, @Nonnull Collection<Appointment> appointments, @Nonnull String calendarId);

    @Nonnull
    SuggestionResponse getTopSpecialisations(@Nullable String specialisation, @Nullable String city, @Nullable String postcode);

    @Nonnull
    SuggestionResponse getTopCities(@Nullable String specialisation, @Nullable String city, @Nullable String postcode);

    @Nonnull
    SuggestionResponse getTopPostcodes(@Nullable String specialisation, @Nullable String city, @Nullable String postcode);

    long countPendingAppointments(@Nullable Collection<String> institutionIds, @Nullable Boolean includeConfirmed);

    /**
     * Time lock sequences can also be read by institution and date through
     * AppointmentConfigService.
     */
    @Nonnull
    Collection<TimeLockSequence> findTimeLockSequencesByFilter(@Nonnull TimeLockSequenceFilter filter, @Nullable ListPage page);

    @Nonnull
    Collection<AppointmentWishType> findAppointmentWishTypes(@Nullable AppointmentWishTypeFilter filter);

    void sendAppointmentInvitation(@Nonnull Appointment appointment, @Nonnull String recipient);

    @Nonnull
    Collection<InstitutionSpecialisation> findSpecialisationsByCgmUids(@Nonnull Collection<String> cgmUids);

    /**
     * Overload of getAppointmentsByGroupId that adds includeDeleted.
     */
    @Nonnull
    Collection<Appointment> getAppointmentsByGroupId(@Nonnull String groupId, boolean includeDeleted);

    @Nonnull
    Collection<Appointment> adjustAppointmentsPractice(@Nonnull Collection<Appointment> appointments, boolean notify);
}
