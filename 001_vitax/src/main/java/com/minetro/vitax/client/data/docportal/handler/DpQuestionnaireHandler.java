/*
 * Turns submitted questionnaires into DocPortal questionnaire objects and pushes them to a host
 * system. The sendQuestionnaire2Host overloads call createDpQuestionnaires, which builds one
 * DpQuestionnaire per questionnaire: the definition as JSON, its attachments, and extracted
 * content made of MDO records plus plain-text patient file record lines. MDO values are written
 * into SDK beans by reflection, using slash-separated property paths.
 * createQuestionnaireObjectStateList then flattens each DpQuestionnaire into ObjectstateObjects
 * linked through parent ids, which are sent one by one before a host custom function is called.
 * Localized texts are picked by matching map keys against the default locale's country, and bean
 * property descriptors are cached in a static map shared by every instance.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.life.client.data.AttachmentFile;
import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.client.data.questionnaire.Questionnaire;
import com.jalmenex.life.jsonmapping.JsonMapping;
import com.jalmenex.life.mdm.core.Medical;
import com.jalmenex.life.questionnaire.dto.Answer;
import com.jalmenex.life.questionnaire.dto.AnswerOption;
import com.jalmenex.life.questionnaire.dto.Question;
import com.jalmenex.life.questionnaire.dto.QuestionnaireDefinition;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.DocPortal;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.data.ClientEntity;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.data.docportal.DpExtractedQuestionnaireContent;
import com.minetro.vitax.client.data.docportal.DpPatient;
import com.minetro.vitax.client.data.docportal.DpPatientFile;
import com.minetro.vitax.client.data.docportal.DpPatientFileRecord;
import com.minetro.vitax.client.data.docportal.DpQuestionnaire;
import com.minetro.vitax.client.data.docportal.DpQuestionnaireCfReply;
import com.minetro.vitax.client.data.docportal.medical.DpMedicalData;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileDocument;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.data.platform.QuestionnaireMdoProperties;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.api.MdmRecordService;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.inventory.dto.api.IParticipant;
import com.minetro.vitax.inventory.dto.api.IPatient;
import com.minetro.vitax.util.StringTools;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.RegExUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The public static entry points each create a new instance and delegate to a private method. This
 * class declares no instance fields, so the static descriptor cache is the only state it keeps
 * between calls.
 */
public class DpQuestionnaireHandler extends DpHostCustomfunction {

    private static final Logger log = LoggerFactory.getLogger(DpQuestionnaireHandler.class);
    /**
     * Maps each introspected class to its properties that have both a getter and a setter.
     * getBeanProperties fills it lazily and never removes entries; it is a plain HashMap used by
     * all instances.
     */
    private static final Map<Class<?>, List<PropertyDescriptor>> beanProperties = new HashMap<>();

    /**
     * Returns an empty list for a null or empty collection. Otherwise institutionUid must be
     * non-null, because mapDpQuestionnaires calls toString on it for every questionnaire.
     */
    public static List<DpQuestionnaire> createDpQuestionnaires(UUID institutionUid, Collection<Questionnaire> submittedQuestionnaires){
        DpQuestionnaireHandler instance = new DpQuestionnaireHandler();
        return instance.mapDpQuestionnaires(institutionUid, submittedQuestionnaires);
    }

    /**
     * Per questionnaire, the MDO step runs before the patient file record step, because the
     * records are attached to whatever extracted content the MDO step left. If that step threw, an
     * empty content object is created just for the records.
     */
    private List<DpQuestionnaire> mapDpQuestionnaires(UUID institutionUid, Collection<Questionnaire> submittedQuestionnaires){

        List<DpQuestionnaire> dpQuestionnaires = new ArrayList<>();

        if(CollectionUtils.isNotEmpty(submittedQuestionnaires)){
            for (Questionnaire questionnaire : submittedQuestionnaires) {
                DpQuestionnaire dpQuestionnaire = new DpQuestionnaire();
                dpQuestionnaire.setVxInstitutionUid(institutionUid.toString());
                dpQuestionnaire.setVxPatientUid(questionnaire.getPatientUid());
                dpQuestionnaire.setQuestionnaireId(questionnaire.getId());
                // The submitted date is the modification time when one exists, falling back to the
                // creation time.
                dpQuestionnaire.setSubmittedDate(new DpDateTime(questionnaire.getModifiedOn() != null ? questionnaire.getModifiedOn() : questionnaire.getCreatedOn()));
                dpQuestionnaire.setName(determineName(questionnaire));
                dpQuestionnaire.setDescription(determineDescription(questionnaire));
                dpQuestionnaire.setDefinitionAndAnswersAsJsonString(generateDefinitionAndAnswersAsJsonString(questionnaire));

                // Returns null when there are no attachments or when converting them failed, so in
                // both cases the attachments property is simply left unset.
                List<DpPatientFileDocument> dpPatientFileDocuments = determineAttachmentsOfQuestionnaire(institutionUid, questionnaire);
                if(CollectionUtils.isNotEmpty(dpPatientFileDocuments)){
                    dpQuestionnaire.setAttachments(dpPatientFileDocuments);
                }
                else{
                   if(log.isTraceEnabled()) log.trace("Questionnaire (ID={}) without attachment...!", questionnaire.getId());
                }

                try {
                    // A null or malformed patient uid makes UUID.fromString throw inside
                    // determineAndSetMDOs. It is swallowed here, leaving the extracted content
                    // null. On success the content is never null, even when no MDO was found.
                    dpQuestionnaire.setExtractedQuestionnaireContent(determineAndSetMDOs(dpQuestionnaire.getVxInstitutionUid(), dpQuestionnaire.getVxPatientUid(), questionnaire));
                }
                catch (Exception ignored) {
                    // If no extracted questionnaire content is generated, the questionnaire content is only transmitted as JSON.
                }
                // Only questions flagged for the patient file, or all of them under the debug
                // option, produce records; an empty result leaves the extracted content untouched.
                List<DpPatientFileRecord> listQuestionsAndAnswersAsString = determinePatientFileRecord(questionnaire);
                if(CollectionUtils.isNotEmpty(listQuestionsAndAnswersAsString)){
                    if(dpQuestionnaire.getExtractedQuestionnaireContent() == null){
                        dpQuestionnaire.setExtractedQuestionnaireContent(new DpExtractedQuestionnaireContent());
                    }
                    dpQuestionnaire.getExtractedQuestionnaireContent().setPatientFileRecords(listQuestionsAndAnswersAsString);
                }

                dpQuestionnaires.add(dpQuestionnaire);
            }
        }

        return dpQuestionnaires;
    }

