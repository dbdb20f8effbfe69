/*
 * Holds up to three mappers, one per mapping file for web service, business layer and persistence
 * layer objects, and offers static methods that map into client objects with them. Each mapper is
 * built on first use from a mapping file found on the class path and is then reused for every
 * later call. The map variants create a new destination object, while the merge variants copy into
 * a given target and return that same target.
 */
package com.minetro.vitax.client.data.converter;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.dozer.DozerBeanMapper;
import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Dozer {

    private static final Logger log = LoggerFactory.getLogger(Dozer.class);

    /**
     * Null until the matching getter first runs; the fields are not reset afterwards.
     */
    private static Dozer ws2client = null;
    private static Dozer bl2client = null;
    private static Dozer pl2client = null;

    //=======================================================================================

    private DozerBeanMapper mapper;

    //----- private c'tor
    private Dozer(final String mappingFileResource) {
        final List<String> mappingFiles = new ArrayList<String>();
        final URL url = this.getClass().getClassLoader().getResource(mappingFileResource);
        // A missing mapping resource makes construction fail with IllegalStateException; the field
        // then stays null, so the next call tries again.
        if (url == null) {
            throw new IllegalStateException(
                Application.getInstance().getContext()
                        .getResourceMap(this.getClass())
                        .getString("Dozer.IllegalState.Text") //$NON-NLS-1$
            );
        }
        log.trace("Initializing dozer using config file: {}", url.toExternalForm());
        // The mapper is given the file as a URL string in external form.
        mappingFiles.add(url.toExternalForm());
        this.mapper = new DozerBeanMapper(mappingFiles);
    }

//=======================================================================================

    public <T> T map(final Object sourceObject, final Class<T> destinationClass) {
        return mapper.map(sourceObject, destinationClass);
    }

    /**
     * Fills the existing target in place; the return value is the same instance that was passed
     * in.
     */
    public <T> T merge(final Object sourceObject, final T targetObject) {
        mapper.map(sourceObject, targetObject);
        return (targetObject);
    }

    //=======================================================================================

    private static Dozer getWs2Client() {
        if (ws2client == null) {
            ws2client = new Dozer("com/minetro/vitax/client/dozerBeanMapping_ws.xml"); //$NON-NLS-1$
        }
        return (ws2client);
    }

    private static Dozer getBl2Client() {
        if (bl2client == null) {
            bl2client = new Dozer("com/minetro/vitax/client/dozerBeanMapping_bl.xml"); //$NON-NLS-1$
        }
        return (bl2client);
    }

    private static Dozer getPl2Client() {
        if (pl2client == null) {
            pl2client = new Dozer("com/minetro/vitax/client/dozerBeanMapping_pl.xml"); //$NON-NLS-1$
        }
        return (pl2client);
    }

    //=======================================================================================

    public static <T> T ws2client(final Object source, final Class<T> targetClass) {
        // Web service data can only be mapped into a new object; bl2client and pl2client also have
        // merge overloads.
        return getWs2Client().map(source, targetClass);
    }

    public static <T> T bl2client(final Object source, final Class<T> targetClass) {
        return getBl2Client().map(source, targetClass);
    }

    public static <T> T bl2client(final Object source, final T target) {
        return getBl2Client().merge(source, target);
    }

    public static <T> T pl2client(final Object source, final Class<T> targetClass) {
        return getPl2Client().map(source, targetClass);
    }

    public static <T> T pl2client(final Object source, final T target) {
        return getPl2Client().merge(source, target);
    }
}
