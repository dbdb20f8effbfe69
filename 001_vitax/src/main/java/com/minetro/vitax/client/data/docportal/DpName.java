package com.minetro.vitax.client.data.docportal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to define all necessary conversion data of class fields to DocPortal
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DpName
{
    /**
     * Name of the property. If not set, name of entity is taken.
     */
    String name() default "";

    /**
     * Name of the property in the Objectstate. If neither name nor dpObjectstateName is set, the field is exported
     * without modifications.
     */
    String dpObjectstateName() default "";

    /**
     * Scanable property.
     */
    boolean scanable() default true;

    /**
     * Return type of field definition
     */
    Class<?> elementType() default String.class;

    /**
     * Export field parentId. Can only be allowed once per entity!
     */
    boolean isParentId() default false;

    /**
     * Name of the entity that should be used as the parentId in DocPortal.
     */
    String parentName() default "";

    /**
     * Define, if only Hostactions should be used or also Objectstates.
     *
     * @return true, if Objectstates should be handled, otherwise only Hostactions. Default true = handle Objectstates.
     */
    boolean isObjectstate() default true;

    /**
     * Define, if only Objectstates should be used or also Hostactions.
     *
     * @return false, if only Objectstates should be handled, otherwise Hostactions + Objectstates. Default true =
     *         handle Hostactions.
     */
    boolean isHostaction() default true;

    /**
     * Categories to be handled for the field.
     *
     * @return String of comma separated DocPortal categories
     */
    String categories() default "";

    /**
     * Create a MDO from a Hostaction.<br>
     * Format: {SDK Type}, {SDK Type}, ...<br>
     * Possible SDK Types:<br>
     * core.measurement, core.biometrics.height, core.biometrics.weight, core.biometrics.hipcircumference,
     * core.biometrics.waistcircumference, <br>
     * core.biometrics.bodytemperature, core.behaviour.smokingepisode, core.cardiovitals.bloodpressure,
     * core.cardiovitals.pulse, core.diagnosis, <br>
     * core.freetext, core.allergy, core.vaccination, core.immunization, core.performedvaccination, core.accident,
     * core.symptom, core.diagnosticreport, <br>
     * core.radiologyreport, core.riskfactor, core.medication, core.physicaltherapy, core.antibodyanalysis,
     * core.laboratoryreport, <br>
     * core.laboratoryresult, core.anamnesis, core.numberofpregnancies, core.numberofchildren, core.numberofchildbirth
     */
    String sdkTypes() default "";
}
