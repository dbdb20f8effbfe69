/*
 * Base class for entities exchanged with the DocPortal objectstate layer. It maps annotated bean
 * properties to and from ObjectstateObject instances and builds such objects from custom-function
 * parameter maps. getPropertyDescriptions scans subclass fields that carry DpName, pairs each with
 * its bean getter and setter, and caches the result per class in a static map. toObjectstateObject
 * and fromObjectstateObject then read or write values through those accessors, converting strings
 * into date, boolean, int, String or enum types. Custom-function conversion resolves an origin id,
 * turns nested parameter maps into child objects and collects every created object in a
 * thread-local list; static helpers mask values for logging and stamp part annotations onto
 * replies.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.cgmassist.common.MultiHashMap;
import com.jalmenex.life.client.util.CollectionUtils;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.DocPortal;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.api.IDocPortalReply;
import com.minetro.vitax.client.data.ContactDetails;
import com.minetro.vitax.client.data.ContactType;
import com.minetro.vitax.client.data.IgnoreEquality;
import com.minetro.vitax.client.data.LocalCatalogService;
import com.minetro.vitax.client.data.docportal.utility.DpBirthDate;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.data.docportal.utility.DpTime;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.client.ws.api.data.WsObject;
import com.minetro.vitax.util.StringTools;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.Transient;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Superclass for all DocPortalEntities
 */
public class DocPortalEntity implements Serializable {
  private static final long serialVersionUID = -7200208217730827306L;

  private static final Logger log = LoggerFactory.getLogger(DocPortalEntity.class);

  /**
   * Name of the parent object. It is only attached to a built ObjectstateObject together with
   * parentId, and createObjectStateObject requires both to be non-null.
   */
  @JsonIgnore
  private String parentName;

  @JsonIgnore
  private String parentId;

  /**
   * Id of the objectstate object. toObjectstateObject overwrites it with its argument, and
   * createObjectStateObjectFromCustomFunction overwrites it with the call id.
   */
  @JsonIgnore
  private String objectId;

  @JsonIgnore
  private String objectName;

  @JsonIgnore
  private String objectState;

  /**
   * Unlike the identity fields, it is not JsonIgnore, so it is serialized together with origin.
   * createObjectStateObjectFromCustomFunction requires it to be non-empty and resolves it from the
   * parameters when it is unset.
   */
  private String originId;

  private String origin;

  /**
   * Copied from the source ObjectstateObject in mapDpEntity; the outgoing conversions in this
   * class never write it back.
   */
  @JsonIgnore
  private int actionId;

  /**
   * Part number read from the partnumber annotation, or from the legacy part annotation. 0 means
   * no part information was present; addPartAnnotation numbers parts starting at 1.
   */
  @JsonIgnore
  private int part = 0;

  /**
   * Total number of parts, read from the partcount annotation. It stays 0 when that annotation is
   * absent.
   */
  @JsonIgnore
  private int partCount = 0;

  /**
   * Matched case-insensitively against custom-function parameter keys and copied onto the
   * objectstate as a property of the same name.
   */
  public static final String VXINSTITUTION_UID = "vxinstitutionuid";

  public static final String DESTINATION = "destination";

  public static final String ALL = "all";

  public static final String ORIGIN_ID = "originid";

  /**
   * Origin name. Will be saved as objectstate annotation.
   */
  public static final String ORIGIN = "origin";

  public static final String PART_NUMBER = "partnumber";

  public static final String PART_COUNT = "partcount";

  public static final String DATA_RECORD_ID = "datarecordid";

  public static final String ANNOTATION_COMPLETEOBJECT = "assist::completeobject";

  /**
   * Per-thread list of every ObjectstateObject built by fromCustomFunctionMap, nested children
   * included. It is created lazily, and in this class only setComplexCustomfunctionObjects
   * replaces it; nothing here clears it, so entries accumulate over successive calls on the same
   * thread.
   */
  private static final ThreadLocal<List<ObjectstateObject>> complexCustomfunctionObjects = new ThreadLocal<>();

  /**
   * @deprecated use PART_NUMBER
   */
  @Deprecated
  public static final String PART_NUMBER_PT = "part";

  /**
   * Takes the object name from the action type's name; the id, state and parent fields are filled
   * in later.
   */
  public DocPortalEntity(final HostActionType objectType) {
    objectName = objectType.getName();
  }

  public DocPortalEntity(final OnlyOutgoingActionType objectType) {
    objectName = objectType.getName();
  }

  public DocPortalEntity(final String objectName) {
    this.objectName = objectName;
  }

  public String getParentId() {
    return parentId;
  }

  public void setParentId(final String parentId) {
    this.parentId = parentId;
  }

  public int getPart() {
    return part;
  }

  public void setPart(final int part) {
    this.part = part;
  }

  public int getPartCount() {
    return partCount;
  }

  public void setPartCount(final int partCount) {
    this.partCount = partCount;
  }

  public String getOriginId() {
    return originId;
  }

  public void setOriginId(final String originId) {
    this.originId = originId;
  }

  public String getOrigin() {
    return origin;
  }

  public void setOrigin(final String origin) {
    this.origin = origin;
  }

  public void setParentName(final String parentName) {
    this.parentName = parentName;
  }

  public String getParentName() {
    return parentName;
  }

  public void setObjectId(final String objectId) {
    this.objectId = objectId;
  }

  public String getObjectId() {
    return objectId;
  }

  public void setObjectName(final String objectName) {
    this.objectName = objectName;
  }

  public String getObjectName() {
    return objectName;
  }

  public String getObjectState() {
    return objectState;
  }

  public void setObjectState(final String objectState) {
    this.objectState = objectState;
  }

  public void setActionId(final int actionId) {
    this.actionId = actionId;
  }

  public int getActionId() {
    return actionId;
  }

  /**
   * Overwrites only the identity fields whose argument is non-null. A partial update therefore
   * keeps the existing values of the other fields.
   */
  public void mapDpEntity(String objectId, String objectState, String parentId, String parentName) {
    if (objectId != null) setObjectId(objectId);
    if (objectState != null) setObjectState(objectState);
    if (parentId != null) setParentId(parentId);
    if (parentName != null) setParentName(parentName);
  }

