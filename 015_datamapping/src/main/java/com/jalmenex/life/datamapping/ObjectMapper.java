package com.jalmenex.life.datamapping;

import com.jalmenex.life.datamapping.specifications.OrphanRemovalCollectionStrategy;
import com.jalmenex.life.datamapping.specifications.OrphanRemovalMapStrategy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import ma.glasnost.orika.DefaultFieldMapper;
import ma.glasnost.orika.MapperFactory;
import ma.glasnost.orika.MappingContext;
import ma.glasnost.orika.ObjectFactory;
import ma.glasnost.orika.converter.builtin.PassThroughConverter;
import ma.glasnost.orika.impl.DefaultMapperFactory;
import ma.glasnost.orika.impl.generator.CodeGenerationStrategy;
import ma.glasnost.orika.impl.generator.Specification;
import ma.glasnost.orika.impl.generator.specification.ArrayOrCollectionToCollection;
import ma.glasnost.orika.impl.generator.specification.MapToMap;
import ma.glasnost.orika.metadata.ClassMapBuilder;
import ma.glasnost.orika.metadata.Type;
import ma.glasnost.orika.metadata.TypeFactory;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

/**
 * A convenience class for mapping complex objects, by leveraging the Orika mapping library.
 * 
 */
public class ObjectMapper implements Cloneable {

    /**
     * The key under which the MappingConfig is stored in each MappingContext and read back by
     * getConfig.
     */
    static final String MAPPING_CONFIG = "CGM_MAPPING_CONFIG";

    private final MapperFactory factory;
    private LifeMapperFacade mapper;
    private boolean mutable;

    /**
     * Static constructor for convenience
     */
    public static ObjectMapper create() {
        return new ObjectMapper(true);
    }

    private List<Converter<?, ?>> customConverters = new ArrayList<>();
    private List<CustomConverter<?, ?>> customRawConverters = new ArrayList<>();
    private Map<Class<?>, Map<String, String>> propertyMappings = new HashMap<>();

    /**
     * Constructs a new {@link ObjectMapper} instance.
     */
    protected ObjectMapper() {
        this(true);
    }

