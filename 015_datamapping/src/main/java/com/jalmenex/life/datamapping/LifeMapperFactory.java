/*
 * Builds mappers as Orika's default factory does, except that the facade it returns is a
 * LifeMapperFacade that keeps the context factory it was built with.
 */
package com.jalmenex.life.datamapping;

import ma.glasnost.orika.MapperFacade;
import ma.glasnost.orika.MappingContextFactory;
import ma.glasnost.orika.impl.DefaultMapperFactory;
import ma.glasnost.orika.impl.ExceptionUtility;
import ma.glasnost.orika.unenhance.UnenhanceStrategy;

/**
 * A {@link DefaultMapperFactory} that builds a {@link LifeMapperFacade} as its mapper facade.
 */
public class LifeMapperFactory extends DefaultMapperFactory {

	public LifeMapperFactory(DefaultMapperFactory.MapperFactoryBuilder<?, ?> builder) {
		super(builder);
	}

	@Override
	protected MapperFacade buildMapperFacade(MappingContextFactory contextFactory, UnenhanceStrategy unenhanceStrategy) {
		// Handing the facade the same contextFactory lets its createMappingContext and
		// releaseContext methods use the context factory that its own mapping calls were given.
		return new LifeMapperFacade(this, contextFactory, unenhanceStrategy, new ExceptionUtility(this, false));
	}
}