  /**
   * Copies the identity, parent, origin and action id unconditionally, so null values from the
   * source clear the fields. Part information is then read from the annotations.
   */
  public void mapDpEntity(ObjectstateObject object) {
    setObjectId(object.getObjectId());
    setObjectName(object.getObjectName());
    setObjectState(object.getObjectState());
    setParentId(object.getParentObjectId());
    setParentName(object.getParentObjectName());
    setOrigin(object.getObjectAnnotationValue(ORIGIN));
    setOriginId(object.getObjectAnnotationValue(ORIGIN_ID));
    setActionId(object.getActionId());

    // partnumber takes precedence over the legacy part annotation. Integer.parseInt throws
    // NumberFormatException on a non-numeric annotation, and part stays unchanged when neither
    // annotation exists.
    if (object.getObjectAnnotationValue(DocPortalEntity.PART_NUMBER) != null) {
      setPart(Integer.parseInt(object.getObjectAnnotationValue(DocPortalEntity.PART_NUMBER)));
    } else if (object.getObjectAnnotationValue(DocPortalEntity.PART_NUMBER_PT) != null) {
      setPart(Integer.parseInt(object.getObjectAnnotationValue(DocPortalEntity.PART_NUMBER_PT)));
    }

    if (object.getObjectAnnotationValue(DocPortalEntity.PART_COUNT) != null) {
      setPartCount(Integer.parseInt(object.getObjectAnnotationValue(DocPortalEntity.PART_COUNT)));
    }
  }

  /**
   * Builds the bare object from this entity's id, name and state, and attaches the parent only
   * when both parent id and parent name are set. The nomemorydb annotation is always added.
   */
  private ObjectstateObject createObjectStateObject() {
    final ObjectstateObject object = new ObjectstateObject(getObjectId(), getObjectName(), getObjectState());
    object.setObjectState(object.getObjectState());
    if (this.getParentId() != null && this.getParentName() != null) {
      object.setParentObject(this.getParentName(), this.getParentId());
    }

    // Any configured value other than a case-insensitive 'false', including a missing option,
    // becomes 'true'. For example, 'FALSE' is kept as it is, while 'no' or null turns into 'true'.
    String valueOfNoMemoryDb = VxClient.getClientConfigOption("Debug", "nomemorydb");
    if (!StringUtils.equalsIgnoreCase(valueOfNoMemoryDb, "false")) {
      valueOfNoMemoryDb = "true";
    }
    object.addAnnotation("nomemorydb", valueOfNoMemoryDb);
    return object;
  }

  /**
   * Variant with explicit flags. Unlike the no-argument form, it adds nomemorydb and nonpersistent
   * only when their flag is true, and it never consults the client configuration.
   */
  private ObjectstateObject createObjectStateObject(final boolean noMemoryDb, final boolean nonPersistent) {
    final ObjectstateObject object = new ObjectstateObject(getObjectId(), getObjectName(), getObjectState());
    object.setObjectState(object.getObjectState());
    if (this.getParentId() != null && this.getParentName() != null) {
      object.setParentObject(this.getParentName(), this.getParentId());
    }

    if (noMemoryDb) {
      object.addAnnotation("nomemorydb", "true");
    }
    
    if (nonPersistent) {
      object.addAnnotation("nonpersistent", "true");
    }

    return object;
  }

  /**
   * Appends a contact only when the content is non-null, and returns the same list instance so
   * calls can be chained. contactDetails must not be null.
   */
  protected List<ContactDetails> addContacts(final List<ContactDetails> contactDetails,
      final String content, final String type) {
    final ContactDetails contact = fillContacts(content, type);
    if (contact != null) {
      contactDetails.add(contact);
    }
    return contactDetails;
  }

  /**
   * Returns null for null content, which addContacts uses to skip the entry. The type is resolved
   * through LocalCatalogService and set as returned.
   */
  protected ContactDetails fillContacts(final String content, final String type) {
    if (content != null) {
      final ContactDetails contact = new ContactDetails();
      contact.setContactData(content);
      final ContactType ct = LocalCatalogService.getContactType(type);
      contact.setContactType(ct);
      return contact;
    }
    return null;
  }

  /**
   * Reads an 'vxinstitutionuid' parameter from the Multihashmap and returns
   * the vxinstituionuid
   *
   * @param params the MultilHashMap containing all params
   * @return vxinstitutionuid or null if not set
   */
  private String findInstitutionUidInCustomParam(final Map<String, Object> params) {
    // Returns the value of the first entry whose key matches case-insensitively. The cast throws
    // ClassCastException if that value is not a String.
    for (final Entry<String, Object> next : params.entrySet()) {
      if (next != null && next.getKey().equalsIgnoreCase(VXINSTITUTION_UID)) {
        return (String) next.getValue();
      }
    }
    return null;
  }

  /**
   * Sets the originId from the 'hostId' parameter, else from the host id
   * resolved for the call, else from the 'originid' parameter.
   *
   * @param callId the id of the call
   * @param params the MultipHashMap taken from the affected action
   */
  private void setOriginFromCustomFunction(final String callId, final Map<String, Object> params) {
    // This scan also runs for its side effect: a parameter whose key matches 'origin' sets this
    // entity's origin.
    final String originIdParams = getOriginFromParams(params, ORIGIN_ID, ORIGIN);

    String HOST_ID = "hostId";
    // Passing null as the name disables the origin side effect during the hostId scan.
    String originId = getOriginFromParams(params, HOST_ID, null);
    // The order of precedence is the hostId parameter, then the host id that DocPortal resolves
    // for the call, then the originid parameter. For example, with params {originid=A}, no hostId
    // and a resolved host B, the result is B and a warning is logged; with no resolved host, the
    // result is A.
    if (StringUtils.isEmpty(originId)) {
      originId = DocPortal.getInstance().resolvedHostId(callId);
    } else {
      log.info("Determined originId {} from property {}", originId, HOST_ID);
    }

    if (StringUtils.isNotEmpty(originId)) {
      this.setOriginId(originId);
      if (StringUtils.isNotEmpty(originIdParams) && !originId.equals(originIdParams)) {
        log.warn("OriginId from customfunction ({}) is different to originId from customparams ({})",
            originId, originIdParams);
      }
    } else {
      this.setOriginId(originIdParams);
    }
  }

  /**
   * Scans every entry and compares keys case-insensitively. The loop does not stop at a match, so
   * the last matching id entry wins. A key matching name calls setOrigin instead, and an empty id
   * or name disables that branch.
   */
  private String getOriginFromParams(final Map<String, Object> params, final String id, final String name) {
    String originIdParams = null;
    for (Entry<String, Object> next : params.entrySet()) {
      if ((next != null)) {
        if ((StringUtils.isNotEmpty(id)) && (next.getKey().equalsIgnoreCase(id))) {
          originIdParams = (String) next.getValue();
        } else if ((StringUtils.isNotEmpty(name)) && (next.getKey().equalsIgnoreCase(name))) {
          this.setOrigin((String) next.getValue());
        }
      }
    }
    return originIdParams;
  }

  /**
   * Per-class cache of property descriptions, keyed by lower-cased property name and filled lazily
   * by getPropertyDescriptions. Empty results are cached as well.
   */
  private static final Map<Class<? extends DocPortalEntity>, Map<String, DpPropertyDescription>> soapMappings = new ConcurrentHashMap<>();