    /**
     * Null when the definition is missing or its description has no entry whose key matches the
     * default locale's country.
     */
    private String determineDescription(Questionnaire questionnaire) {
        String description = null;
        if(questionnaire.getQuestionnaireDefinition() != null){
            description = determineLanguageValue(questionnaire.getQuestionnaireDefinition().getDescription());
        }
        return description;
    }

    /**
     * Same lookup as determineDescription but on the definition name, with the same null cases.
     */
    private String determineName(Questionnaire questionnaire) {
        String name = null;
        if(questionnaire.getQuestionnaireDefinition() != null){
            name = determineLanguageValue(questionnaire.getQuestionnaireDefinition().getName());
        }
        return name;
    }

    /**
     * Works in two passes. First, each question with answers, a normalized MDO type known to the
     * record service and an MDO property is grouped under an object id; the id is the question's
     * mdoTemplateId if set, otherwise its own id. The first non-empty template per id is
     * remembered. Second, each group becomes one MDO added to an MdmRecordData for the patient.
     * For example, two questions with template id "T1", types "/Med/Problem" and properties
     * "problem/code" and "problem/text" fill one MDO of type "med.problem". Both uids must be
     * valid UUID strings.
     */
    private DpExtractedQuestionnaireContent determineAndSetMDOs(String vxInstitutionUid, String vxPatientUid, Questionnaire questionnaire){
        DpExtractedQuestionnaireContent extractedContent = new DpExtractedQuestionnaireContent();
        QuestionnaireDefinition definition = questionnaire.getQuestionnaireDefinition();
        if(definition != null){
            log.info("Search for extracted questionnaire content in {} .", definition.getName());

            // UUID.fromString throws IllegalArgumentException for a malformed uid; nothing here
            // catches it, so it reaches mapDpQuestionnaires.
            final MdmRecordService mdmRecordService = new MdmRecordService(UUID.fromString(vxInstitutionUid), UUID.fromString(vxPatientUid));
            final Map<String, Class<?>> mdoTypeMap = mdmRecordService.getMdoTypeMap();
            final Map<String, String> mdoTemplates = new HashMap<>();
            final Map<String, List<QuestionnaireMdoProperties>> mdoPropertiesMap = new HashMap<>();

            for (Question question : definition.getQuestions()) {
                if(question != null && CollectionUtils.isNotEmpty(question.getAnswers())){
                    // Normalized so it matches the keys of the record service's type map, e.g.
                    // "/Med/Problem" becomes "med.problem".
                    final String mdoType = normalizeMdoType(question.getMdoType());
                    String objectId = question.getId();
                    if(StringUtils.isNotEmpty(mdoType) && StringUtils.isNotEmpty(question.getMdoProperty())){
                        log.trace("mdoType = {}, mdoProperty = {}, objectId = {}", mdoType, question.getMdoProperty(), objectId);
                        if(mdoTypeMap.containsKey(mdoType) && StringUtils.isNotEmpty(question.getMdoProperty())){
                            // Questions that share an mdoTemplateId collect into one object, so
                            // their properties end up on one MDO.
                            objectId = StringUtils.isNotEmpty(question.getMdoTemplateId()) ? question.getMdoTemplateId() : objectId;
                            List<String> answers = determineAnswers(question.getAnswers());
                            // When no answer text could be resolved, no property entry is added,
                            // but the template below is still recorded under this object id.
                            if(CollectionUtils.isNotEmpty(answers)) {
                                // Null means the question conflicted with an earlier one of
                                // another type under the same id; in that case no template is
                                // registered for it.
                                objectId = mapMdoAnswerProperties(question, objectId, answers, mdoPropertiesMap);
                            }
                            if (objectId != null) {
                                String mdoTemplate = mdoTemplates.get(objectId);
                                // The first question that supplies a non-empty template wins; a
                                // missing or empty stored template is replaced by the next
                                // question's, which may itself be null.
                                if (StringUtils.isEmpty(mdoTemplate)) {
                                    mdoTemplates.put(objectId, question.getMdoTemplate());
                                }
                            }
                        }
                    }
                }
            }
            // Both maps must have entries. An object id present only in mdoTemplates is never
            // visited, since the loop runs over mdoPropertiesMap.
            if(!mdoTemplates.isEmpty() && !mdoPropertiesMap.isEmpty()) {
                MdmRecordData newMedicalData = new MdmRecordData();
                try{
                    // Each object id yields at most one MDO, built from all the property entries
                    // grouped under it.
                    for (String objectId : mdoPropertiesMap.keySet()) {
                        List<QuestionnaireMdoProperties> mdoPropertyList = mdoPropertiesMap.get(objectId);
                        if(CollectionUtils.isNotEmpty(mdoPropertyList)){
                            List<MDO> mdos = mapSdkMdoPropertyValues(mdoPropertyList, mdoTemplates.get(objectId), questionnaire.getCreatedOn(), mdoTypeMap);
                            if(CollectionUtils.isNotEmpty(mdos)){
                                for (MDO mdo : mdos) {
                                    // Every extracted MDO is attached to the questionnaire's
                                    // patient.
                                    newMedicalData.addMedicalData(UUID.fromString(vxPatientUid), mdo);
                                }
                            }
                        }
                    }

                    if(CollectionUtils.isNotEmpty(newMedicalData.getMdos())){
                       // Hands the collected MDOs to the extracted content together with the
                       // record service that carries the institution and patient.
                       extractedContent.mapMdmRecords(mdmRecordService, newMedicalData.getMdos());
                    }
                }
                catch (Exception exn){
                    // Any failure while building or mapping MDOs is logged here. The content is
                    // then returned with whatever was mapped before the failure.
                    log.error("Error in findBySdkTypeAndMapKeyValues!", exn);
                }
            }
        }

        // Returned non-null even when the definition is missing or nothing was extracted.
        return extractedContent;
    }

