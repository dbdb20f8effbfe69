package com.jalmenex.life.common.remoting;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiFunction;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Helper class to retrieve annotations of interfaces and their methods.
 */
public final class AnnotationHelper {

    private AnnotationHelper() {
        // hide public constructor of utility class
    }

    /**
     * Returns a list of (uniqued by class) annotations with given types that are found on method level
     * in a given multiple-inheritance hierarchy.<br/>
     * This includes for interfaces the interfaces themselves and all their superinterfaces and,
     * for classes, interfaces and superclasses and their interfaces and superclasses.
     *
     * @param klass
     *     the class or interface in which annotations may be declared
     * @param method
     *     the method in which annotations may be declared
     * @param annotationClasses
     *     the annotations to collect
     *
     * @throws IllegalStateException
     *     if the hierarchy contains conflicting annotations (e.g. @Foo("bar") and @Foo("baz"))
     */
    @SuppressWarnings("unchecked")
    @Nonnull
    public static List<Annotation> getMethodAnnotations(@Nonnull final Class<?> klass,
                                                        @Nonnull final Method method,
                                                        @Nonnull final List<Class<? extends Annotation>> annotationClasses) {

        return getAnnotations(klass,
                (c, a) -> {
                    try {
                        // getDeclaredMethod sees only methods declared on c itself, so each type
                        // in the hierarchy is checked for its own declaration. Parameter types
                        // must match exactly. A missing method means "not declared here", not an
                        // error.
                        Method m = c.getDeclaredMethod(method.getName(), method.getParameterTypes());
                        return m.getAnnotation(a);
                    } catch (NoSuchMethodException e) {
                        return null;
                    }
                },
                annotationClasses, true);
    }

    /**
     * Returns a list of (uniqued by class) annotations with given types that are found on class level
     * in a given multiple-inheritance hierarchy.<br/>
     * This includes for interfaces the interfaces themselves and all their superinterfaces and,
     * for classes, interfaces and superclasses and their interfaces and superclasses.
     *
     * @param klass
     *     the class or interface in which annotations may be declared
     * @param annotationClasses
     *     the annotations to collect
     *
     * @throws IllegalStateException
     *     if the hierarchy contains conflicting annotations (e.g. @Foo("bar") and @Foo("baz"))
     */
    @Nonnull
    public static List<Annotation> getClassAnnotations(@Nonnull final Class<?> klass,
                                                       @Nonnull final List<Class<? extends Annotation>> annotationClasses) {

        // For classes, Class.getAnnotation also returns @Inherited annotations of superclasses.
        // For interfaces it returns only their own.
        return getAnnotations(klass, Class::getAnnotation, annotationClasses, true);
    }

    @SuppressWarnings("unchecked")
    @Nonnull
    private static List<Annotation> getAnnotations(@Nonnull final Class<?> klass,
                                                   @Nonnull final BiFunction<Class<?>, Class<? extends Annotation>, Annotation> get,
                                                   @Nonnull final List<Class<? extends Annotation>> annotationClasses,
                                                   final boolean includeInherited) {

        // Keyed by annotation type, so the result holds at most one annotation per requested type.
        final Map<Class<? extends Annotation>, Annotation> annotations = new HashMap<>();

        // The closure never contains klass itself, which is why klass is checked separately first.
        final List<Class<?>> closure = closure(klass, includeInherited);

        for (final Class<? extends Annotation> annotationClass : annotationClasses) {

            // annotation on class itself overrides any hierarchy
            Annotation annotation = get.apply(klass, annotationClass);
            // A declaration on klass wins outright. The hierarchy is then not searched, so
            // differing declarations there are not reported as conflicts.
            if (annotation != null) {
                annotations.put(annotationClass, annotation);
                continue;
            }

            // The first declaration found is kept. Later ones must be equal to it or the call
            // fails. Equal repeats, e.g. the same interface reached twice, are ignored.
            for (final Class<?> c : closure) {
                annotation = get.apply(c, annotationClass);
                if (annotation != null) {
                    final Annotation previousAnnotation = annotations.get(annotationClass);
                    if (previousAnnotation == null) {
                        annotations.put(annotationClass, annotation);
                    } else if (!equals(annotationClass, annotation, previousAnnotation)) {
                        throw new IllegalStateException("Conflicting declarations of annotation @" + annotationClass.getName() + " in class " + klass.getName() + " and one of its interfaces" + (includeInherited ? " or their superclasses" : ""));
                    }
                }
            }
        }
        // HashMap order, so the order of the returned annotations is unspecified. An empty input
        // list gives an empty result.
        return new ArrayList<>(annotations.values());
    }

