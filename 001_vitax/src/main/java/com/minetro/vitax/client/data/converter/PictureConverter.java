/*
 * Dozer custom converter that maps raw byte arrays to picture content objects and back. A
 * byte-array source is wrapped into a PictureContentDto, and any IPictureContent source yields its
 * data bytes. Any other source type is logged and rejected with a localized
 * DozerConverterRuntimeException.
 */
package com.minetro.vitax.client.data.converter;

import com.minetro.vitax.inventory.dto.PictureContentDto;
import com.minetro.vitax.inventory.dto.api.IPictureContent;

import org.dozer.CustomConverter;
import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converts from byte-array (data-attribute) to PictureContentDto java beans and back.
 */
public class PictureConverter implements CustomConverter {

    private static Logger log = LoggerFactory.getLogger(PictureConverter.class);


    @Override
    public Object convert(Object destination, Object source, Class<?> destinationClass, Class<?> sourceClass) {
        // A null source maps to null in either direction, so neither branch below ever sees null.
        if (source == null) { return null; }

        if (byte[].class.equals(sourceClass)) {
            PictureContentDto result;
            if (destination == null) {
                result = new PictureContentDto();
            } else {
                // A destination supplied by Dozer is reused and only its data is replaced; it must
                // be a PictureContentDto or the cast throws ClassCastException.
                result = (PictureContentDto) destination;
            }
            result.setData((byte[])source);
            return result;
        } else {
            // isAssignableFrom accepts every implementation of IPictureContent, not only the
            // interface type itself.
            if (IPictureContent.class.isAssignableFrom(sourceClass)) {
                return ((IPictureContent)source).getData();
            }
            log.error("DozerConverterRuntimeException: Unexpected source class for conversion: {}", sourceClass);
            // The message is a resource-map text with the source class appended.
            throw new DozerConverterRuntimeException(Application.getInstance().getContext().getResourceMap(this.getClass()).getString("PictureConverter.UnexpectedSource.Text") + sourceClass);
        }
    }
}