    /**
     * Adds one property entry for a question under objectId and returns that same id. If the id
     * already has entries with a different normalized type, it logs an error, leaves the map
     * unchanged and returns null. The list is created on the first question for an id and stored
     * back with put, so later questions append to it.
     */
    private String mapMdoAnswerProperties(Question question, String objectId, List<String> answers, Map<String, List<QuestionnaireMdoProperties>> mdoProperties) {
        List<QuestionnaireMdoProperties> mdoAnswerProperties = mdoProperties.get(objectId);
        if(mdoAnswerProperties == null){
            mdoAnswerProperties = new ArrayList<>();
        }
        else{
            // Same questions should have all the same MDO type!
            if(CollectionUtils.isNotEmpty(mdoAnswerProperties)){
                for (QuestionnaireMdoProperties t : mdoAnswerProperties) {
                    // Compared after normalization on both sides, so "/Med/Problem" and
                    // "/med/problem" count as the same type.
                    if(!StringUtils.equalsIgnoreCase(t.getMdoType(), normalizeMdoType(question.getMdoType()))){
                        log.error("Questions with the same mdoTemplateId ({}) but different mdoPropertyType ({} <-> {})should not possible! Question will be ignored.",
                                objectId, t.getMdoType(), question.getMdoType());
                        return null;
                    }
                }
            }
        }
        QuestionnaireMdoProperties result = new QuestionnaireMdoProperties();
        result.setMdoTemplate(question.getMdoTemplate());
        result.setMdoTemplateId(question.getMdoTemplateId());
        result.setMdoType(normalizeMdoType(question.getMdoType()));
        result.setQuestionId(question.getId());
        // Lower-cased because mapBeanProperties strips a lower-cased type name prefix from this
        // path; bean names are then matched ignoring case.
        result.setMdoPropertyPath(StringUtils.lowerCase(question.getMdoProperty()));
        result.setAnswers(answers);
        mdoAnswerProperties.add(result);
        mdoProperties.put(objectId, mdoAnswerProperties);
        return objectId;
    }

    /**
     * All entries in the list share one MDO and one Medical bean, both created from the first
     * entry. The MDO type comes from that entry, and the bean comes either from the JSON template
     * or from the class's no-arg constructor. Each entry then writes its own property path into
     * the same bean. The result holds zero or one MDO. The MDO is added even if no property could
     * be written, in which case its value stays unset.
     */
    private List<MDO> mapSdkMdoPropertyValues(List<QuestionnaireMdoProperties> mdoPropertyList, String template, DateTime createdOn, Map<String, Class<?>> mdoTypeMap) {
        List<MDO> mdos = new ArrayList<>();
        if(CollectionUtils.isNotEmpty(mdoPropertyList)){
            MDO mdo = null;
            Medical medical = null;
            for (QuestionnaireMdoProperties mdoProperties : mdoPropertyList) {
                // Only true for the first entry; later entries reuse the MDO and bean created
                // here, so their types are not consulted.
                if(mdo == null){
                    mdo = new MDO();
                    mdo.setType(mdoProperties.getMdoType());
                    mdo.setDate(createdOn);
                    if(log.isTraceEnabled()){
                        log.trace("New Mdo ({}) created from questionId={}.", mdo.getType(), mdoProperties.getQuestionId());
                    }

                    Class<?> sdkClass = mdoTypeMap.get(mdoProperties.getMdoType());
                    if(sdkClass != null){
                        if (StringUtils.isNotEmpty(template)) {
                            JsonMapping mapper = new JsonMapping();
                            // Case-insensitive so template JSON keys need not match the bean's
                            // property casing.
                            mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
                            try {
                                // A JSON error leaves medical null, so no property of this group
                                // is mapped, but the MDO itself is still returned.
                                medical = (Medical) mapper.readValue(template, sdkClass);
                            } catch (JsonProcessingException e) {
                                log.error("Illegal Json content: {}", template);
                                log.error("Json error mapping to mdoType {}! Not able to created the mdo object!", mdoProperties.getMdoType(), e);
                            }
                        }
                        else{
                            try {
                                // Needs an accessible no-arg constructor; on failure medical stays
                                // null, with the same outcome as a bad template.
                                medical = (Medical) sdkClass.newInstance();
                            } catch (Exception exn) {
                                log.error("Error creating instance for class {}!", sdkClass.getName(), exn);
                            }
                        }
                    }
                    else{
                        log.error("Could not find sdkClass for {}!", mdoProperties.getMdoType());
                    }
                }

                if(medical != null){
                   // mapBeanProperties returns the Boolean.TRUE or Boolean.FALSE constants, so the
                   // identity check works. Setting the value again for each entry is harmless,
                   // since it is always the same bean.
                   if(mapBeanProperties(medical, mdoProperties.getMdoPropertyPath(), mdoProperties.getMdoType(), mdoProperties.getAnswers()) == Boolean.TRUE){
                       mdo.setValue(medical);
                       if(log.isTraceEnabled()) {
                           log.trace("Mdo ({}) mapped from mdoProperty={} and mdoType={}.", mdo.getType(), mdoProperties.getMdoPropertyPath(), mdoProperties.getMdoType());
                       }
                   }
                }
            }

            // Non-null whenever the list had at least one entry.
            if(mdo != null){
                mdos.add(mdo);
            }
        }
        return mdos;
    }

