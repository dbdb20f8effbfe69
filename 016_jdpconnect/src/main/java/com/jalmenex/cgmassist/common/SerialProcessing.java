package com.jalmenex.cgmassist.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a host action listener or custom function whose calls the host processes one after another;
 * the host waits until the serial processing is released.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SerialProcessing {
}