    /**
     * Two annotations count as equal when every element declared by the annotation type returns
     * equal values. A marker annotation with no elements always compares equal.
     */
    private static boolean equals(final Class<?> annotationClass, final Annotation a1, final Annotation a2) {
        try {
            for (final Method m : annotationClass.getDeclaredMethods()) {
                final Object v1 = m.invoke(a1);
                final Object v2 = m.invoke(a2);
                if (!Objects.deepEquals(v1, v2)) {
                    return false;
                }
            }
            return true;
        } catch (final IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            // Reflection failures become IllegalStateException, matching the conflict exception of
            // the public methods.
            throw new IllegalStateException("Failed to check annotation " + a1.getClass().getName(), e);
        }
    }

    /**
     * Collects the interfaces and, if <code>includeInherited</code> is set, the superclasses and their
     * interfaces transitively, with duplicates removed.
     */
    private static List<Class<?>> closure(final Class<?> root, final boolean includeInherited) {
        // The LinkedHashSet drops types reached more than once in diamond hierarchies while
        // keeping discovery order. That order is direct interfaces first, then whatever is reached
        // through the superclass, then through the superinterfaces.
        final Collection<Class<?>> closure = new LinkedHashSet<>();
        // Without includeInherited an interface root contributes nothing. The callers shown always
        // pass true.
        if (!root.isInterface() || includeInherited) {
            closure.addAll(Arrays.asList(root.getInterfaces()));
        }
        if (includeInherited) {
            final Class<?> superClass = root.getSuperclass();
            // getSuperclass is null for interfaces and for Object, which ends the recursion.
            if (superClass != null) {
                closure.addAll(closure(superClass, includeInherited));
            }
            for (final Class<?> interfce : root.getInterfaces()) {
                closure.addAll(closure(interfce, includeInherited));
            }
        }
        return new ArrayList<>(closure);
    }

    /**
     * Returns a list of (uniqued by class) annotations with given types that are found on class and method
     * level in a given multiple-inheritance hierarchy.<br/>
     * This includes for interfaces the interfaces themselves and all their superinterfaces and,
     * for classes, interfaces and superclasses and their interfaces and superclasses.
     *
     * @param klass
     *     the class or interface in which annotations may be declared
     * @param method
     *     the method in which annotations may be declared
     * @param annotationClasses
     *     the annotations to collect
     *
     * @throws IllegalStateException
     *     if the hierarchy contains conflicting annotations (e.g. @Foo("bar") and @Foo("baz"))
     */
    @SuppressWarnings("unchecked")
    public static List<Annotation> getAnnotations(@Nonnull final Class<?> klass,
                                                  @Nonnull final Method method,
                                                  @Nonnull final List<Class<? extends Annotation>> annotationClasses) {

        // Method-level annotations come first, then class-level ones. The same type can appear in
        // both lists.
        final List<Annotation> methodAnnotations = getMethodAnnotations(klass, method, annotationClasses);
        final List<Annotation> classAnnotations = getClassAnnotations(klass, annotationClasses);
        final List<Annotation> result = new ArrayList<>(methodAnnotations.size() + classAnnotations.size());
        result.addAll(methodAnnotations);
        result.addAll(classAnnotations);
        return result;
    }

    /**
     * Returns the annotation for a specific type that is found on class and method (with priority to method)
     * level in a given multiple-inheritance hierarchy.<br/>
     * This includes for interfaces the interfaces themselves and all their superinterfaces and,
     * for classes, interfaces and superclasses and their interfaces and superclasses.
     *
     * @param klass
     *     the class or interface in which annotations may be declared
     * @param method
     *     the method in which annotations may be declared (optional)
     * @param annotationClass
     *     the annotation to collect
     *
     * @throws IllegalStateException
     *     if the hierarchy contains conflicting annotations (e.g. @Foo("bar") and @Foo("baz"))
     */
    @Nullable
    public static <T extends Annotation> T getAnnotation(@Nonnull final Class<?> klass,
                                                         @Nullable final Method method,
                                                         @Nonnull final Class<T> annotationClass) {
        // The method level takes priority. A null method skips straight to the class level.
        if (method != null) {
            final List<Annotation> methodAnnotations = getMethodAnnotations(klass, method,
                    Collections.singletonList(annotationClass));
            if (!methodAnnotations.isEmpty()) {
                // Only one type was requested, so the list has at most one element, and it is of
                // type T.
                return (T) methodAnnotations.get(0);
            }
        }
        final List<Annotation> classAnnotations = getClassAnnotations(klass,
                Collections.singletonList(annotationClass));
        if (!classAnnotations.isEmpty()) {
            return (T) classAnnotations.get(0);
        }
        return null;
    }

}