    /**
     * Strips the type-name prefix from the path, splits the rest on "/" and joins the answers with
     * "; ", then walks the bean. For example, type "med.problem", path "problem/code/text" and
     * answers ["A","B"] give the prefix "problem/", the names [code, text] and the value "A; B".
     * Any exception during the walk is logged and yields FALSE. If the type has no dot, the prefix
     * is just "/", so the path's first slash is removed instead.
     */
    private Boolean mapBeanProperties(Medical medical, String propertyPath, String mdoType, List<String> answers) {
        // step1 get all properties from the mdo problem
        List<PropertyDescriptor> beanProperties = getBeanProperties(medical.getClass());
        // step2 split propertyPath
        String objectType = StringUtils.lowerCase(StringUtils.substringAfterLast(mdoType, ".")) + "/";
        // removeFirst treats the prefix as a regular expression and removes only its first
        // occurrence, which may be anywhere in the path.
        String nameStr = RegExUtils.removeFirst(propertyPath, objectType);
        String[] names = StringUtils.split(nameStr, "/");
        Collection<String> splitNames = Arrays.asList(names);
        // value for the last mdoProperty
        String propertyValue = null;
        if(CollectionUtils.isNotEmpty(answers)){
            for (String answer : answers) {
                // A leading empty answer is overwritten by the next one rather than joined, so the
                // value does not start with "; ".
                if(StringUtils.isNotEmpty(propertyValue)){
                    propertyValue = propertyValue + "; " + answer;
                }
                else{
                    propertyValue = answer;
                }
            }
        }
        // Starts as FALSE so that a path where no name matches a property reports failure.
        Boolean success = Boolean.FALSE;
        try{
            // iterate recursively over all parent properties
            success = findAndSetBeanProperty(medical, beanProperties, splitNames.iterator(), propertyValue, Boolean.FALSE);
            if(!success) {
                log.warn("Couldn't map bean properties of mdoType={} with mdoProperty={} and value={}", mdoType, propertyPath, propertyValue);
            }
        }
        catch(Exception exn){
            log.error("Cannot map beanProperty={} in={} with value={}!", nameStr, mdoType, propertyValue, exn);
        }

        return success;
    }

    /**
     * Consumes names from one shared iterator. A name that matches a property at the current level
     * either sets the value, when it is the last name, or descends into that property. The child
     * is created through its getter's no-arg constructor when it is null, and the recursion
     * continues with the same iterator. Because the recursion drains the iterator, the outer loops
     * end after it returns. A name that matches nothing at a level is skipped, and the next name
     * is tried at that same level.
     */
    private Boolean findAndSetBeanProperty(Object targetObject, List<PropertyDescriptor> beanProperties, Iterator<String> itSplitNames, String propertyValue, Boolean success) throws ClientException, InvocationTargetException, IllegalAccessException, InstantiationException {
        while (itSplitNames.hasNext()) {
            String valueName = itSplitNames.next();
            for (PropertyDescriptor beanProperty : beanProperties) {
                if(StringUtils.equalsIgnoreCase(valueName, beanProperty.getName())){
                    if(!itSplitNames.hasNext()){
                        // last item is reached write the value to the object
                        setProperty(targetObject, beanProperty, propertyValue);
                        success = Boolean.TRUE;
                    }
                    else{
                        // go one object deeper and try to find there the next bean property
                        beanProperties = getBeanProperties(beanProperty.getPropertyType());
                        Object object = beanProperty.getReadMethod().invoke(targetObject);
                        if(object == null){
                            // The getter's return type must be concrete with a no-arg constructor.
                            // Otherwise InstantiationException propagates to mapBeanProperties,
                            // which logs it and returns FALSE.
                            object = beanProperty.getReadMethod().getReturnType().newInstance();
                            beanProperty.getWriteMethod().invoke(targetObject, object);
                        }
                        success = findAndSetBeanProperty(object, beanProperties, itSplitNames, propertyValue, success);
                    }
                }
            }
        }
        return success;
    }

    /**
     * Converts the text to the setter's parameter type and writes it. When conversion gives null
     * and the parameter is a List, the raw text is appended to the current list, or to a new one,
     * and a copy is written back. A null conversion for any other type writes nothing. Every
     * failure surfaces as a ClientException, keeping the error type of a ClientRuntimeException.
     */
    public void setProperty(final Object targetObject, final PropertyDescriptor property, final String propertyValue) throws ClientException {
        try {
            // Setters are expected to take exactly one parameter, whose type picks the conversion.
            final Class<?> targetClass = property.getWriteMethod().getParameterTypes()[0];
            final Object value = convertObjectstateProperty(propertyValue, targetClass);
            if (value != null) {
                property.getWriteMethod().invoke(targetObject, value);
            } else if (List.class.isAssignableFrom(targetClass)) {
                final Object object;
                try {
                    object = property.getReadMethod().invoke(targetObject);
                } catch (Exception exn) {
                    throw new ClientException(ClientErrorType.UNKNOWN, "No getter found");
                }

                @SuppressWarnings("unchecked")
                List<Object> list = (List<Object>) object;
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(propertyValue);
                final List<Object> resolved = list;

                log.trace("Resolve scan result to ArrayList!");

                // The setter receives a fresh ArrayList holding the current elements plus the new
                // text.
                property.getWriteMethod().invoke(targetObject, new ArrayList<>(resolved));
            }
        } catch (final ClientRuntimeException exn) {
            // Keeps the specific error type and detail instead of collapsing them to UNKNOWN.
            throw new ClientException(exn.getErrorType(), exn.getErrorDetail());
        } catch (final Exception exn) {
            throw new ClientException(ClientErrorType.UNKNOWN, exn.getMessage());
        }
    }

    /**
     * Returns null for null or empty text and for unsupported target types. Malformed numbers and
     * unknown enum names throw, and setProperty turns that into a ClientException. For example,
     * "true" gives Boolean.TRUE and "high" for an enum gives its HIGH constant.
     */
    private static Object convertObjectstateProperty(String propertyValue, Class<?> targetClass) {
        Object value = null;

        if (StringUtils.isNotEmpty(propertyValue)) {
            if ((boolean.class.equals(targetClass)) || (Boolean.class.equals(targetClass))) {
                // Boolean.valueOf yields false for any text other than "true" in any casing; it
                // never throws.
                value = Boolean.valueOf(propertyValue);
            }
            else if ((int.class.equals(targetClass)) || (Integer.class.equals(targetClass))) {
                value = Integer.valueOf(propertyValue);
            }
            else if (String.class.equals(targetClass)) {
                value = propertyValue;
            }
            else if (targetClass.isEnum()) {
                @SuppressWarnings("unchecked") final Class<Enum> enumClass = (Class<Enum>) targetClass;
                //noinspection rawtypes,unchecked
                value = Enum.valueOf(enumClass, propertyValue.toUpperCase());
            }
            else if (BigDecimal.class.equals(targetClass)) {
                value = new BigDecimal(propertyValue);
            }
            else if (LocalDate.class.equals(targetClass)) {
                // May be null when parsing fails; setProperty then writes nothing for a LocalDate
                // property.
                value = analyseDateProperty(propertyValue);
            }
        }
        return value;
    }