    private ObjectMapper(boolean mutable) {
        this.mutable = mutable;
        // Specify custom properties to configure
        DefaultMapperFactory.Builder factoryBuilder = new DefaultMapperFactory.Builder();
        // The strategy is changed on the builder before the factory is built, so the factory picks
        // up the replaced and wrapped specifications.
        CodeGenerationStrategy codeGenerationStrategy = factoryBuilder.getCodeGenerationStrategy();
        setCodeGenerationStrategy(codeGenerationStrategy);
        factoryBuilder.captureFieldContext(false);

        // With mapNulls off, a null source property leaves the destination value as it is. Mapping
        // several sources onto one destination object relies on this.
        factoryBuilder.mapNulls(false);

        factory = new LifeMapperFactory(factoryBuilder);

        // These types are copied by reference, not deep-mapped. A mapped byte[] is the same array
        // in source and destination, so changes to one show in the other.
        factory.getConverterFactory().registerConverter(new PassThroughConverter(byte[].class, UUID.class, LocalTime.class, LocalDate.class, LocalDateTime.class, DateTime.class));

        // Convert from String to UUID
        factory.getConverterFactory().registerConverter(new CustomConverter<String, UUID>() {

            @Override
            public UUID convert(String source, Type<? extends UUID> destinationType, MappingContext context) {
                // A string that is not a valid UUID throws IllegalArgumentException and ends the
                // whole mapping.
                return UUID.fromString(source);
            }
        });

        // Convert from String to LocalDate
        factory.getConverterFactory().registerConverter(new CustomConverter<String, LocalDate>() {

            @Override
            public LocalDate convert(String source, Type<? extends LocalDate> destinationType, MappingContext context) {
                // Joda parses ISO-8601 text, e.g. yyyy-MM-dd. Text it cannot parse throws
                // IllegalArgumentException.
                return LocalDate.parse(source);
            }
        });

        // Convert from String to LocalDateTime
        factory.getConverterFactory().registerConverter(new CustomConverter<String, LocalDateTime>() {

            @Override
            public LocalDateTime convert(String source, Type<? extends LocalDateTime> destinationType, MappingContext context) {
                return LocalDateTime.parse(source);
            }
        });

        // Convert from String to LocalTime
        factory.getConverterFactory().registerConverter(new CustomConverter<String, LocalTime>() {

            @Override
            public LocalTime convert(String source, Type<? extends LocalTime> destinationType, MappingContext context) {
                return LocalTime.parse(source);
            }
        });

        // Convert from String to DateTime
        factory.getConverterFactory().registerConverter(new CustomConverter<String, DateTime>() {

            @Override
            public DateTime convert(String source, Type<? extends DateTime> destinationType, MappingContext context) {
                return DateTime.parse(source);
            }
        });

        // Convert from Date to DateTime
        factory.getConverterFactory().registerConverter(new CustomConverter<Date, DateTime>() {

            @Override
            public DateTime convert(Date source, Type<? extends DateTime> destinationType, MappingContext context) {
                // The resulting DateTime is in the JVM default time zone.
                return new DateTime(source);
            }
        });

        // Convert from DateTime to Date
        factory.getConverterFactory().registerConverter(new CustomConverter<DateTime, Date>() {

            @Override
            public Date convert(DateTime source, Type<? extends Date> destinationType, MappingContext context) {
                // Keeps the instant but drops the time zone.
                return source.toDate();
            }
        });

        // Convert from Date to LocalDateTime
        factory.getConverterFactory().registerConverter(new CustomConverter<Date, LocalDateTime>() {

            @Override
            public LocalDateTime convert(Date source, Type<? extends LocalDateTime> destinationType, MappingContext context) {
                // Reads the Date's fields in the JVM default time zone. The same instant gives
                // different local values on machines in different zones.
                return new LocalDateTime(source);
            }
        });

        // Convert from LocalDateTime to Date
        factory.getConverterFactory().registerConverter(new CustomConverter<LocalDateTime, Date>() {

            @Override
            public Date convert(LocalDateTime source, Type<? extends Date> destinationType, MappingContext context) {
                // Treats the local value as being in the JVM default time zone. A local time that
                // falls in a daylight-saving gap cannot be placed there.
                return source.toDate();
            }
        });

        // Convert from Date to LocalDate
        factory.getConverterFactory().registerConverter(new CustomConverter<Date, LocalDate>() {

            @Override
            public LocalDate convert(Date source, Type<? extends LocalDate> destinationType, MappingContext context) {
                // The calendar day is taken in the JVM default time zone.
                return new LocalDate(source);
            }
        });

        // Convert from LocalDate to Date
        factory.getConverterFactory().registerConverter(new CustomConverter<LocalDate, Date>() {

            @Override
            public Date convert(LocalDate source, Type<? extends Date> destinationType, MappingContext context) {
                return source.toDate();
            }
        });

        // Convert from LocalDate to DateTime
        factory.getConverterFactory().registerConverter(new CustomConverter<LocalDate, DateTime>() {

            @Override
            public DateTime convert(LocalDate source, Type<? extends DateTime> destinationType, MappingContext context) {
                // Midnight in the JVM default time zone. In zones where midnight is skipped, Joda
                // picks the first valid time of that day.
                return source.toDateTimeAtStartOfDay();
            }
        });

        // Convert from LocalDateTime to DateTime
        factory.getConverterFactory().registerConverter(new CustomConverter<LocalDateTime, DateTime>() {

            @Override
            public DateTime convert(LocalDateTime source, Type<? extends DateTime> destinationType, MappingContext context) {
                return source.toDateTime();
            }
        });

        // Convert from LocalTime to DateTime
        factory.getConverterFactory().registerConverter(new CustomConverter<LocalTime, DateTime>() {

            @Override
            public DateTime convert(LocalTime source, Type<? extends DateTime> destinationType, MappingContext context) {
                // Combines the time with the current date in the JVM default zone, so the result
                // depends on when the mapping runs.
                return source.toDateTimeToday();
            }
        });

        // Convert from DateTime to LocalDate
        factory.getConverterFactory().registerConverter(new CustomConverter<DateTime, LocalDate>() {

            @Override
            public LocalDate convert(DateTime source, Type<? extends LocalDate> destinationType, MappingContext context) {
                return source.toLocalDate();
            }
        });

        // Convert from DateTime to LocalDateTime
        factory.getConverterFactory().registerConverter(new CustomConverter<DateTime, LocalDateTime>() {

            @Override
            public LocalDateTime convert(DateTime source, Type<? extends LocalDateTime> destinationType, MappingContext context) {
                return source.toLocalDateTime();
            }
        });

        // Convert from DateTime to LocalTime
        factory.getConverterFactory().registerConverter(new CustomConverter<DateTime, LocalTime>() {

            @Override
            public LocalTime convert(DateTime source, Type<? extends LocalTime> destinationType, MappingContext context) {
                return source.toLocalTime();
            }
        });

        // Convert from LocalDateTime to LocalDate
        factory.getConverterFactory().registerConverter(new CustomConverter<LocalDateTime, LocalDate>() {

            @Override
            public LocalDate convert(LocalDateTime source, Type<? extends LocalDate> destinationType, MappingContext context) {
                return source.toLocalDate();
            }
        });

        // Convert from LocalDateTime to LocalTime
        factory.getConverterFactory().registerConverter(new CustomConverter<LocalDateTime, LocalTime>() {

            @Override
            public LocalTime convert(LocalDateTime source, Type<? extends LocalTime> destinationType, MappingContext context) {
                return source.toLocalTime();
            }
        });
    }

