/*
 * Abstract JPA superclass that gives every entity a random UUID key, audit fields stamped by
 * ClientEntityCallbackListener, property change events and reflective operations over the bean
 * properties a subclass declares. getBeanProperties introspects the concrete class down to, but
 * excluding, ClientEntity, keeps the readable properties whose getter has neither @IgnoreEquality
 * nor @Transient, and caches that list per class. Deep validation, hashCode, the property fallback
 * of equals, clearLists, update and toString all iterate that list. Hibernate ClassValidator
 * instances are likewise cached per class. Identity rests on the uid: hashCode and equals compare
 * properties only when the uid is null.
 */
package com.minetro.vitax.client.data;

import com.minetro.vitax.util.StringTools;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EntityListeners;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.validator.ClassValidator;
import org.hibernate.validator.InvalidValue;
import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The parent class of JPA entities. Implements some default behaviour:
 * <ul>
 * <li>Actually, the ID is not really an ID but a UID</li>
 * <li>Keeps track of who created the object and when</li>
 * <li>Keeps track of who was the last to modify the object and when</li>
 * <li>Keeps track of the object version</li>
 * <li>Implements simple equals() and hashCode() methods</li>
 * </ul>
 * 
 */
@MappedSuperclass
@EntityListeners(ClientEntityCallbackListener.class)
public abstract class ClientEntity implements Serializable {

    private static final long serialVersionUID = -2738538014624005999L;

    private static final Logger log = LoggerFactory.getLogger(ClientEntity.class);

    /**
     * Per concrete class, the filtered property list from getBeanProperties. Lookup and insert are
     * not done atomically, so two threads may both introspect the same class; both compute the
     * same descriptors and the later put wins.
     */
    private static final Map<Class<?>, List<PropertyDescriptor>> beanProperties =
            new ConcurrentHashMap<Class<?>, List<PropertyDescriptor>>();

