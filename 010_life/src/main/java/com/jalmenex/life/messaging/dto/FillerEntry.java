package com.jalmenex.life.messaging.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

/**
 * A value filled into a template variable; the concrete type travels with it.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
public abstract class FillerEntry implements Serializable {
    private static final long serialVersionUID = 1L;
}