    private void setCodeGenerationStrategy(CodeGenerationStrategy codeGenerationStrategy) {
        // These replace Orika's built-in collection and map specifications. They must be added
        // before the wrapping loop below, or they would stay unwrapped.
        codeGenerationStrategy.addSpecification(new OrphanRemovalCollectionStrategy(), CodeGenerationStrategy.Position.IN_PLACE_OF, ArrayOrCollectionToCollection.class);
        codeGenerationStrategy.addSpecification(new OrphanRemovalMapStrategy(), CodeGenerationStrategy.Position.IN_PLACE_OF, MapToMap.class);

        // wrap every specification in a FilteredSpecification
        List<Specification> specifications = new ArrayList<>(codeGenerationStrategy.getSpecifications());
        // Iterate over a copy, because replacing specifications in place while walking the
        // strategy's own list would change the list under the loop. This runs after the two
        // orphan-removal specifications are swapped in, so those get wrapped too.
        for (Specification spec : specifications) {
            codeGenerationStrategy.addSpecification(new FilteredSpecification(spec), CodeGenerationStrategy.Position.IN_PLACE_OF, spec.getClass());
        }
    }

    @Override
    public ObjectMapper clone() {
        ObjectMapper clone = create();
        for (CustomConverter<?, ?> converter : customRawConverters) {
            clone.addConverter(converter);
        }
        for (Converter<?, ?> converter : customConverters) {
            clone.addConverter(converter);
        }
        for (Map.Entry<Class<?>, Map<String, String>> propertyMapping : propertyMappings.entrySet()) {
            clone.setPropertyFieldMapping(propertyMapping.getKey(), propertyMapping.getValue());
        }
        return clone;
    }

    /**
     * Built lazily and set back to null after each recorded registration. The next call then
     * builds a facade that includes the new converters and class maps.
     */
    protected LifeMapperFacade getMapper() {
        LifeMapperFacade result = this.mapper;
        if (result == null) {
            // Locks on the factory so a facade is not built while a registration on the same
            // factory is in progress.
            synchronized (factory) {
                result = (LifeMapperFacade) factory.getMapperFacade();
                this.mapper = result;
            }
        }
        return result;
    }

    /**
     * Configures the passed Orika {@link MappingContext} with a {@link MappingConfig}
     * instance.
     * 
     * @param context the {@link MappingContext} to configure
     * @param config the {@link MappingConfig} instance to set.
     */
    protected void configureContext(@Nonnull MappingContext context, @Nullable MappingConfig config) {
        // The property is only set for a non-null config. getConfig then returns null, and that
        // null is what Converter implementations receive.
        if (config != null) {
            context.setProperty(MAPPING_CONFIG, config);
        }
    }