    /**
     * Per class, the Hibernate validator built by getValidator, filled with the same get-then-put
     * pattern as beanProperties.
     */
    private static final Map<Class<?>, ClassValidator<?>> hibernateValidators =
            new ConcurrentHashMap<Class<?>, ClassValidator<?> >();

  
    /**
     * Listener registry behind the firePropertyChange overloads; each event reports this entity as
     * its source.
     */
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

   
    /**
     * PropertyChangeSupport sends no event when the old and new values are equal and non-null, so
     * setters may call this without comparing first.
     */
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue)
    {
        pcs.firePropertyChange(propertyName, oldValue, newValue);
    }

    
    /**
     * The boolean and int overloads also skip the event when both values are equal.
     */
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue)
    {
        pcs.firePropertyChange(propertyName, oldValue, newValue);
    }


    public void firePropertyChange(String propertyName, int oldValue, int newValue)
    {
        pcs.firePropertyChange(propertyName, oldValue, newValue);
    }


    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        pcs.addPropertyChangeListener(listener);
    }


    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        pcs.removePropertyChangeListener(listener);
    }

    /**
     * Each new instance gets a random UUID, so equals and hashCode normally use the uid alone.
     * When both uids are null they fall back to comparing the subclass properties.
     */
    private String uid = UUID.randomUUID().toString();

    // Technical properties for the persistence framework
    private int objVersion = 0;

    // My own metadata
    private Date createdOn;

    private String createdBy;

    private Date modifiedOn;

    private String modifiedBy;

    private Date deletedOn;

    private String deletedBy;

    // -------------------------------------------------------------------------

   
    @Transient
    @IgnoreEquality
    private List<PropertyDescriptor> getBeanProperties() {
        // Introspection is expensive, so we cache
        List<PropertyDescriptor> properties = beanProperties.get(getClass());

        // Not cached yet: Introspect the bean
        if (properties == null) {
            BeanInfo beanInfo;

            try {
                // Using ClientEntity as the stop class leaves out uid, objVersion, the audit
                // properties and Object's getClass, so only subclass-declared properties are
                // listed.
                beanInfo = Introspector.getBeanInfo(getClass(), ClientEntity.class);
            }
            catch (IntrospectionException exn) {
                // Turns an introspection failure into an Error whose text comes from the
                // application resource map, followed by the class.
                throw new Error(Application.getInstance().getContext().getResourceMap(getClass())
                        .getString("ClientEntity.ErrorIntrospectClass.Text") + getClass(),exn);
            }

            properties = new ArrayList<PropertyDescriptor>();

            // Properties without a read method are dropped, because every consumer of this list
            // invokes the getter.
            for (PropertyDescriptor property : beanInfo.getPropertyDescriptors()) {
                // @Transient properties should not participate in equality checks either
                if (property.getReadMethod() != null
                        && property.getReadMethod().getAnnotation(IgnoreEquality.class) == null
                        && property.getReadMethod().getAnnotation(Transient.class) == null) {
                    properties.add(property);
                }
            }

            // Cache the calculated properties
            beanProperties.put(getClass(), properties);
        }

        // The returned list is the cached instance shared by all objects of this class, so callers
        // must not modify it.
        return properties;
    }

    
    @Transient
    @IgnoreEquality
    private static <T> ClassValidator<T> getValidator(Class<T> cls) {
        // The unchecked cast holds because each validator is stored under the class it was built
        // for.
        ClassValidator<T> validator = (ClassValidator<T>) hibernateValidators.get(cls);

        if (validator == null) {
            validator = new ClassValidator<T>(cls);

            // Cache the created validator
            hibernateValidators.put(cls, validator);
        }

        return validator;
    }

    
    @Transient
    public boolean isValid() {
        // Runs the full recursive validation and treats an empty error string as valid.
        return validate().length() == 0;
    }

    
    public String validate() {
        return toErrorString(validateAll());
    }

  
    /**
     * Joins the messages with a comma and a line break, so ["a", "b"] gives "a,\nb"; an empty list
     * gives "".
     */
    public static String toErrorString(List<String> validationErrors) {
        StringBuilder result = new StringBuilder();

        for (String error : validationErrors) {
            if (result.length() > 0) {
                result.append(",\n");
            }

            result.append(error);
        }
        return result.toString();
    }

    
    public List<String> validateAll() {
           // Same as validateAllExcept with nothing ignored.
           return validateAllExcept();
       }

       /**
        * Deep, recursive Hibernate validation of an entity and all of its contained entities with the ability to
        * skip the nested entity attributes that are defined in the list of fields to ignore.
        * 
        * @param fieldsToIgnore
        *            The field names that should not participate in the nested validation.
        * @return A list of all validation errors. The list is empty if no validation errors were detected.
        */
       public List<String> validateAllExcept(String... fieldsToIgnore) {
           // 1. Validate this entity
           ClassValidator val = getValidator(getClass());
           List<String> result = new ArrayList<String>();
           
           Set<String> ignoredProperties = new HashSet<String>();
           // The same names are matched against the validator's property paths and against
           // property names, and they are passed unchanged to nested entities, so a name is
           // skipped at every level.
           ignoredProperties.addAll(Arrays.asList(fieldsToIgnore));

           // Checks only the constraints declared on this entity's own class.
           InvalidValue[] invalidValues = val.getInvalidValues(this);

           for (InvalidValue invalidValue : invalidValues) {
               if (!ignoredProperties.contains(invalidValue.getPropertyPath())) {
                   result.add(createErrorMessage(invalidValue));
               }
           }

           // 2. Recursively validate all contained client entities and collections of client entities
           for (PropertyDescriptor property : getBeanProperties()) {
               // An ignored property is neither reported nor descended into.
               if (!ignoredProperties.contains(property.getName())) {
                   Object value;

                   try {
                       value = property.getReadMethod().invoke(this);
                   }
                   catch (Exception exn) {
                       throw new Error(Application.getInstance().getContext().getResourceMap(getClass())
                               .getString("ClientEntity.NoGetter.Text"), exn);
                   }

                   // A nested entity's errors are appended after this entity's own errors, in
                   // property order.
                   if (value instanceof ClientEntity) {
                       result.addAll(((ClientEntity) value).validateAllExcept(fieldsToIgnore));
                   }

                   // Only ClientEntity elements of a Collection are validated; other elements are
                   // ignored, and Map values are not examined because a Map is not a Collection.
                   if (value instanceof Collection) {
                       for (Object child : ((Collection<?>) value)) {
                           if (child instanceof ClientEntity) {
                               result.addAll(((ClientEntity) child).validateAllExcept(fieldsToIgnore));
                           }
                       }
                   }
               }
           }

           return result;
       }


    public List<String> validateProperty(String... properties) {
        // Checks only the named properties of this entity, with no recursion into nested entities.
        return validateProperty(this, properties);
    }

    
    public static List<String> validateProperty(Object source, String... properties) {
        // Accepts any object, not only a ClientEntity, and caches a validator for its class.
        ClassValidator val = getValidator(source.getClass());
        List<String> result = new ArrayList<String>();

        // Errors come out grouped in the order the property names were given.
        for (String prop : properties) {
            InvalidValue[] invalidValues = val.getInvalidValues(source, prop);

            for (InvalidValue invalidValue : invalidValues) {
                result.add(createErrorMessage(invalidValue));
            }
        }

        return result;
    }

    private static String createErrorMessage(InvalidValue value) {
        // For a byte[] value the validator's own message is returned, so the array is never
        // formatted into the text.
        if (value.getValue() != null && byte[].class.equals(value.getValue().getClass())) {
            return value.getMessage();
        }

        // Any other value is reported through the IllegalValue resource text, formatted with the
        // property path and the rejected value.
        return getErrorMessage("ClientEntity.IllegalValue.Text",
                value.getPropertyPath(), value.getValue());
    }

    public static String getErrorMessage(String msgStr, String propertyPath, Object value) 
    {
        // Looks the key up in ClientEntity's resource map and formats it with the property path as
        // argument 0 and the value as argument 1.
        return StringTools.formatMessage(Application
                .getInstance()
                        .getContext().getResourceMap(ClientEntity.class)
                .getString(msgStr), new Object[] {propertyPath,
                value});
    }

    /**
     * The uid is the JPA key in column "uid" and the basis of hashCode and equals. Changing it
     * with setUid while the entity sits in a HashSet or HashMap changes its hash code, so it can
     * no longer be found there.
     */
    @Id
    @Column(name = "uid")
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    
    @IgnoreEquality
    public int getObjVersion() {
        return objVersion;
    }

    @Temporal(TemporalType.TIMESTAMP)
    @IgnoreEquality
    public Date getCreatedOn() {
        return createdOn;
    }

    /**
     * Declared non-optional for persistence; the callback listener fills it on persist and
     * backfills it on update when it is null.
     */
    @Basic(optional = false)
    @IgnoreEquality
    public String getCreatedBy() {
        return createdBy;
    }

    @Temporal(TemporalType.TIMESTAMP)
    @IgnoreEquality
    public Date getModifiedOn() {
        return modifiedOn;
    }

    @IgnoreEquality
    public String getModifiedBy() {
        return modifiedBy;
    }

    @Temporal(TemporalType.TIMESTAMP)
    @IgnoreEquality
    public Date getDeletedOn() {
        return deletedOn;
    }

    @IgnoreEquality
    public String getDeletedBy() {
        return deletedBy;
    }

    public void setObjVersion(int objVersion) {
        this.objVersion = objVersion;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setModifiedOn(Date modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setDeletedOn(Date deletedOn) {
        this.deletedOn = deletedOn;
    }

    public void setDeletedBy(String deletedBy) {
        this.deletedBy = deletedBy;
    }

    // Standard Technical Features --------------------------------------------------------

    /**
     * A helper to calculate the hash code for a collection of beans.
     * 
     * @param collection
     *            The collection to calculate the hash code for
     * @return The calculated hash code
     * @see List#hashCode()
     */
    public static int collectionHash(Collection<?> collection) {
        // Starts at 1, so an empty collection hashes to 1. For a List each step multiplies by 31
        // before adding, as List.hashCode does: [a, b] gives 961 + 31*h(a) + h(b). For any other
        // collection the products are skipped, giving 1 + h(a) + h(b), which does not depend on
        // iteration order.
        int hashCode = 1;

        for (Object obj : collection) {
            if (collection instanceof java.util.List) {
                // Lists are the only class that need special treatment, because their order matters
                // We use the same magic number as List.hashCode() so we can compare to that
                // if needed.
                hashCode = 31 * hashCode;
            }

            hashCode += (obj == null) ? 0 : obj.hashCode();
        }

        return hashCode;
    }

    @Override
    public final int hashCode() {
        // Final, so every subclass hashes the same way as equals compares.
        int hash = 1;

        // If non-null, we have a unique key
        if (getUid() != null) {
            // A uid makes the hash the uid string's hash, ignoring all other properties.
            return getUid().hashCode();
        }

        // Calculated hash code for all bean properties
        for (PropertyDescriptor property : getBeanProperties()) {
            Object value;

            try {
                value = property.getReadMethod().invoke(this);
            }
            catch (Exception exn) {
                throw new Error(Application.getInstance().getContext().getResourceMap(getClass())
                        .getString("ClientEntity.NoGetter.Text"), exn);
            }

            // A null property contributes 0 but still shifts the running hash by the factor 31.
            int valueHash = 0;

            if (value != null) {

                if (value instanceof Collection<?>) {
                    // Collections go through collectionHash, so a Set's hash does not depend on
                    // iteration order.
                    valueHash = collectionHash((Collection<?>) value);
                }
                else {
                    valueHash = value.hashCode();
                }
            }

            // Folds the properties in the order of the cached list, e.g. values hashing to 2 and 3
            // give 31*(31*1+2)+3 = 1026.
            hash = 31 * hash + valueHash;
        }

        return hash;
    }
    /**
     * Hash code based on the uid only.
     * 
     * @return A possible equality hash code for this entity
     */
    public int simpleHashCode() {
        final int prime = 31;
        int result = 1;
        // Gives 31 + the uid's hash, or 31 when the uid is null; this differs from hashCode, which
        // returns the uid's hash directly.
        result = prime * result + ((uid == null) ? 0 : uid.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        // Null or wrong bean class
        if (obj == null) {
            return false;
        }

        // Compare from the more general class so both directions give the same answer
        if (getClass() != obj.getClass() && obj.getClass().isAssignableFrom(getClass())) {
            // When obj's class is a proper superclass of this one, the call swaps sides; inside
            // obj.equals the first check then fails and the subclass check passes, so the swap
            // does not recurse again.
            return obj.equals(this);
        }

        // Past this point obj is of the same class as this object or a subclass of it.
        if (!getClass().isAssignableFrom(obj.getClass())) {
            return false;
        }

        // UID available on either side? If so, then they are the sole criterion for equality
        // (no need to check properties)
        if (getUid() != null || ((ClientEntity) obj).getUid() != null) {
            // If only one side has a uid, the null-aware comparison returns false without looking
            // at any property.
            return equals(getUid(), ((ClientEntity) obj).getUid());
        }

        // Compare each bean property
        for (PropertyDescriptor property : getBeanProperties()) {
            Object myValue;
            Object foreignValue;

            try {
                // Retrieve the values
                myValue = property.getReadMethod().invoke(this);
                foreignValue = property.getReadMethod().invoke(obj);
            }
            catch (Exception exn) {
                throw new Error("Unable to call getter on bean. This should never happen.", exn);
            }

            // Equals check
            boolean eq = true;

            // Two nulls count as equal; a null against a non-null value does not.
            if (myValue == null) {
                eq = (foreignValue == null);
            }
            else if (foreignValue == null) {
                eq = false;
            }
            else {
                eq = myValue.equals(foreignValue);
            }

            if (!eq) {
                return false;
            }
        }

        return true;
    }

    
    /**
     * Unlike equals, this demands the exact same class and compares nothing but the uid, so two
     * entities with null uids are equal whatever their properties.
     */
    public boolean simpleEquals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ClientEntity other = (ClientEntity) obj;
        if (uid == null) {
            if (other.uid != null) {
                return false;
            }
        }
        else if (!uid.equals(other.uid)) {
            return false;
        }
        return true;
    }

    /**
     * Empties, in place, every Collection and Map held in a subclass property, descending into
     * nested entities; the references themselves are kept. Getter failures and collections that
     * refuse clear() are skipped.
     */
    public void clearLists() {

        for (PropertyDescriptor property : getBeanProperties()) {
            try {
                Object value = property.getReadMethod().invoke(this);
                if (value instanceof ClientEntity) {
                    ((ClientEntity) value).clearLists();
                }
                else if (value instanceof Collection<?>) {
                    ((Collection<?>) value).clear();
                }
                else if (value instanceof Map<?, ?>) {
                    ((Map<?, ?>) value).clear();
                }
            }
            catch (Exception exn) {
                // properties that cannot be read or cleared are skipped
            }
        }
    }

    
    public void update(Object object, String... ignoredAttributes) {
        // Updating from itself would clear each collection and then refill it from the same, now
        // empty, instance, losing its contents; returning early avoids that.
        if (object == this) {
            return;
        }

        // Names listed here keep their current values in this entity.
        Set<String> ignore = new HashSet<String>();
        ignore.addAll(Arrays.asList(ignoredAttributes));

        long time = System.currentTimeMillis();

        log.trace("Start: ");

        for (PropertyDescriptor property : getBeanProperties()) {
            // These properties should not be copied.
            if (property.getName().equals("uid") || property.getName().equals("objVersion")
                    || property.getName().equals("createdBy")) {
                continue;
            }

            // Read-only properties are skipped because nothing could write them.
            if (property.getWriteMethod() != null && !ignore.contains(property.getName())) {

                try {
                    Class<?> returnType = property.getReadMethod().getReturnType();
                    // The getter declared on this class is invoked on the source object. If that
                    // read fails, for example because the source is of an unrelated class, the
                    // outer catch drops the exception and the property is left unchanged.
                    Object value = property.getReadMethod().invoke(object);

                    try {
                        // The branch is chosen by the getter's declared return type, not by the
                        // runtime value.
                        if (List.class.isAssignableFrom(returnType)) {
                            Object targetValue = property.getReadMethod().invoke(this);

                            // With no target list, a new ArrayList copy is set through the setter;
                            // otherwise the existing list is cleared and refilled, so this entity
                            // keeps its own list instance. A null source leaves the target list
                            // empty.
                            if(targetValue == null){
                                if(value != null){
                                    property.getWriteMethod().invoke(this,
                                            new ArrayList<Object>((List<?>) value));
                                }
                            }
                            else{
                                ((List<?>) targetValue).clear();
                                if(value != null){
                                    ((List) targetValue).addAll((List) value);
                                }
                            }
                            continue;
                        }
                        else if (Set.class.isAssignableFrom(returnType)) {
                            // Sets follow the List rules, and a newly created copy is a HashSet.
                            Object targetValue = property.getReadMethod().invoke(this);
                            
                            if(targetValue == null){
                                if(value != null){
                                    property.getWriteMethod().invoke(this,
                                            new HashSet<Object>((Set<?>) value));
                                }
                            }
                            else{
                                ((Set<?>) targetValue).clear();
                                if(value != null){
                                    ((Set) targetValue).addAll((Set) value);
                                }
                            }
                            continue;
                        }
                        else if (Map.class.isAssignableFrom(returnType)) {

                            // Maps follow the same rules, and a newly created copy is a HashMap.
                            Object targetValue = property.getReadMethod().invoke(this);

                            if(targetValue == null){
                                if(value != null){
                                    property.getWriteMethod().invoke(this,
                                            new HashMap<Object, Object>((Map<?, ?>) value));
                                }
                            }
                            else{
                                ((Map<?, ?>) targetValue).clear();
                                if(value != null){
                                    ((Map) targetValue).putAll((Map) value);
                                }
                            }
                            continue;
                        }
                        else if (value instanceof Date) {
                            // Date and Calendar values are copied so the two entities do not share
                            // one mutable object; all other values, nested entities included, are
                            // assigned by reference.
                            value = new Date(((Date) value).getTime());
                        }
                        else if (value instanceof Calendar) {
                            value = ((Calendar) value).clone();
                        }

                        property.getWriteMethod().invoke(this, value);
                    }
                    catch (Exception exn) {
                        // A write failure becomes an Error. Because an Error is not an Exception,
                        // the outer catch does not stop it and the update aborts part way.
                        throw new Error(Application.getInstance().getContext().getResourceMap(getClass())
                                .getString("ClientEntity.UnableCopyValue.Text"),exn);
                    }
                }
                catch (Exception exn) {
                    // this should never happen
                }
            }
        }

        long time2 = System.currentTimeMillis();

        // Logs the elapsed milliseconds at trace level.
        log.trace("Step1: {}", (time2 - time));
    }

    @Override
    public String toString() {
        return toString(0);
    }

    public String toString(int indent) {
        String indentation = "    ";
        StringBuilder b = new StringBuilder();

        // Indentation
        for (int i = 0; i < indent; i++) {
            b.append(indentation);
        }

        // Java Bean Name and Java Object ID/System.identityHashCode()
        b.append(getClass().getName()).append("#")
        .append(System.identityHashCode(this)).append(" [")
        .append(System.getProperty("line.separator"));

        for (int i = 0; i < indent + 1; i++) {
            b.append(indentation);
        }
        // The uid is printed on its own line because it is not among the listed properties.
        b.append("uid: ").append(getUid()).append(System.getProperty("line.separator"));

        // Bean Properties
        for (PropertyDescriptor property : getBeanProperties()) {
        	try {
        		Object value = property.getReadMethod().invoke(this);

        		for (int i = 0; i < indent + 1; i++) {
        			b.append(indentation);
        		}

        		b.append(property.getDisplayName()).append(": ");

        		if (value instanceof ClientEntity) {
        			// Nested entities are printed one level deeper, and their text ends with "]"
        			// before this line break is added.
        			b.append(((ClientEntity) value).toString(indent + 1));
        		}
        		else {
        			// Collections are printed with their own toString, so entities inside them
        			// print at indent 0.
        			b.append(String.valueOf(value)); // this prevents NullPointerExceptions
        		}
        		b.append(System.getProperty("line.separator"));
        	}
        	catch (Exception e) {
        		// On a getter failure the resource text and the property name are appended with no
        		// line break, so the next property continues on the same line.
        		b.append(Application.getInstance().getContext().getResourceMap(getClass())
        				.getString("ClientEntity.PropertyFalied.Text")).append(property.getName());
        	}
        }

        // More indentation
        for (int i = 0; i < indent; i++) {
            b.append(indentation);
        }

        // Finish the text
        b.append("]");

        return b.toString();
    }

    protected static boolean equals(String s1, String s2) 
    {
        // Null-safe string comparison: two nulls are equal, and null never equals a non-null
        // string.
        if(s1 == null){
            return s2 == null;
        }
        
        return s1.equals(s2);
    }
}