    private static Object analyseDateProperty(String propertyValue) {
        Object value = null;
        final String DATE_FORMAT = "yyyy-MM-dd";
        final String DATE_FORMAT_SHORT = "yyyyMMdd";
        final String DATE_FORMAT_DE = "dd.MM.yyyy";
        final String DATE_FORMAT_OTHER = "dd/MM/yyyy";
        String useFormat = DATE_FORMAT;
        // The format is picked from the shape of the value. Eight digits means yyyyMMdd (e.g.
        // "20200305"). A dot means dd.MM.yyyy, a slash means dd/MM/yyyy, and anything else means
        // yyyy-MM-dd. Parse failures are logged and give null.
        if (StringUtils.length(propertyValue) == 8 && StringUtils.isNumeric(propertyValue)) {
            useFormat = DATE_FORMAT_SHORT;
        } else if (StringUtils.contains(propertyValue, ".")) {
            useFormat = DATE_FORMAT_DE;
        } else if (StringUtils.contains(propertyValue, "/")) {
            useFormat = DATE_FORMAT_OTHER;
        }

        try {
            // Any parse exception is caught here, so callers only ever get a LocalDate or null.
            value = LocalDate.parse(propertyValue, DateTimeFormat.forPattern(useFormat));
        } catch (Exception e) {
            log.error("Failed to parse {} with format {}!", propertyValue, useFormat);
        }

        return value;
    }

    /**
     * Drops the first character whatever it is, turns slashes into dots and lower-cases the rest.
     * For example, "/Med/Problem" gives "med.problem". Null or empty input gives null.
     */
    private String normalizeMdoType(String mdoType) {
        if(StringUtils.isNotEmpty(mdoType)) {
            return StringUtils.lowerCase(mdoType.substring(1).replace('/', '.'));
        }
        return null;
    }

    /**
     * Builds one numbered text line per qualifying question. Numbers count only lines actually
     * produced, so skipped questions leave no gaps.
     */
    private List<DpPatientFileRecord> determinePatientFileRecord (Questionnaire questionnaire){

        // The debug option compares case-insensitively against "true"; when set, every question
        // with answers qualifies regardless of its own flag.
        final boolean forcePatientFileRecord = "true".equalsIgnoreCase(VxClient.getClientConfigOption("Debug", "forcePatientFileRecord"));
        List<DpPatientFileRecord> results = new ArrayList<>();
        Integer lineNumber = 0;
        QuestionnaireDefinition definition = questionnaire.getQuestionnaireDefinition();

        if (definition != null) {
            for (Question question : definition.getQuestions()) {
                // The flag is checked by identity against Boolean.TRUE, so a null flag counts as
                // not set.
                if (question != null && (question.getPatientFileRecord() == Boolean.TRUE || forcePatientFileRecord) && CollectionUtils.isNotEmpty(question.getAnswers())) {
                    String questionAndAnswers = findQuestionAndAnswers(question, question.getAnswers());
                    if (StringUtils.isNotEmpty(questionAndAnswers)) {
                        // Pre-increment makes the first record number 1.
                        results.add(new DpPatientFileRecord(++lineNumber, questionAndAnswers));
                    }
                }
            }
        }

        return results;
    }

    /**
     * Picks the question text whose key equals the default locale's country, ignoring case, and
     * formats it with the resolved answers. Null when no key matches, the text is empty or no
     * answer resolves. If several keys match in different casings, the last one iterated wins.
     */
    private String findQuestionAndAnswers(Question question, List<Answer> answers) {
        String result = null;

        if(question != null && CollectionUtils.isNotEmpty(answers)){
            Map<String, String> qTextMap = question.getText();
            if(qTextMap != null){
                Set<String> qLanguages = qTextMap.keySet();
                if(CollectionUtils.isNotEmpty(qLanguages)){
                    boolean findLanguage = false;
                    for (String qLanguage : qLanguages) {
                        if(StringUtils.equalsIgnoreCase(qLanguage, Locale.getDefault().getCountry())){
                            String qText = qTextMap.get(qLanguage);
                            if(StringUtils.isNotEmpty(qText)){
                                findLanguage = true;
                                log.trace("Found question = {}", qText);
                                List<String> qAnswers = determineAnswers(question.getAnswers());
                                if(CollectionUtils.isNotEmpty(qAnswers)){
                                    result = formatQuestionAndAnswers(qText, qAnswers);
                                }
                                else{
                                    log.trace("No answer to the question {}", qText);
                                }
                            }
                            else{
                                // No question text for country exists
                                log.warn("Cannot find question text for country={}", qLanguage);
                            }
                        }
                    }
                    // The question is skipped, not sent in another language, when no matching
                    // country key has text.
                    if(!findLanguage){
                        log.warn("The question was not found in the national language ({}) and will be ignored.", Locale.getDefault().getCountry());
                    }
                }
                else{
                    log.trace("Question contains no entry for country! This should never happen!");
                }
            }
            else{
                log.trace("Question (qTextMap) is null. This should never happen!");
            }
        }

        return result;
    }