    /**
     * Performs deep-mapping of an entity to another specified
     * class.
     *
     * @param source the source object to map.
     * @param destinationClass the target class of the mapping result.
     * @param config the configuration to use for the mapping.
     * @return an instance of the specified destination class type.
     */
    public <T> T map(@Nullable Object source, @Nonnull Class<T> destinationClass, @Nullable MappingConfig config) {
        // A null source returns null without building the facade or a context.
        if (source == null) return null;

        LifeMapperFacade mapper = getMapper();

        MappingContext context = mapper.createMappingContext();
        try {
            configureContext(context, config);
            return mapper.map(source, destinationClass, context);
        } finally {
            // The context is released even when mapping throws.
            mapper.releaseContext(context);
        }
    }

    /**
     * Maps a map of strings to a property bean instance.
     * 
     * @param source the source properties map.
     * @param destinationClass the target class type to map to.
     * @return an instance of the destination class populated from the specified properties map.
     */
    @SuppressWarnings("unchecked")
    public <T> T mapProperties(@Nullable Map<String, String> source, @Nonnull Class<T> destinationClass) {
        if (source == null) return null;

        // The source type is given explicitly as Map<String, String> rather than the runtime
        // class, e.g. HashMap. That way the class map registered for that type is found.
        return (T) getMapper().map(source, constructPropertyMapType(), TypeFactory.valueOf(destinationClass));

    }

    /**
     * Maps a map of strings to a property bean instance.
     * 
     * @param source the source properties map.
     * @param destinationClass the target class type to map to.
     * @param fieldMapping the field mapping configuration to use for the mapping operation.
     * @return an instance of the destination class populated from the specified properties map.
     */
    public <T> T mapProperties(@Nullable Map<String, String> source, @Nonnull Class<T> destinationClass, @Nonnull Map<String, String> fieldMapping) {
        if (source == null) return null;

        // A clone keeps the extra field mapping off this instance and avoids the
        // one-mapping-per-class rule. The cost is a new factory and facade on every call.
        ObjectMapper customMapper = this.clone();
        customMapper.setPropertyFieldMapping(destinationClass, fieldMapping);

        return customMapper.<T> mapProperties(source, destinationClass);
    }

    /**
     * Performs deep-mapping of an entity into the given destinationObject. This method is mostly
     * useful for cases, where the target object is composed of multiple source objects, as
     * common matching properties can be overwritten by the later maps.
     *
     * @param source the source object to map.
     * @param destinationObject - the object to map the source onto
     * @param config the configuration to use for the mapping.
     * @return the passed destinationObject
     */
    public <T> T map(@Nullable Object source, @Nonnull T destinationObject, @Nullable MappingConfig config) {
        // A null source leaves the destination untouched and still returns it.
        if (source == null) return destinationObject;

        LifeMapperFacade mapper = getMapper();

        MappingContext context = mapper.createMappingContext();
        try {
            configureContext(context, config);
            mapper.map(source, destinationObject, context);
        } finally {
            mapper.releaseContext(context);
        }

        return destinationObject;
    }

    /**
     * Performs deep-mapping of an entity to a Java {@link Collection} of another specified
     * type.
     *
     * @param source the source object to map.
     * @param destinationClass the element type to map to.
     * @param config the configuration to use for the mapping.
     * @return a {@link Collection} of the specified {@code destinationClass} type.
     */
    public <T> Collection<T> map(@Nullable Collection<?> source, @Nonnull Class<T> destinationClass, @Nullable MappingConfig config) {
        if (source == null) return null;

        LifeMapperFacade mapper = getMapper();
        MappingContext context = mapper.createMappingContext();

        try {
            configureContext(context, config);
            return mapper.mapAsList(source, destinationClass, context);
        } finally {
            mapper.releaseContext(context);
        }
    }

    /**
     * Performs deep-mapping of an entity to a Java {@link List} of another specified
     * type.
     *
     * @param source the source object to map.
     * @param destinationClass the element type to map to.
     * @param config the configuration to use for the mapping.
     * @return a {@link List} of the specified {@code destinationClass} type.
     */
    @Nullable
    public <T> List<T> map(@Nullable List<?> source, @Nonnull Class<T> destinationClass, @Nullable MappingConfig config) {
        // Delegates to the collection overload, whose result comes from mapAsList and is a List,
        // so the cast holds. A null source gives null.
        return (List<T>) map((Collection<?>) source, destinationClass, config);
    }