  public Map<String, DpPropertyDescription> getPropertyDescriptions() {
    return getPropertyDescriptions(getClass());
  }

  /**
   * Collects DpName-annotated fields from targetClass up to, but excluding, DocPortalEntity. Each
   * field is paired with the bean property of the same name, compared in lower case. Fields with
   * no matching bean property are only logged and are left out of the result.
   */
  public static <T extends DocPortalEntity> Map<String, DpPropertyDescription> getPropertyDescriptions(Class<T> targetClass) {
    Map<String, DpPropertyDescription> result = soapMappings.get(targetClass);
    if (result == null) {
      result = new HashMap<>();

      //get all declared fields of class and its superclasses.
      Collection<Field> fields = new ArrayList<>();
      Class<?> c = targetClass;

      // The walk assumes targetClass is DocPortalEntity or one of its subclasses. For
      // DocPortalEntity itself it collects no fields.
      while (c != DocPortalEntity.class) { //Don't look into the DocPortalEntity properties.
        fields.addAll(Arrays.asList(c.getDeclaredFields()));
        c = c.getSuperclass();
      }

      // beanInfo stays null for DocPortalEntity itself or when introspection fails. In that case
      // an empty map is cached for the class.
      BeanInfo beanInfo = null;
      try {
        //get all method specifiers
        // exclude DocPortalEntity, its properties are not mapped.
        if (targetClass != DocPortalEntity.class) {
          // Using DocPortalEntity as the stop class limits introspection to the properties
          // declared below it.
          beanInfo = Introspector.getBeanInfo(targetClass, DocPortalEntity.class);
        }
      } catch (final IntrospectionException exn) {
        log.warn("Not able to map a string class name to a Class object or not able to resolve a string method name.", exn);
      }

      if (beanInfo != null) {
        //get list of fields to ignore on scan.
        final String ignoreScanFieldStr = VxClient.getClientConfigOption("Debug", "ignoreScanFields");
        List<String> ignoreScanFields = new ArrayList<>();
        if (StringUtils.isNotEmpty(ignoreScanFieldStr)) {
          ignoreScanFields = Arrays.asList(StringTools.split(ignoreScanFieldStr, ','));
        }

        // Create a map containing the property names as key and a property descriptor object as value
        // for later reference.
        Map<String, PropertyDescriptor> properties = new HashMap<>();
        // Lower-cased keys let a field named, for example, 'PatientId' find the introspected
        // property 'patientId'.
        for (PropertyDescriptor desc : beanInfo.getPropertyDescriptors()) {
          // don't check path of nested objects at the moment.
          properties.put(desc.getName().toLowerCase(), desc);
        }

        // Iterate over all properties that are defined and found via reflection.
        for (Field field : fields) {
          //Check if there is a DP Annotation within the Field.
          final DpName annotation = field.getAnnotation(DpName.class);
          if (annotation != null) {
            // The lookup uses the Java field name even when the annotation gives the property a
            // different name.
            final PropertyDescriptor desc = properties.get(field.getName().toLowerCase());

            if (desc != null) {
              // The description is stored under the lower-cased annotation name or field name. Two
              // fields that map to the same key collapse into one entry, and the one put last
              // wins.
              final DpPropertyDescription description = new DpPropertyDescription();

              //set property name
              if (StringUtils.isEmpty(annotation.name())) {
                description.setProperty(field.getName());
              } else {
                description.setProperty(annotation.name());
              }

              //set objectstate property
              description.setDpObjectstateName(annotation.dpObjectstateName());
              // The objectstate name defaults to the resolved property name when the annotation
              // leaves it empty.
              if (StringUtils.isEmpty(description.getDpObjectstateName())) {
                description.setDpObjectstateName(description.getProperty());
              }

              //is field localscanable
              //ignore fields that are configured in [Debug]:ignoreScanFields
              if (ignoreScanFields.contains(description.getProperty().toLowerCase())) {
                description.setScanable(false);
              } else {
                description.setScanable(annotation.scanable());
              }

              //set getter and setter methods
              description.setReadMethod(desc.getReadMethod());
              description.setWriteMethod(desc.getWriteMethod());

              //set if it is a parent property
              description.setParentId(annotation.isParentId());
              description.setParentName(annotation.parentName());
              //set if it is a objectstate property
              description.setObjectstate(annotation.isObjectstate());
              // set if property is a hostaction
              description.setHostaction(annotation.isHostaction());

              // set the categories of the property.
              description.setCategories(StringTools.split(annotation.categories(), ",", true));
              // set for which sdk types (drug, laboratory, devices) the property can be used.
              description.setSdkTypes(StringTools.split(annotation.sdkTypes(), ",", true));

              // set the element class of the property.
              description.setElementClass(annotation.elementType());

              // put property to DpPropertyDescriptions
              result.put(description.getProperty().toLowerCase(), description);
            } else {
              log.warn("No getter and setter found for property {}", annotation.name());
            }
          }
        }
      }

      // Stores the result even when it is empty, so a later call for the same class skips the
      // scan.
      soapMappings.put(targetClass, result);
    }
    return result;
  }

  /**
   * Wraps the single converted object in a new list. It sets the parent again from this entity,
   * even when parent id or name is null, which createObjectStateObject does not do.
   */
  public List<ObjectstateObject> toObjectstateObjects(final String objectId, final String destination, final String state) {
    final List<ObjectstateObject> list = new ArrayList<>();
    final ObjectstateObject object = toObjectstateObject(objectId, destination, state);
    object.setParentObject(this.getParentName(), this.getParentId());
    list.add(object);
    return list;
  }

  /**
   * Stores the id and state on this entity first, so the entity itself is changed. A null or empty
   * destination becomes the annotation value 'all'; the hostaction properties are then copied.
   */
  public ObjectstateObject toObjectstateObject(final String objectId, final String destination, final String state, final boolean noMemoryDb, final boolean nonPersistent) {
    setObjectId(objectId);
    setObjectState(state);
    final ObjectstateObject result = createObjectStateObject(noMemoryDb, nonPersistent);
    if (destination == null || destination.isEmpty()) {
      result.addAnnotation("destination", "all");
    } else {
      result.addAnnotation("destination", destination);
    }
    return mapPropertiesToObjectStateObject(result);
  }

  /**
   * Same as the flagged overload, except that nomemorydb is taken from the Debug configuration.
   */
  public ObjectstateObject toObjectstateObject(final String objectId, final String destination, final String state) {
    setObjectId(objectId);
    setObjectState(state);
    final ObjectstateObject result = createObjectStateObject();
    if (destination == null || destination.isEmpty()) {
      result.addAnnotation("destination", "all");
    } else {
      result.addAnnotation("destination", destination);
    }
    return mapPropertiesToObjectStateObject(result);
  }