    /**
     * Flattens answers into display strings, in the order of answers and then values. Enum answers
     * map each selected id to its option's text for the locale country. Date answers are
     * re-rendered as dd.MM.yyyy, and other types pass through unchanged. For example, enum value
     * ["o2"] with option o2 text {"DE":"Ja"} under a DE locale gives "Ja", and date "20200305"
     * gives "05.03.2020".
     */
    private List<String> determineAnswers (List<Answer> answers){
        List<String> results = new ArrayList<>();

        if(CollectionUtils.isNotEmpty(answers)){
            for (Answer answer : answers) {
                if (CollectionUtils.isNotEmpty(answer.getValue())) {
                    // The type check ignores case, so "ENUM" and "Date" are handled too.
                    if (StringUtils.equalsIgnoreCase(answer.getType(), "enum")) {
                        // if an enum is used as an answer
                        if (CollectionUtils.isNotEmpty(answer.getOptions())) {
                            // Ids without a matching option, and options with no text for the
                            // locale country, contribute nothing.
                            for (String id : answer.getValue()) {
                                for (AnswerOption option : answer.getOptions()) {
                                    if (StringUtils.equalsIgnoreCase(id, option.getId())) {
                                        String result = determineLanguageValue(option.getText());
                                        if (StringUtils.isNotEmpty(result)) {
                                            log.trace("Found value of answer = {}", result);
                                            results.add(result);
                                        }
                                    }
                                }
                            }
                        }
                    } else if (StringUtils.equalsIgnoreCase(answer.getType(), "date")) {
                        DateTimeFormatter formatter = DateTimeFormat.forPattern("dd.MM.yyyy");
                        for (String aText : answer.getValue()) {
                            try {
                                // analyseDateProperty logs and returns null on bad input, so
                                // unparsable dates are dropped here without the warning below.
                                Object o = analyseDateProperty(aText);
                                if (o != null && o instanceof LocalDate) {
                                    LocalDate localDate = (LocalDate) o;
                                    final String sDate = localDate.toString(formatter);
                                    log.trace("Found value of answer = {}", sDate);
                                    results.add(sDate);
                                }
                            } catch (Exception exn) {
                                log.warn("Cannot format date {}!", aText);
                            }
                        }
                    } else {
                        if (CollectionUtils.isNotEmpty(answer.getValue())) {
                            for (String aText : answer.getValue()) {
                                log.trace("Found value of answer = {}", aText);
                                results.add(aText);
                            }
                        }
                    }
                }
            }
        }

        return results;
    }

    /**
     * Produces "question [a] [b] " with each answer trimmed and a trailing space. For example,
     * "Smoker?" with ["yes"] gives "Smoker? [yes] ". The result is an empty string when the
     * question or the answer list is empty.
     */
    private String formatQuestionAndAnswers(String question, List<String> answers) {
        StringBuilder result = new StringBuilder();

        if(StringUtils.isNotEmpty(question) && CollectionUtils.isNotEmpty(answers)) {
            result.append(question).append(" ");
            for (String qAnswer : answers) {
                result.append('[').append(StringUtils.trim(qAnswer)).append(']').append(" ");
            }
        }
        return result.toString();
    }

