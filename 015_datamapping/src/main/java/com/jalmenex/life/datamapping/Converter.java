package com.jalmenex.life.datamapping;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base class for bidirectional converters between the A and B types.
 * Subclasses must bind both type parameters, since the source and destination classes are
 * determined by reflection on the generic superclass. Example:
 * <pre>
 * class Person {
 *     private String firstName;
 *     private String lastName;
 * 
 *     public Person() {
 *         
 *     }
 * 
 *     public Person(String fullName) {
 *         String[] split = fullName.split(" ", 2);
 *         firstName = split[0];
 *         lastName = split[1];
 *     }
 * 
 *     public String getFirstName() {
 *         return firstName;
 *     }
 * 
 *     public void setFirstName(String firstName) {
 *         this.firstName = firstName;
 *     }
 * 
 *     public String getLastName() {
 *         return lastName;
 *     }
 * 
 *     public void setLastName(String lastName) {
 *         this.lastName = lastName;
 *     }
 * }
 * 
 * class FullNameConverter extends Converter&lt;String, Person&gt; {
 *     public Person convertTo(String source, Class&lt;? extends Person&gt; destinationType, MappingConfig config) {
 *         return (source == null ? null : new Person(source));
 *     }
 *     
 *     public String convertFrom(Person source, Class&lt;? extends String&gt; destinationType, MappingConfig config) {
 *         return (source == null ? null : source.getFirstName() + " " + source.getLastName());
 *     }
 * }
 * </pre>
 */
public abstract class Converter<A, B> {

	/**
	 * This is only stored and exposed here. Callers of isExact() decide what it means for
	 * matching.
	 */
	private final boolean exact;
	/**
	 * Resolved once in the constructor and never null once construction succeeds.
	 */
	protected final Class<A> sourceType;
	protected final Class<B> destinationType;

	/**
	 * Creates a bidirectional converter. {@link #convertTo(Object, Class, MappingConfig)} maps from the A type
	 * to the B type, {@link #convertFrom(Object, Class, MappingConfig)} maps from the B type to the A type.
	 */
	protected Converter() {
		// Defaults to a non-exact converter.
		this(false);
	}

	/**
	 * Creates a bidirectional converter. {@link #convertTo(Object, Class, MappingConfig)} maps from the A type
	 * to the B type, {@link #convertFrom(Object, Class, MappingConfig)} maps from the B type to the A type.
	 * @param exact true, only if this Converter can only be used to map one source type to one destination type.
	 */
	@SuppressWarnings("unchecked")
	protected Converter(boolean exact) {
        this.exact = exact;
        
		// getClass() is the concrete subclass, so its direct superclass must be the parameterized
		// Converter. A raw subclass, or a subclass of an already bound converter such as one
		// extending FullNameConverter, ends in the exception below.
		Type genericSuperclass = getClass().getGenericSuperclass();
		if (genericSuperclass instanceof ParameterizedType) {
			ParameterizedType paramType = (ParameterizedType) genericSuperclass;
			// The cast needs a plain class as the type argument. A parameterized argument such as
			// List<String>, a wildcard or a type variable is not a Class and fails here with
			// ClassCastException.
			sourceType = (Class<A>) paramType.getActualTypeArguments()[0];
			destinationType = (Class<B>) paramType.getActualTypeArguments()[1];
		} else {
			// Thrown from the constructor, so a wrongly declared subclass can never be
			// instantiated.
			throw new IllegalStateException(
					"When you subclass the Converter base class A and B type-parameters are required.");
		}
	}

	/**
	 * Returns true, only if this Converter can only be used to map one source type to one destination type.
	 */
	public boolean isExact() {
		return exact;
	}

	/**
	 * Returns the A type argument of this Converter.
	 */
	public Class<A> getSourceType() {
		return sourceType;
	}

	/**
	 * Returns the B type argument of this Converter.
	 */
	public Class<B> getDestinationType() {
		return destinationType;
	}

	/**
     * Performs the mapping of object a of type &lt;A&gt; to an object of type &lt;B&gt;
     * @param source the A type object that is to be mapped
     * @param destinationType the destination class
     * @param config the configuration of the current mapping operation
     * @return an object of type &lt;B&gt; which is the mapped equivalent of the object passed in
     */
    public abstract B convertTo(A source, Class<? extends B> destinationType, MappingConfig config);

    /**
     * Performs the mapping of object b of type &lt;B&gt; to an object of type &lt;A&gt;
     * @param source the B type object that is to be mapped
     * @param destinationType the destination class
     * @param config the configuration of the current mapping operation
     * @return an object of type &lt;A&gt; which is the mapped equivalent of the object passed in
     */
    public abstract A convertFrom(B source, Class<? extends A> destinationType, MappingConfig config);
}