  /**
   * Writes only the properties flagged as hostaction. Null values are skipped, and each non-null,
   * non-empty element of a collection becomes a separate value under the same property name.
   * Nested entities are left out; any other value is written through toString unless that is
   * empty.
   */
  public ObjectstateObject mapPropertiesToObjectStateObject(ObjectstateObject result) {
    final Map<String, DpPropertyDescription> properties = getPropertyDescriptions();

    for (final DpPropertyDescription property : properties.values()) {
      if (property.isHostaction()) {
        Object value;

        try {
          value = property.getReadMethod().invoke(this);
        } catch (final Exception exn) {
          // A failing getter is raised as an Error, not a ClientException, so callers that catch
          // ClientException do not intercept it.
          throw new Error("No getter found", exn);
        }

        if (value != null) {
          if (value instanceof Collection) {
            for (final Object v : (Collection<?>) value) {
              if ((v != null) && StringUtils.isNotEmpty(v.toString())) {
                result.addProperty(property.getProperty(), v.toString());
              }
            }
          } else if (value instanceof DocPortalEntity) {
            log.trace("ignore class: {} Separate this class as Objectstateobject.", property.getProperty());
          } else {
            if (StringUtils.isNotEmpty(value.toString())) {
              result.addProperty(property.getProperty(), value.toString());
            } else {
              log.trace("ignore value: {} because its empty.", property.getProperty());
            }
          }
        }
      }
    }
    log.trace("toObjectstateObject: {}", result.getObjectName());
    return result;
  }

  /**
   * Converts the string to the setter's single parameter type. If conversion yields null and the
   * parameter is a List, the raw string is appended to the current list, or to a new one, and a
   * copy is set, so repeated calls accumulate values. For other types a null conversion leaves the
   * property unchanged.
   */
  public void setProperty(final DpPropertyDescription property, final String propertyValue) throws ClientException {
    try {
      final Class<?> targetClass = property.getWriteMethod().getParameterTypes()[0];
      final Object value = convertObjectstateProperty(propertyValue, targetClass);

      if (value != null) {
        property.getWriteMethod().invoke(this, value);
      } else if (List.class.isAssignableFrom(targetClass)) {
        final Object v;

        Object object;
        try {
          object = property.getReadMethod().invoke(this);
        } catch (final Exception exn) {
          throw new ClientException(ClientErrorType.UNKNOWN, "No getter found");
        }
        List<Object> l = (List<Object>) object;
        if (l == null) {
          l = new ArrayList<Object>();
        }
        l.add(propertyValue);
        v = l;

        log.trace("Resolve scan result to ArrayList!");

        // A new ArrayList is passed, so the setter never receives the list object that the getter
        // returned.
        property.getWriteMethod().invoke(this, new ArrayList<>((List) v));
      }
    } catch (final ClientRuntimeException exn) {
      // A ClientRuntimeException keeps its error type and detail. Any other failure is reported as
      // UNKNOWN with the exception's message.
      throw new ClientException(exn.getErrorType(), exn.getErrorDetail());
    } catch (final Exception exn) {
      throw new ClientException(ClientErrorType.UNKNOWN, exn.getMessage());
    }
  }

  /**
   * Returns null for empty input or an unsupported target type. DpTime is tested first, then
   * DpDate, DpBirthDate and DpDateTime, so a class assignable to several of them takes the first
   * match. Enum constants are looked up in upper case; for example, 'active' is looked up as
   * ACTIVE.
   */
  @SuppressWarnings("unchecked")
  private static Object convertObjectstateProperty(final String propertyValue, final Class<?> targetClass) {
    Object value = null;

    if (StringUtils.isNotEmpty(propertyValue)) {
      if (((DpDateTime.class.isAssignableFrom(targetClass)) || (DpDate.class.isAssignableFrom(targetClass)) ||
              (DpBirthDate.class.isAssignableFrom(targetClass)) || (DpTime.class.isAssignableFrom(targetClass))) &&
          (StringUtils.equals(propertyValue, "0"))) {
        // "0" is no valid date value, use the current time instead where the target type accepts it
        log.warn("Ignore invalid value {} of targetClass {}.", propertyValue,
            targetClass.getSimpleName());
        value = new DpDateTime(DateTime.now());
        // When the target type cannot hold a DpDateTime, null is returned, so setProperty leaves
        // the field unchanged.
        return targetClass.isInstance(value) ? value : null;
      }

      if (DpTime.class.isAssignableFrom(targetClass)) {
        value = new DpTime(propertyValue);
      } else if (DpDate.class.isAssignableFrom(targetClass)) {
        value = new DpDate(propertyValue);
      } else if (DpBirthDate.class.isAssignableFrom(targetClass)) {
        value = new DpBirthDate(propertyValue);
      } else if (DpDateTime.class.isAssignableFrom(targetClass)) {
        value = new DpDateTime(propertyValue);
      } else if ((boolean.class.equals(targetClass)) || (Boolean.class.equals(targetClass))) {
        // Boolean.valueOf yields true only for 'true' in any letter case; every other string
        // becomes false.
        value = Boolean.valueOf(propertyValue);
      } else if ((int.class.equals(targetClass)) || (Integer.class.equals(targetClass))) {
        value = Integer.valueOf(propertyValue);
      } else if (String.class.equals(targetClass)) {
        value = propertyValue;
      } else if (targetClass.isEnum()) {
        value = Enum.valueOf((Class<Enum>) targetClass, propertyValue.toUpperCase());
      }
    }
    return value;
  }

  /**
   * First copies the identity fields through mapDpEntity, then reads the source value or values
   * for each property flagged as objectstate. Single-valued properties go through setProperty and
   * are skipped when empty, which keeps the current value.
   */
  public void fromObjectstateObject(final ObjectstateObject source) throws ClientException {
    mapDpEntity(source);

    final Map<String, DpPropertyDescription> properties = getPropertyDescriptions();

    for (final DpPropertyDescription property : properties.values()) {
      try {
        if (property.isObjectstate()) {
          // Multi-use properties convert every value with the element class. The result is set as
          // a new List or HashSet depending on the getter's return type; any other return type is
          // ignored.
          if (property.isMultiUse()) {
            final List<String> objectPropertyValues = source.getObjectPropertyValues(property.getProperty());
            if (objectPropertyValues != null) {
              Object value;

              // Set property value
              final Class<?> elementClass = property.getElementClass();
              final Class<?> returnType = property.getReadMethod().getReturnType();
              List<Object> l = null;

              l = new ArrayList<>();
              for (String v : objectPropertyValues) {
                // Values that cannot be converted become null elements rather than being dropped.
                l.add(convertObjectstateProperty(v, elementClass));
              }
              value = l;

              if (List.class.isAssignableFrom(returnType)) {
                property.getWriteMethod().invoke(this, new ArrayList<>((List) value));
              } else if (Set.class.isAssignableFrom(returnType)) {
                property.getWriteMethod().invoke(this, new HashSet<>((ArrayList<Object>) value));
              }
            }
          } else {
            final String propertyValue = source.getObjectPropertyValue(property.getProperty());

            if (StringUtils.isNotEmpty(propertyValue)) {
              setProperty(property, propertyValue);
            }
          }
        }
      } catch (final ClientException exn) {
        // A ClientException from setProperty is passed through unchanged. Any other failure, such
        // as a reflection error, becomes a generic UNKNOWN ClientException without a cause.
        throw exn;
      } catch (final Exception exn) {
        throw new ClientException(ClientErrorType.UNKNOWN, "Unable to copy value. This should never happen.");
      }
    }
  }