    /**
     * Performs deep-mapping of the values of a {@link Map} to another specified
     * type, keeping the keys.
     * 
     * @param source the source map to map.
     * @param targetValueType the type to map each value to.
     * @param config the mapping configuration to use for the mapping operation. 
     * @return a map of {@code targetValueType} type objects.
     */
    @Nullable
    public <KEY, S, T> Map<KEY, T> map(Map<KEY, S> source, Class<T> targetValueType, MappingConfig config) {
        if (source == null) return null;

        LifeMapperFacade mapper = getMapper();

        Map<KEY, T> result = new HashMap<>();

        for (Map.Entry<KEY, S> entry : source.entrySet()) {
            // Each entry gets its own context, so values are mapped independently of one another.
            // The result is a HashMap, so the source's entry order is not kept.
            MappingContext context = mapper.createMappingContext();
            try {
                configureContext(context, config);
                result.put(entry.getKey(), mapper.map(entry.getValue(), targetValueType, context));
            } finally {
                mapper.releaseContext(context);
            }
        }

        return result;
    }

    /**
     * Registers an {@link ObjectFactory} to be used for instantiating objects of the specified {@link ma.glasnost.orika.metadata.Type}.
     * @param objectFactory - the ObjectFactory instance to register
     * @param type - the Type to register the ObjectFactory for
     */
    public <T> void registerObjectFactory(@Nonnull ObjectFactory<T> objectFactory, @Nonnull Type<T> type) {
        synchronized (factory) {
            this.factory.registerObjectFactory(objectFactory, type);
        }
    }

    /**
     * Registers a {@link CustomConverter}.
     * Note that already created mapper instances will not receive
     * registrations after their creation.
     * 
     * @param converter the converter to register
     */
    public void addConverter(CustomConverter<?, ?> converter) {
        // A mapper that is not mutable rejects registrations.
        if (!mutable) {
            throw new IllegalStateException("You cannot add converters to an immutable mapper.");
        }
        synchronized (factory) {
            this.factory.getConverterFactory().registerConverter(converter);
            customRawConverters.add(converter);
            this.mapper = null;
        }
    }

    /**
     * Returns null when no MappingConfig was put into the context.
     */
    private static MappingConfig getConfig(MappingContext context) {
        return (MappingConfig) context.getProperty(MAPPING_CONFIG);
    }

    /**
     * Registers a {@link Converter} for both directions.
     *
     * @param converter - the converter to register
     */
    @Nonnull
    public <A, B> ObjectMapper addConverter(@Nonnull final Converter<A, B> converter) {
        if (!mutable) {
            throw new IllegalStateException("You cannot add converters to an immutable mapper.");
        }
        synchronized (factory) {
            // One Converter is registered twice, once per direction. Both carry the converter's
            // isExact flag.
            this.factory.getConverterFactory().registerConverter(new CustomConverter<A, B>(converter.isExact()) {

                @Override
                public B convert(A source, Type<? extends B> destinationType, MappingContext context) {
                    return converter.convertTo(source, destinationType.getRawType(), getConfig(context));
                }

                @Override
                public boolean canConvert(ma.glasnost.orika.metadata.Type<?> sourceType, ma.glasnost.orika.metadata.Type<?> destinationType) {
                    // Matching uses raw-type assignability, not equality. A Converter<Number,
                    // String> also accepts Integer sources.
                    return converter.getSourceType().isAssignableFrom(sourceType.getRawType()) && converter.getDestinationType().isAssignableFrom(destinationType.getRawType());
                }
            });
            this.factory.getConverterFactory().registerConverter(new CustomConverter<B, A>(converter.isExact()) {

                @Override
                public A convert(B source, Type<? extends A> destinationType, MappingContext context) {
                    return converter.convertFrom(source, destinationType.getRawType(), getConfig(context));
                }

                @Override
                public boolean canConvert(ma.glasnost.orika.metadata.Type<?> sourceType, ma.glasnost.orika.metadata.Type<?> destinationType) {
                    // The reverse direction swaps the roles: the source must fit the converter's
                    // destination type, and the target must fit its source type.
                    return converter.getDestinationType().isAssignableFrom(sourceType.getRawType()) && converter.getSourceType().isAssignableFrom(destinationType.getRawType());
                }
            });
            // Recorded so clone() can replay it. The facade reset makes the next getMapper() call
            // include both directions.
            customConverters.add(converter);
            this.mapper = null; // reset mapper instance to ensure added converter will be used.
        }
        return this;
    }

