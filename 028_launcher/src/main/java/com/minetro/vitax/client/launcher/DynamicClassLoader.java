/*
 * A URLClassLoader whose classpath can grow after construction, and which resolves native
 * libraries from registered files before falling back to the normal lookup.
 */
package com.minetro.vitax.client.launcher;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DynamicClassLoader extends URLClassLoader {

    private final Map<String, File> nativeLibraries = new ConcurrentHashMap<String, File>();

    public DynamicClassLoader(ClassLoader parent) {
        this(new URL[0], parent);
    }

    public DynamicClassLoader(URL[] classpath, ClassLoader parent) {
        super(classpath, parent);
    }

    public void addClasspath(URL... urls) {
        if (urls != null) {
            for (URL url : urls) {
                if (url != null) {
                    super.addURL(url);
                }
            }
        }
    }

    public void addNativeLibrary(File... libraries) {
        if (libraries != null) {
            for (File library : libraries) {
                if (library != null) {
                    // Keys are file names, so a later file with the same name replaces an earlier
                    // one.
                    nativeLibraries.put(library.getName(), library);
                }
            }
        }
    }

    @Override
    protected String findLibrary(String libname) {
        // Lookup uses the platform file name, e.g. foo becomes foo.dll on Windows or libfoo.so on
        // Linux, so registered keys must match that form.
        String nativeLibName = System.mapLibraryName(libname);

        File library = nativeLibraries.get(nativeLibName);

        if (library != null) {
            return library.getAbsolutePath();
        }

        return super.findLibrary(libname);
    }

}