  /**
   * Used for nested maps. It presets the origin and the parent from the enclosing object, so the
   * child inherits the origin id and links to the parent's name and id.
   */
  private ObjectstateObject createObjectStateObjectFromCustomFunction(final String callId, final String objectName,
      final String objectState, final Map<String, Object> params, final String objectOriginId,
      final String objectParentName, final String objectParentId) throws ClientException {
    this.setOriginId(objectOriginId);
    this.setParentId(objectParentId);
    this.setParentName(objectParentName);
    return createObjectStateObjectFromCustomFunction(callId, objectName, objectState, params);
  }

  /**
   * Sets the id, name and state from the arguments, with callId becoming the object id. It
   * resolves the origin id only if none is set yet, and fails with MISSING_ORIGINID when none can
   * be found. Because originId is instance state, a second call on the same entity reuses the
   * first origin.
   */
  public ObjectstateObject createObjectStateObjectFromCustomFunction(final String callId, final String objectName,
      final String objectState, final Map<String, Object> params) throws ClientException {
    this.setObjectId(callId);
    this.setObjectName(objectName);
    this.setObjectState(objectState);

    if (StringUtils.isEmpty(this.originId)) {
      setOriginFromCustomFunction(callId, params);
    }

    if (StringUtils.isEmpty(this.originId)) {
      throw new ClientException(ClientErrorType.MISSING_ORIGINID);
    }

    return fromCustomFunctionMap(callId, params);
  }

  /**
   * Builds the objectstate for this entity, annotates the origin id and origin, and adds the
   * institution uid property when one is present. It then copies each non-empty parameter whose
   * key names an objectstate property.
   */
  private ObjectstateObject fromCustomFunctionMap(final String callId, final Map<String, Object> params) throws ClientException {
    // The list is created once per thread and then reused by every later call on that thread.
    if (complexCustomfunctionObjects.get() == null) {
      complexCustomfunctionObjects.set(new ArrayList<ObjectstateObject>());
    }

    final ObjectstateObject objectstate = createObjectStateObject();
    objectstate.addAnnotation(ORIGIN_ID, getOriginId());
    objectstate.addAnnotation(ORIGIN, getOrigin());

    //See if we have a useable institution uid. If so, then use it
    final String activeInstitution = findInstitutionUidInCustomParam(params);
    if (StringUtils.isNotEmpty(activeInstitution)) {
      objectstate.addProperty(VXINSTITUTION_UID, activeInstitution);
    }

    // Sets the parent again, this time requiring both the parent id and the parent name to be
    // non-empty.
    if (StringUtils.isNotEmpty(parentId) && StringUtils.isNotEmpty(parentName)) {
      objectstate.setParentObject(getParentName(), getParentId());
    }

    // Retrieve the properties that shall be filled with usable values
    final Map<String, DpPropertyDescription> properties = getPropertyDescriptions();

    for (Entry<String, Object> next : params.entrySet()) {
      if (next != null) {
        String key = next.getKey();
        // Entries with an empty key, or with a value that is null or renders as an empty string,
        // are skipped before the property lookup.
        if (StringUtils.isEmpty(key)) {
          log.trace("Ignore key because its empty.");
          continue;
        }
        String value = null;
        if (next.getValue() != null) {
          value = next.getValue().toString();
        }
        if (StringUtils.isEmpty(value)) {
          if (log.isTraceEnabled()) {
            log.trace("Ignore key '{}' because of empty value.", key);
          }
          continue;
        }

        // The lookup ignores case because the description keys are lower-cased. Unknown keys, and
        // properties not flagged as objectstate, are dropped.
        DpPropertyDescription desc = properties.get(key.toLowerCase());
        if (desc != null) {
          if (desc.isObjectstate()) {
            // The test is on the value's runtime class: it matches when that class is MultiHashMap
            // or one of its supertypes. Such a value becomes a separate child object instead of a
            // property.
            if (next.getValue().getClass().isAssignableFrom(MultiHashMap.class)) {
              final DocPortalEntity entity;
              try {
                // newInstance requires an accessible no-argument constructor on the property's
                // element class.
                entity = (DocPortalEntity) desc.getElementClass().newInstance();
              } catch (final Exception exn) {
                throw new ClientException(ClientErrorType.UNKNOWN, "Class " + desc.getElementClass().getName() + " must have a default constructor");
              }
              // The child gets a random UUID as its id, the parameter key as its object name and
              // this object's state. This object's origin id, name and id become the child's
              // origin and parent. The return value is not kept here; the child is reachable
              // through the thread-local list.
              entity.createObjectStateObjectFromCustomFunction(UUID.randomUUID().toString(), key, getObjectState(),
                  (MultiHashMap<String, Object>) next.getValue(), getOriginId(), getObjectName(), getObjectId());
            } else {
              if (desc.isParentId()) {
                // The parameter value becomes the parent id, with the parent name taken from the
                // annotation. This replaces any parent set earlier.
                objectstate.setParentObject(desc.getParentName(), value);
              }
              objectstate.addProperty(key, value);
            }
          }
        }
      }
    }
    log.trace("fromCustomFunctionMap: {}", objectstate.getObjectName());
    // The object is appended after any children created in the loop above, so children come before
    // their parent in the list.
    complexCustomfunctionObjects.get().add(objectstate);
    return objectstate;
  }

  /**
   * Per-class cache of the readable bean properties used by equals, hashCode and toString, filled
   * lazily by getBeanProperties.
   */
  private static final Map<Class<?>, List<PropertyDescriptor>> beanProperties = new ConcurrentHashMap<Class<?>, List<PropertyDescriptor>>();

  /**
   * Final, so subclasses cannot override it; equality is always the property comparison done by
   * isIdentical.
   */
  @Override
  public final boolean equals(final Object obj) {
    return isIdentical(obj);
  }

