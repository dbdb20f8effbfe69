package com.jalmenex.life.datamapping;

import ma.glasnost.orika.metadata.Type;

/**
 * An extension of {@link ma.glasnost.orika.CustomConverter} whose {@link #equals(Object)} and {@link #hashCode()}
 * just rely on object identity. This CustomConverter will be applied in case the source type is assignable to
 * (or, if exact, equal to) the A (source) type argument of this CustomConverter and the destination type equals
 * the B (destination) type argument of this CustomConverter.
 *
 * @param <A> source class
 * @param <B> destination class
 */
public abstract class CustomConverter<A, B> extends ma.glasnost.orika.CustomConverter<A, B> {

	private final boolean exact;

	/**
	 * Creates a converter that accepts any source type assignable to the A type.
	 */
	public CustomConverter() {
		this(false);
	}

	/**
	 * Creates a converter.
	 * @param exact true, only if this CustomConverter can only be used to map one source type to one destination type.
	 */
	public CustomConverter(boolean exact) {
        this.exact = exact;
	}

	/**
	 * Checks whether the given source and destination types can be mapped by this converter.
	 * @return true if the source and destination class can be mapped
	 */
	@Override
	public boolean canConvert(Type<?> sourceClass, Type<?> destinationClass) {
        // sourceType and destinationType are inherited from the Orika base class.
        if (exact) {
            // Exact mode requires the very same source type. The destination type is compared for
            // equality in both modes.
            return this.sourceType.equals(sourceClass) && destinationClass.equals(this.destinationType);
        }
        else {
            // Any subtype of the A type is accepted, e.g. a converter for Number also takes
            // Integer.
            return this.sourceType.isAssignableFrom(sourceClass) && destinationClass.equals(this.destinationType);
        }
	}

	/**
	 * Two CustomConverters are equal only if they are the same instance.
	 */
	@Override
	public boolean equals(Object obj) {
		// Identity equality keeps two instances of the same converter class distinct in sets and
		// maps.
		return (this == obj);
	}

	/**
	 * This method relies on {@link System#identityHashCode(Object)}.
	 */
	@Override
	public int hashCode() {
		// Consistent with the identity-based equals.
		return System.identityHashCode(this);
	}
}
