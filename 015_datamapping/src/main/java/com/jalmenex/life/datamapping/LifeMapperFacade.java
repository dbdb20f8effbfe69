package com.jalmenex.life.datamapping;

import java.lang.reflect.Type;

import ma.glasnost.orika.MapperFactory;
import ma.glasnost.orika.MappingContext;
import ma.glasnost.orika.MappingContextFactory;
import ma.glasnost.orika.MappingStrategy;
import ma.glasnost.orika.impl.ExceptionUtility;
import ma.glasnost.orika.impl.MapperFacadeImpl;
import ma.glasnost.orika.unenhance.UnenhanceStrategy;

/**
 * This just adds two additional public methods to {@link MapperFacadeImpl} so that mapping contexts can be
 * obtained and released by other classes, too. Plus, serializes access to {@link #resolveMappingStrategy(Object, Type, Type, boolean, MappingContext)}.
 */
public class LifeMapperFacade extends MapperFacadeImpl {
	/**
	 * Same factory as passed to super. Contexts from createMappingContext must be returned through
	 * releaseContext.
	 */
	private MappingContextFactory contextFactory;

	/**
	 * Package-private, so instances come from LifeMapperFactory.
	 */
	LifeMapperFacade(MapperFactory mapperFactory, MappingContextFactory contextFactory, UnenhanceStrategy unenhanceStrategy,
			ExceptionUtility exceptionUtil) {
		super(mapperFactory, contextFactory, unenhanceStrategy, exceptionUtil);
		this.contextFactory = contextFactory;
	}

	public MappingContext createMappingContext() {
		return contextFactory.getContext();
	}

	public void releaseContext(MappingContext context) {
		contextFactory.release(context);
	}

	@Override
	public <S, D> MappingStrategy resolveMappingStrategy(S sourceObject, Type initialSourceType, Type initialDestinationType,
			boolean mapInPlace, MappingContext context) {
		// Locks on the facade, so strategy resolution runs one call at a time across all threads
		// sharing it.
		synchronized (this) {
			return super.resolveMappingStrategy(sourceObject, initialSourceType, initialDestinationType, mapInPlace, context);
		}
	}
}