  /**
   * Compares every cached bean property except the named exceptions, which must match bean
   * property names exactly. obj must be of this class or a subclass. Values count as equal if
   * equals holds or if their toString forms match.
   */
  public final boolean isIdentical(final Object obj, final String... exceptions) {
    if (obj == null || !getClass().isAssignableFrom(obj.getClass())) {
      return false;
    }

    final Set<String> ignoredProperties = new HashSet<String>(Arrays.asList(exceptions));

    for (final PropertyDescriptor property : getBeanProperties()) {
      if (!ignoredProperties.contains(property.getName())) {
        Object myValue;
        Object foreignValue;

        try {
          myValue = property.getReadMethod().invoke(this);
          foreignValue = property.getReadMethod().invoke(obj);
        } catch (final Exception exn) {
          throw new Error("Unable to call getter on bean. This should never happen.", exn);
        }

        boolean eq = true;

        // Properties that are null on both sides count as equal.
        if (myValue == null && foreignValue == null) {
          continue;
        }

        if (myValue == null) {
          eq = false;
        } else if (foreignValue == null) {
          eq = false;
        } else if (!myValue.equals(foreignValue) && !myValue.toString().equals(foreignValue.toString())) {
          eq = false;
        }

        if (!eq) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Starts at 1 and folds in the toString hash of each non-null simple property, in
   * getBeanProperties order, as 31 * h + hash. For example, a single property with value 'a' (hash
   * 97) gives 31 * 1 + 97 = 128.
   */
  @Override
  public int hashCode() {
    int h = 1;
    for (final PropertyDescriptor property : getBeanProperties()) {
      Object value;
      try {
        value = property.getReadMethod().invoke(this);
      } catch (final Exception exn) {
        throw new Error("Unable to call getter on bean. This should never happen.", exn);
      }
      // Nested entities and collections render identity hashes in toString, so they are left out
      if (value != null && !(value instanceof DocPortalEntity) && !(value instanceof Collection) && !(value instanceof Map)) {
        h = 31 * h + value.toString().hashCode();
      }
    }
    return h;
  }

  /**
   * Cached per concrete class. Only properties that have a getter, and whose getter has neither
   * the IgnoreEquality nor the javax.persistence Transient annotation, are kept.
   */
  @Transient
  @IgnoreEquality
  private List<PropertyDescriptor> getBeanProperties() {
    List<PropertyDescriptor> properties = beanProperties.get(getClass());
    if (properties == null) {
      BeanInfo beanInfo;
      try {
        beanInfo = Introspector.getBeanInfo(this.getClass(), DocPortalEntity.class);
      } catch (final IntrospectionException exn) {
        throw new Error("Unable to copy value. This should never happen. " + this.getClass(), exn);
      }
      properties = new ArrayList<PropertyDescriptor>();
      for (final PropertyDescriptor property : beanInfo.getPropertyDescriptors()) {
        if ((property.getReadMethod() != null) && (property.getReadMethod().getAnnotation(IgnoreEquality.class) == null)
            && (property.getReadMethod().getAnnotation(Transient.class) == null)) {
          properties.add(property);
        }
      }
      beanProperties.put(getClass(), properties);
    }
    return properties;
  }

  /**
   * Returns the current thread's list, or null if no custom-function conversion has run on this
   * thread and no list has been set.
   */
  public List<ObjectstateObject> getComplexCustomfunctionObjects() {
    return complexCustomfunctionObjects.get();
  }

  /**
   * Replaces the current thread's list. Passing null makes the next custom-function conversion
   * start a new list.
   */
  public static void setComplexCustomfunctionObjects(final List<ObjectstateObject> complexCustomfunctionObjects) {
    final List<ObjectstateObject> list = DocPortalEntity.complexCustomfunctionObjects.get();
    DocPortalEntity.complexCustomfunctionObjects.set(complexCustomfunctionObjects);
  }

  @Override
  public String toString() {
    return toString(0);
  }

  /**
   * Each level of indent adds four spaces. The header includes the identity hash, so two equal
   * entities print differently. Nested WsObject values print at the next indent, and properties
   * that cannot be read are omitted.
   */
  public String toString(final int indent) {
    String indentation = "    ";
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < indent; i++) {
      b.append(indentation);
    }
    b.append(getClass().getName()).append("#").append(System.identityHashCode(this)).append(" [\n");

    for (final PropertyDescriptor property : getBeanProperties()) {
      try {
        Object value;
        value = property.getReadMethod().invoke(this);

        for (int i = 0; i < indent + 1; i++) {
          b.append(indentation);
        }
        b.append(property.getDisplayName()).append(":");
        if (value instanceof WsObject) {
          b.append(((WsObject) value).toString(indent + 1));
        } else {
          b.append(value);
        }
        b.append("\n");
      } catch (Exception e) {
        // skip properties that can't be read
      }
    }
    for (int i = 0; i < indent; i++) {
      b.append(indentation);
    }
    b.append("]");
    return b.toString();
  }

  /**
   * Shortcut that prints sub-objects and passes no parent object name.
   */
  public static void printMultiHashMap(final MultiHashMap<String, Object> rcMap, final String indent, final Logger log) {
    printMultiHashMap(rcMap, indent, log, false, null);
  }

  /**
   * Counts the sub objects found while logging parameter maps.
   * Not thread safe.
   */
  private static int countSubObjects = 0;

  /**
   * Property names whose values are shortened in logs for objects listed in CHECK_OBJECT_LOG_FORBIDDEN.
   */
  public static final Collection<String> LOG_FORBIDDEN;
  static {
    // Names are kept in lower case because determineLogValue lower-cases the key before looking it
    // up.
    List<String> propertyNames = new ArrayList<>();
    propertyNames.add("firstname");
    propertyNames.add("lastname");
    propertyNames.add("nameaffix");
    propertyNames.add("dayofbirth");
    propertyNames.add("title");
    propertyNames.add("streetandstreetnumber");
    propertyNames.add("streetname");
    propertyNames.add("streetflatnumber");
    propertyNames.add("city");
    propertyNames.add("postalcode");
    propertyNames.add("emailaddress");
    propertyNames.add("phonenumber");
    propertyNames.add("mobilenumber");
    propertyNames.add("phoneoffice");
    propertyNames.add("faxnumber");
    propertyNames.add("insurantid");
    propertyNames.add("regionaluniqueinsurantnumber");

    LOG_FORBIDDEN = Collections.unmodifiableCollection(propertyNames);
  }

  /**
   * list of object names. Objectnames in this list are sensible. The properties of these
   * objects that are named in LOG_FORBIDDEN are shortened in logs.
   */
  public static final Collection<String> CHECK_OBJECT_LOG_FORBIDDEN;
  static {
    // Lower-case object names, matched against the lower-cased name of the enclosing map in
    // determineLogValue.
    List<String> objectNames = new ArrayList<>();

    objectNames.add("patient");
    objectNames.add("broker");
    objectNames.add("dppatient");
    objectNames.add("dpbroker");

    CHECK_OBJECT_LOG_FORBIDDEN = Collections.unmodifiableCollection(objectNames);
  }

  /**
   * All object that are set here will log out only short property infos. Their values are
   * shortened to the first character and the length.
   */
  public static final Collection<String> COMPLETE_OBJECT_LOG_FORBIDDEN;
  static {
    // A HashSet removes duplicates when a HostActionType name lower-cases to one of the literal
    // names listed here.
    Set<String> objectNames = new HashSet<>();

    objectNames.add("diagnosisrecord");
    objectNames.add("abilitycheck");
    objectNames.add("laboratoryrecord");
    objectNames.add("medicationrecord");
    objectNames.add("accidentrecord");
    objectNames.add("allergyrecord");
    objectNames.add("antibodyanalysisrecord");
    objectNames.add("document");
    objectNames.add("findingsrecord");
    objectNames.add("vaccination");
    objectNames.add("biometricrecord");
    objectNames.add("anamneserecord");
    objectNames.add("caverecord");
    objectNames.add("medicationdispense");
    objectNames.add("bodytemperaturerecord");
    objectNames.add("smokingepisoderecord");
    objectNames.add("medicationplan");
    objectNames.add("incapacitytoworkcertificate");
    objectNames.add("bloodpressurerecord");
    objectNames.add("eprescription");
    objectNames.add("treatmentrecord");
    objectNames.add("symptomsrecord");

    objectNames.add(HostActionType.PatientFileDiagnosisRecord.getName().toLowerCase());
    objectNames.add(HostActionType.PatientFileAbilityCheck.getName().toLowerCase());
    objectNames.add(HostActionType.PatientFileLaboratoryRecord.getName().toLowerCase());
    objectNames.add(HostActionType.PatientFileMedicationRecord.getName().toLowerCase());
    objectNames.add(HostActionType.PatientFileAccidentRecord.getName().toLowerCase());
    objectNames.add(HostActionType.PatientFileAllergyRecord.getName().toLowerCase());
    objectNames.add(HostActionType.PatientFileAntibodyAnalysisRecord.getName().toLowerCase());
    objectNames.add(HostActionType.PatientFileDocument.getName().toLowerCase());
    objectNames.add(HostActionType.PatientFileFindingsRecord.getName().toLowerCase());
    objectNames.add(HostActionType.Vaccination.getName().toLowerCase());
    objectNames.add(HostActionType.BiometricRecord.getName().toLowerCase());
    objectNames.add(HostActionType.AnamneseRecord.getName().toLowerCase());
    objectNames.add(HostActionType.PatientCaveRecord.getName().toLowerCase());
    objectNames.add(HostActionType.MedicationDispense.getName().toLowerCase());
    objectNames.add(HostActionType.BodyTemperatureRecord.getName().toLowerCase());
    objectNames.add(HostActionType.SmokingEpisodeRecord.getName().toLowerCase());
    objectNames.add(HostActionType.MedicationPlan.getName().toLowerCase());
    objectNames.add(HostActionType.IncapacityToWorkCertificate.getName().toLowerCase());
    objectNames.add(HostActionType.BloodPressureRecord.getName().toLowerCase());
    objectNames.add(HostActionType.EPrescription.getName().toLowerCase());
    objectNames.add(HostActionType.PatientFileTreatmentRecord.getName().toLowerCase());
    objectNames.add(HostActionType.PatientFileSymptomsRecord.getName().toLowerCase());

    COMPLETE_OBJECT_LOG_FORBIDDEN = Collections.unmodifiableCollection(objectNames);
  }

  /**
   * The counter is only incremented by the logging helpers; callers reset it through the setter.
   */
  public static int getCountSubObjects() {
    return countSubObjects;
  }

  public static void setCountSubObjects(int countSubObjects) {
    DocPortalEntity.countSubObjects = countSubObjects;
  }

  /**
   * At TRACE, each nested MultiHashMap is printed under a heading and recursed into with one more
   * tab, unless ignoreSubObjects is set. Plain values are logged one per line after masking, using
   * the enclosing map's key as the parent name. At DEBUG only, debugValues gathers each map's
   * values into one line. At other levels nothing is logged and the counter does not change.
   */
  public static void printMultiHashMap(final MultiHashMap<String, Object> rcMap, final String indent, final Logger log,
      final boolean ignoreSubObjects, final String parentObjectName) {
    if (log.isTraceEnabled()) {
      if (rcMap != null) {
        for (Entry<String, Object> next : rcMap.entrySet()) {
          if (next != null) {
            if (next.getValue() instanceof MultiHashMap) {
              // Nested maps are counted even when ignoreSubObjects suppresses printing them.
              countSubObjects++;
            }

            if (!ignoreSubObjects && next.getValue() instanceof MultiHashMap) {
              log.trace("{}-- {} --", indent, next.getKey());
              printMultiHashMap((MultiHashMap<String, Object>) next.getValue(), indent + "\t", log, ignoreSubObjects, next.getKey());
            }

            // A masked value is also computed for nested maps, but their property line is skipped.
            String value = (next.getValue() != null) ? next.getValue().toString() : null;
            value = prepareLogValue(log, parentObjectName, next.getKey(), value);
            if (!(next.getValue() instanceof MultiHashMap)) {
              log.trace("property: {} {} - {}", indent, next.getKey(), value);
            }
          }
        }
      } else {
        log.trace("MultiHashMap = null, no data to return!");
      }
    } else if (log.isDebugEnabled()) {
      debugValues(rcMap, "", log, ignoreSubObjects, parentObjectName);
    }
  }

  /**
   * Logs the plain values of one map in a single debug line. Nested maps are logged through their
   * own recursive calls before this line is written.
   */
  private static void debugValues(final Map<String, Object> params, final String indent, final Logger log,
      final boolean ignoreSubObjects, final String parentObjectName) {
    if (params != null) {
      final StringBuilder argList = new StringBuilder();
      collectValues(params, indent, log, ignoreSubObjects, argList, parentObjectName);
      if (argList.length() > 0) {
        log.debug("{}properties:{}", indent, argList);
      }
    } else {
      log.debug("properties = null!");
    }
  }

  /**
   * Here a nested value is recognized as any Map, not only a MultiHashMap. With ignoreSubObjects
   * set, nested maps are counted but neither logged nor appended. Each kept pair is appended as
   * key=value;, so {a=1, b=2} gives 'a=1;b=2;'.
   */
  private static void collectValues(final Map<String, Object> params, final String indent, final Logger log,
      final boolean ignoreSubObjects, final StringBuilder argList, final String parentObjectName) {

    for (Entry<String, Object> next : params.entrySet()) {
      if (next != null) {
        if (next.getValue() instanceof Map) {
          countSubObjects++;
        }

        if (!ignoreSubObjects && next.getValue() instanceof Map) {
          log.debug("{}-- {} --", indent, next.getKey());
          debugValues((Map<String, Object>) next.getValue(), indent + "\t", log, ignoreSubObjects, next.getKey());
        } else if (!(next.getValue() instanceof Map)) {
          if (StringUtils.isNotEmpty(next.getKey())) {
            String value = (next.getValue() != null) ? next.getValue().toString() : null;
            value = prepareLogValue(log, parentObjectName, next.getKey(), value);
            argList.append(next.getKey()).append("=").append(value).append(";");
          }
        }
      }
    }
  }

  /**
   * Unless the log blocker is suspended, masks non-empty values: password entirely, institutionkey
   * and superpin to their first and last characters plus the length, and subject and body to five
   * characters plus the length. Other keys are handled by determineLogValue. For example, superpin
   * 'abcdef' becomes 'a******f(6)'.
   */
  public static String prepareLogValue(final Logger log, final String parentObjectName, final String key, String value) {
    if (!VxClient.isSuspendLogBlocker() && StringUtils.isNotEmpty(value)) {
      if (StringUtils.equalsIgnoreCase("password", key)) {
        value = "**********";
      } else if (StringUtils.equalsIgnoreCase("institutionkey", key)) {
        value = StringUtils.left(value, 1) + "******" + StringUtils.right(value, 1) + "(" + StringUtils.length(value) + ")";
      } else if (StringUtils.equalsIgnoreCase("superpin", key)) {
        value = StringUtils.left(value, 1) + "******" + StringUtils.right(value, 1) + "(" + StringUtils.length(value) + ")";
      } else if (StringUtils.equalsIgnoreCase("subject", key) || StringUtils.equalsIgnoreCase("body", key)) {
        value = StringUtils.left(value, 5) + "... (" + StringUtils.length(value) + " chars)";
      } else {
        value = determineLogValue(key, parentObjectName, value);
      }

      // hide long property values
      if ((StringUtils.length(value) > 512) && (!StringUtils.containsIgnoreCase(key, "error"))) {
        // Applies to the already masked result. For example, an unmasked 600-character value is
        // cut to its first 10 characters plus a note about the 600 characters and the TRACE level.
        value = StringUtils.left(value, 10) + "... (" + StringUtils.length(value) + " chars. To display"
            + " the content of the property, set the log level of " + log.getName() + " to TRACE.)";
      }
    }
    return value;
  }

  /**
   * Writes the String-valued entries first, then each nested Map under a '----- key -----'
   * heading, recursing with an extra tab. indent acts as the separator between entries, so {a=x,
   * b=y} with ', ' gives 'a=x, b=y'. Values that are neither Strings nor Maps are omitted.
   */
  public static String multiHashMapToString(final MultiHashMap<String, Object> params, final String indent) {
    String result = "";
    if (params != null) {
      final StringBuilder argList = new StringBuilder();
      for (Entry<String, Object> next : params.entrySet()) {
        if (next != null) {
          if (StringUtils.isNotEmpty(next.getKey()) && (next.getValue() != null) && (next.getValue() instanceof String)) {
            if (argList.length() > 0) {
              argList.append(indent);
            }
            argList.append(next.getKey()).append("=").append(next.getValue().toString());
          }
        }
      }

      for (Entry<String, Object> next : params.entrySet()) {
        if ((next != null) && (next.getValue() instanceof Map)) {
          if (argList.length() > 0) {
            argList.append(indent);
          }
          argList.append("----- ").append(next.getKey()).append(" -----");
          argList.append(multiHashMapToString((MultiHashMap<String, Object>) next.getValue(), indent + "\t"));
        }
      }

      result = argList.toString();
    } else {
      result += "properties = null!";
    }

    return result;
  }

  /**
   * Numbers the results 1..n with a count of n and sends each one right after annotating it. It
   * stops at the first non-zero reply status and returns 1, leaving later entries unannotated and
   * unsent. 0 means every entry was sent, which includes an empty list.
   */
  public static int addPartAnnotationAndSendReply(final List<ObjectstateObject> results, final IDocPortalReply reply) {
    int part = 0;
    final Integer resultCount = Integer.valueOf(results.size());
    for (final ObjectstateObject entry : results) {
      part = addPartAnnotation(entry, part, resultCount);
      if (reply.sendReply2DocPortal(entry) != 0) {
        return 1;
      }
    }
    return 0;
  }

  /**
   * part is incremented before it is written, so passing 0 yields partnumber 1. The caller must
   * carry the returned value forward; for example, three results get 1/3, 2/3 and 3/3.
   */
  public static int addPartAnnotation(final ObjectstateObject entry, Integer part, final Integer count) {
    part++;
    entry.addAnnotation(DocPortalEntity.PART_COUNT, count.toString());
    entry.addAnnotation(DocPortalEntity.PART_NUMBER, part.toString());
    return part;
  }

  /**
   * Leaves the value unchanged when any input is empty. For objects in CHECK_OBJECT_LOG_FORBIDDEN,
   * only keys in LOG_FORBIDDEN are shortened. For objects in COMPLETE_OBJECT_LOG_FORBIDDEN every
   * key is shortened, and all other objects pass through unchanged.
   */
  private static String determineLogValue(final String keyName, final String parentObjectName, final String value) {
    if (StringUtils.isEmpty(keyName) || StringUtils.isEmpty(parentObjectName) || StringUtils.isEmpty(value)) {
      return value;
    }

    // exceptions. Never set all values to stars (*)
    if (CHECK_OBJECT_LOG_FORBIDDEN.contains(parentObjectName.toLowerCase())) {
      // For example, lastname 'Abcdef' in a patient map becomes 'A... (6 chars)', while a key not
      // in LOG_FORBIDDEN is returned unchanged.
      if (!LOG_FORBIDDEN.contains(keyName.toLowerCase())) {
        return value;
      }
    } else if (!COMPLETE_OBJECT_LOG_FORBIDDEN.contains(parentObjectName.toLowerCase())) {
      return value;
    }

    return StringUtils.left(value, 1) + "... (" + StringUtils.length(value) + " chars)";
  }

  /**
   * Concates all values of values to one string. Creates a summary.
   *
   * @param values the values to join
   * @return the summary.
   */
  protected String summarizeValues(final List<String> values) {
    // Joins the values with single spaces, so ['a', 'b'] gives 'a b'. Null or empty input gives an
    // empty string, and null elements are appended as 'null'.
    StringBuffer str = new StringBuffer();

    if (CollectionUtils.isNotEmpty(values)) {
      for (String value : values) {
        if (str.length() > 0) {
          str.append(" ");
        }
        str.append(value);
      }
    }

    return str.toString();
  }
}