    /**
     * Create a new {@link ClassMapBuilder} to describe a mapping between classes A and B
     * 
     *
     * @param a - the Class of one side of the map
     * @param b - the Class of the other side of the map
     */
    public <A, B> ClassMapBuilder<A, B> classMap(Class<A> a, Class<B> b) {
        synchronized (factory) {
            return this.factory.classMap(a, b);
        }
    }

    /**
     * Add a mapping from a given abstract Class or Interface abstractType to an implementation
     * class concreteType. Providing this mapping will allow instances of concreteType to be
     * created in lieu of the declared abstract or interface type.
     * 
     * @param abstractType - the abstract Class or Interface to register an alternate instance type for
     * @param concreteType - the concrete type to be instantiated when abstractType is called for
     */
    public void registerConcreteType(Class<?> abstractType, Class<?> concreteType) {
        synchronized (factory) {
            this.factory.registerConcreteType(abstractType, concreteType);
        }
    }

    /**
     * Register a {@link DefaultFieldMapper} which matches using the specified name and type
     * This provides a way to customize the default rules that Orika uses when 
     * creating class-maps.
     */
    public void addDefaultFieldMapping(final String name, final Type<?> type, final String targetName) {
        synchronized (factory) {
            // Returning null means this mapper offers no name, so other default field mappers and
            // Orika's own matching decide.
            this.factory.registerDefaultFieldMapper(new DefaultFieldMapper[] { (propertyName, propertyType) -> {
                // Matches on exact property name and on a property type assignable to the given
                // type.
                if (propertyName.equals(name) && type.isAssignableFrom(propertyType)) {
                    return targetName;
                } else {
                    return null;
                }
            } });
        }
    }

    /**
     * Sets a field mapping configuration for mapping a {@link Map} instance
     * to a property class type.
     * 
     * @param destinationClass the destination property bean class type to use the field mapping for.
     * @param fieldMapping the field mapping configuration to use for mapping a {@link Map} instance to the specified property class type.
     * @return the {@link ObjectMapper} instance to enable fluent style usage.
     */
    @Nonnull
    public <T> ObjectMapper setPropertyFieldMapping(@Nonnull Class<T> destinationClass, @Nonnull Map<String, String> fieldMapping) {
        if (!mutable) {
            throw new IllegalStateException("You cannot add converters to an immutable mapper.");
        }
        synchronized (factory) {
            Type<Map<String, String>> sourceType = constructPropertyMapType();
            Type<T> targetType = TypeFactory.valueOf(destinationClass);
            // Only one property class map per target class can be registered on a factory. A
            // second call for the same class throws. The mapProperties overload that takes a field
            // mapping uses a clone instead.
            if (this.factory.existsRegisteredMapper(sourceType, targetType, true)) {
                throw new IllegalStateException("A property mapper already exists for target class " + destinationClass.getName() + ". Please create a new mapper instance.");
            }

            ClassMapBuilder<Map<String, String>, T> classMap = this.factory.classMap(sourceType, targetType);

            for (Map.Entry<String, String> field : fieldMapping.entrySet()) {
                // Each entry pairs a field expression on the map side (key) with one on the bean
                // side (value).
                classMap.field(field.getKey(), field.getValue());
            }
            classMap.register();

            // reset mapper instance to ensure the added field mapping will be used.
            mapper = null;
            // Recorded so that clone() can replay this mapping on a new factory.
            propertyMappings.put(destinationClass, fieldMapping);
        }
        return this;
    }

    private Type<Map<String, String>> constructPropertyMapType() {
        // setPropertyFieldMapping and mapProperties must both use this type so the registered
        // class map and the lookup refer to the same pair.
        return (Type<Map<String, String>>) TypeFactory.valueOf("Map<String, String>");
    }
}
