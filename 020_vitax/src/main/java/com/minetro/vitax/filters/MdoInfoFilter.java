package com.minetro.vitax.filters;

import java.io.Serializable;

/**
 * Base interface for all Vitax MdoInfo filters.
 */
public interface MdoInfoFilter extends Serializable {}