    /**
     * Scans every key and keeps the last one equal to the default locale's country, ignoring case.
     * Null for a null map or no match.
     */
    private String determineLanguageValue(Map<String, String> languageAndValue) {
        String result = null;
        if (languageAndValue != null) {
            Set<String> languages = languageAndValue.keySet();
            if (CollectionUtils.isNotEmpty(languages)) {
                for (String language : languages) {
                    if (StringUtils.equalsIgnoreCase(language, Locale.getDefault().getCountry())) {
                        result = languageAndValue.get(language);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Serializes the whole definition, including the answers it holds, as indented JSON without
     * empty values. Returns null when serialization fails.
     */
    public static String generateDefinitionAndAnswersAsJsonString(Questionnaire questionnaire){
        JsonMapping mapper = new JsonMapping();
        mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
        mapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
        try {
            return mapper.writeObjectAsString(questionnaire.getQuestionnaireDefinition(), null);
        } catch (IOException e) {
            log.error("Couldn't generate Json string from questionnaireDefinition with id {}", questionnaire.getId(), e);
            return null;
        }
    }

    /**
     * Collects the attachments of all given questionnaires into one flat list, skipping
     * questionnaires without any.
     */
    public static List<DpPatientFileDocument> createDpQuestionnaireAttachments(UUID institutionUid, Collection<Questionnaire> questionnaires) {
        DpQuestionnaireHandler instance = new DpQuestionnaireHandler();
        return instance.determineAttachmentsOfQuestionnaires(institutionUid, questionnaires);
    }

    private List<DpPatientFileDocument> determineAttachmentsOfQuestionnaires(UUID institutionUid, Collection<Questionnaire> questionnaires) {
        List<DpPatientFileDocument> results = new ArrayList<>();
        for (Questionnaire questionnaire : questionnaires) {
            List<DpPatientFileDocument> dpPatientFileDocuments = determineAttachmentsOfQuestionnaire(institutionUid, questionnaire);
            if(CollectionUtils.isNotEmpty(dpPatientFileDocuments)) {
                results.addAll(dpPatientFileDocuments);
            }

        }
        return results;
    }

    /**
     * Returns null when there are no attachments or the conversion throws a ClientException, so
     * callers must check before use.
     */
    private List<DpPatientFileDocument> determineAttachmentsOfQuestionnaire(UUID institutionUid, Questionnaire questionnaire) {
        if (log.isTraceEnabled()) {
            log.trace("questionnaire with Id {} has {} attachments", questionnaire.getId(), CollectionUtils.isNotEmpty(questionnaire.getAttachments()) ? questionnaire.getAttachments().size() : "0");
        }
        if (CollectionUtils.isNotEmpty(questionnaire.getAttachments())) {
            DpPatientFileDocument dpDocument = new DpPatientFileDocument();
            try {
                return dpDocument.fromQuestionnaire(institutionUid, questionnaire);
            } catch (ClientException e) {
                log.error("performPushQuestionnaires questionnaire with Id={}", questionnaire.getId(), e);
            }
        }
        return null;
    }

    public static List<ObjectstateObject> getQuestionnaireObjectStateList(UUID institutionUid, DocPortalEntity orderObject, List<DpQuestionnaire> requests, boolean isHostaction) {
        DpQuestionnaireHandler instance = new DpQuestionnaireHandler();
        return instance.createQuestionnaireObjectStateList(institutionUid, orderObject, requests, isHostaction);
    }

    /**
     * For each questionnaire the results come in this order: extracted content, its patient file
     * records, its MDO records, then the questionnaire, its patient and its attachments. The
     * questionnaire id is generated first so its children can name it as parent before the
     * questionnaire object is built. Patient and attachments point to the questionnaire, records
     * point to the extracted content, and the questionnaire points to orderObject. The attachments
     * of every DpQuestionnaire passed in are cleared.
     */
    private List<ObjectstateObject> createQuestionnaireObjectStateList(UUID institutionUid, DocPortalEntity orderObject, List<DpQuestionnaire> requests, boolean isHostaction) {
        OfficeModel office = OfficeModel.getInstance(institutionUid);
        List<ObjectstateObject> results = new ArrayList<>();

        for (DpQuestionnaire dpQuestionnaire : requests) {
            String questionnaireObjectId = UUID.randomUUID().toString();
            ObjectstateObject dpPatientObjectstate = null;
            DpPatient dpPatient = getQuestionnairePatient(dpQuestionnaire, office);
            if(dpPatient != null){
                // No patient object is produced when the lookup fails; the questionnaire is still
                // sent.
                dpPatientObjectstate = dpPatient.toObjectstateObject(UUID.randomUUID().toString(), orderObject.getOriginId(), "save");
                dpPatientObjectstate.setParentObject(dpQuestionnaire.getObjectName(), questionnaireObjectId);
            }

            List<ObjectstateObject> dpAttachmentObjectStates = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(dpQuestionnaire.getAttachments())) {
                for (DpPatientFileDocument dpDocument : dpQuestionnaire.getAttachments()) {
                    // For host actions the attachment keeps its own object name; otherwise the
                    // name is forced to "document".
                    if(isHostaction){
                        dpDocument.setObjectName(dpDocument.getObjectName());
                    }
                    else{
                        dpDocument.setObjectName("document");
                    }
                    ObjectstateObject dpAttachmentObjectstate = dpDocument.toObjectstateObject(UUID.randomUUID().toString(), orderObject.getOriginId(), "save");
                    dpAttachmentObjectstate.setParentObject(dpQuestionnaire.getObjectName(), questionnaireObjectId);
                    dpAttachmentObjectStates.add(dpAttachmentObjectstate);
                }
            }
            if (dpQuestionnaire.getExtractedQuestionnaireContent() != null) {
                final String exCoObjectId = UUID.randomUUID().toString();
                DpExtractedQuestionnaireContent extractedContent = dpQuestionnaire.getExtractedQuestionnaireContent();
                ObjectstateObject dpExCoObjectstate = extractedContent.toObjectstateObject(exCoObjectId, orderObject.getOriginId(), "save");
                dpExCoObjectstate.setParentObject(dpQuestionnaire.getObjectName(), questionnaireObjectId);
                results.add(dpExCoObjectstate);

                List<DpPatientFileRecord> patientFileRecords = extractedContent.getPatientFileRecords();
                if(CollectionUtils.isNotEmpty(patientFileRecords)){
                    for (DpPatientFileRecord dpPatientFileRecord : patientFileRecords) {
                        ObjectstateObject dpPatientFileRecordObjectstate = dpPatientFileRecord.toObjectstateObject(UUID.randomUUID().toString(), orderObject.getOriginId(), "save");
                        dpPatientFileRecordObjectstate.setParentObject(extractedContent.getObjectName(), exCoObjectId);
                        results.add(dpPatientFileRecordObjectstate);
                    }
                }

                if (CollectionUtils.isNotEmpty(dpQuestionnaire.getExtractedQuestionnaireContent().getDpMdoRecords())) {
                    for (DpMedicalData dpMdoRecord : dpQuestionnaire.getExtractedQuestionnaireContent().getDpMdoRecords()) {
                        ObjectstateObject dpMdoRecordObjectstate = dpMdoRecord.toObjectstateObject(UUID.randomUUID().toString(), orderObject.getOriginId(), "save");
                        // MDO records that produce no properties are dropped instead of being sent
                        // empty.
                        if(CollectionUtils.isNotEmpty(dpMdoRecordObjectstate.getObjectPropertyNames())){
                            dpMdoRecordObjectstate.setParentObject(extractedContent.getObjectName(), exCoObjectId);
                            results.add(dpMdoRecordObjectstate);
                        }
                    }
                }
            }

            // attachment is not part of objectstateObject
            dpQuestionnaire.setAttachments(null);

            // Attachments were cleared just before this call, after their own objects were built,
            // so they are not serialized into the questionnaire object.
            ObjectstateObject dpQuestionnaireObjectstate = dpQuestionnaire.toObjectstateObject(questionnaireObjectId, orderObject.getOriginId(), "save");
            dpQuestionnaireObjectstate.setParentObject(orderObject.getObjectName(), orderObject.getObjectId());
            results.add(dpQuestionnaireObjectstate);
            if(dpPatientObjectstate != null){
                results.add(dpPatientObjectstate);
            }
            if (CollectionUtils.isNotEmpty(dpAttachmentObjectStates)) {
                results.addAll(dpAttachmentObjectStates);
            }
        }
        return results;
    }

    /**
     * Returns null, after logging, when the patient uid is empty or the participant found is not
     * an IPatient. Only ElementNotFoundException is caught here.
     */
    private DpPatient getQuestionnairePatient(DpQuestionnaire dpQuestionnaire, OfficeModel office) {
        DpPatient dpPatient = new DpPatient();
        try {
            if (StringUtils.isEmpty(dpQuestionnaire.getVxPatientUid())) {
                throw new ElementNotFoundException("No patientUid exists in questionnaire with id "+dpQuestionnaire.getQuestionnaireId());
            }
            IParticipant participant = office.getIPatient(UUID.fromString(dpQuestionnaire.getVxPatientUid()));
            if (!(participant instanceof IPatient)) {
                throw new ElementNotFoundException(StringTools.formatMessage("Participant with uid {0} in questionnaire with id {1} is not a patient!", dpQuestionnaire.getVxPatientUid(), dpQuestionnaire.getQuestionnaireId()));
            }
            dpPatient.toDpPatient(OfficeModel.map((IPatient) participant));
            return dpPatient;
        } catch (ElementNotFoundException e) {
            log.error(e.getMessage(),e);
            return null;
        }
    }

    /**
     * Looks up the exact locale country key, case-sensitively unlike determineLanguageValue, and
     * falls back to the first entry in the map's iteration order. Returns an empty string when
     * there is no definition, no name map or no value.
     */
    public static String getQuestionnaireName(Questionnaire questionnaire) {
        StringBuilder result = new StringBuilder();
        if (questionnaire.getQuestionnaireDefinition() != null && questionnaire.getQuestionnaireDefinition().getName() != null) {
            String language = Locale.getDefault().getCountry();
            String value = questionnaire.getQuestionnaireDefinition().getName().get(language);
            if(StringUtils.isEmpty(value)){
                // get first name available
                Iterator<Map.Entry<String, String>> iterator = questionnaire.getQuestionnaireDefinition().getName().entrySet().iterator();
                if(iterator.hasNext()){
                    Map.Entry<String, String> next = iterator.next();
                    value = next.getValue();
                }
            }
            result.append(StringUtils.defaultString(value));
        }
        return result.toString();
    }

    /**
     * Creates a random subdirectory under the document root, downloads the attachment into it
     * under its own name, and returns the directory's absolute path. On failure it logs and still
     * returns that path, or null if the failure came before the path was set. A mkdirs failure is
     * only logged at debug level.
     */
    public static String createLocalQuestionnaireAttachment(UUID institutionUid, AttachmentFile attachmentFile, Questionnaire questionnaire) {
        File filePath = null;
        try {
            String rootPath = DpPatientFileDocument.getDocumentRootPath();
            filePath = new File(rootPath, UUID.randomUUID().toString());
            if (!filePath.exists()) {
                if (!filePath.mkdirs()) {
                    log.debug("Could not create directory {} for questionnaire attachment", filePath);
                }
            }
            File targetFile = new File(filePath, attachmentFile.getName());
            // The separator is appended so a name like "../x", or a sibling directory sharing the
            // same prefix, is rejected before anything is written.
            if (!targetFile.getCanonicalPath().startsWith(filePath.getCanonicalPath() + File.separator)) {
                throw new IOException("Attachment name " + attachmentFile.getName() + " is not within directory " + filePath);
            }
            DpAttachmentFileHandler.downloadQuestionnaireAttachment(institutionUid, attachmentFile, questionnaire, targetFile);
            return filePath.getAbsolutePath();
        } catch (Exception e) {
            log.error(StringTools.formatMessage("Cannot write document {0} to {1} of questionnaire = {2}", filePath != null ? filePath.getPath() : "", attachmentFile.getName(), questionnaire.getId()), e);
        }
        return filePath != null ? filePath.getAbsolutePath() : null;
    }

    /**
     * Uses a fresh DpQuestionnaire with a random id as the order object, with origin and host id
     * looked up from the primary system name.
     */
    public static int sendQuestionnaire2Host(UUID vxInstitutionUid, List<Questionnaire> questionnaires, String primarySystem, String resultInfo) throws ClientException {
        DpQuestionnaire orderObject = new DpQuestionnaire();
        orderObject.setObjectId(UUID.randomUUID().toString());
        orderObject.setOrigin(primarySystem);
        orderObject.setOriginId(DocPortal.getInstance().findHostIdByName(primarySystem));

        return sendQuestionnaire2Host(vxInstitutionUid, questionnaires, orderObject, primarySystem, resultInfo);
    }

    /**
     * Wraps the given patient file object as the order object, passes no primary system and
     * discards the return code.
     */
    public static void sendQuestionnaire2Host(UUID vxInstitutionUid, List<Questionnaire> questionnaires, ObjectstateObject patientFile, String resultInfo) throws ClientException {
        DpPatientFile dpPatientFile = new DpPatientFile(patientFile);
        sendQuestionnaire2Host(vxInstitutionUid, questionnaires,  dpPatientFile, null, resultInfo);

    }

    /**
     * Returns -1 when there is nothing to send; otherwise it returns the code of the host custom
     * function call. Every object is sent to DocPortal before that call is made.
     */
    public static int sendQuestionnaire2Host(UUID vxInstitutionUid, List<Questionnaire> questionnaires, DocPortalEntity orderObject, String primarySystem, String resultInfo) throws ClientException {
        List<DpQuestionnaire> dpQuestionnaires = null;
        int rc = -1;
        if(CollectionUtils.isNotEmpty(questionnaires)){
            dpQuestionnaires = createDpQuestionnaires(vxInstitutionUid, questionnaires);
            if(log.isDebugEnabled()) {
                log.debug("found {} questionnaires with attachments", CollectionUtils.isNotEmpty(dpQuestionnaires) ? dpQuestionnaires.size() : "0");
            }
        }

        if(CollectionUtils.isNotEmpty(dpQuestionnaires)){
            DpQuestionnaireCfReply reply = new DpQuestionnaireCfReply(orderObject.getObjectId());
            // isHostaction is false here, so every attachment object is named "document".
            List<ObjectstateObject> results = new ArrayList<>(getQuestionnaireObjectStateList(vxInstitutionUid, orderObject, dpQuestionnaires, false));
            int part = 0;
            for (ObjectstateObject result : results) {
                // The counter returned by each call is passed into the next, together with the
                // total count, so each sent part carries its position.
                part = DocPortalEntity.addPartAnnotation(result, part, CollectionUtils.size(results));
                reply.sendReply2DocPortal(result);
            }
            String customfunctionName = determineHostCustomfunctionName(DpQuestionnaireResultHandler.defaultCustomfunction);
            log.debug("Call customfunction {} at host {}", customfunctionName, orderObject.getOriginId());
            rc = reply.sendComplexCustomfunction2Host(new DpQuestionnaireResultHandler(customfunctionName, orderObject.getOrigin(), primarySystem), orderObject.getOrigin(), customfunctionName, false, resultInfo);
        }
        return rc;
    }

    /**
     * Introspects lazily, stopping at Object so getClass is excluded, and keeps only properties
     * with both a getter and a setter. An IntrospectionException becomes an Error carrying a
     * localized message followed by the class.
     */
    private List<PropertyDescriptor> getBeanProperties(final Class<?> sdkClass) {
        List<PropertyDescriptor> properties = beanProperties.get(sdkClass);
        if (properties == null) {
            final BeanInfo beanInfo;
            try {
                beanInfo = Introspector.getBeanInfo(sdkClass, Object.class);
            } catch (final IntrospectionException exn) {
                throw new Error(Application.getInstance().getContext().getResourceMap(ClientEntity.class).getString("ClientEntity.ErrorIntrospectClass.Text", new Object[0]) + sdkClass, exn);
            }
            properties = new ArrayList<>();
            for (final PropertyDescriptor property : beanInfo.getPropertyDescriptors()) {
                if ((property.getWriteMethod() != null) && (property.getReadMethod() != null)) {
                    properties.add(property);
                }
            }
            beanProperties.put(sdkClass, properties);
        }
        return properties;
    }

}
