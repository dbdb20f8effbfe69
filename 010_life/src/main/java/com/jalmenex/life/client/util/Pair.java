/*
 * Mutable holder of two values whose equals and hashCode cover both, null values included.
 */
package com.jalmenex.life.client.util;

import java.io.Serializable;
import java.util.Objects;

/**
 * Two values, compared and hashed by both (so pairs can be cache keys).
 */
public class Pair<A, B> implements Serializable {

    private static final long serialVersionUID = 1L;

    private A a;
    private B b;

    public Pair() {
    }

    public Pair(A a, B b) {
        this.a = a;
        this.b = b;
    }

    public A getA() {
        return a;
    }

    public void setA(A a) {
        this.a = a;
    }

    public B getB() {
        return b;
    }

    public void setB(B b) {
        this.b = b;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Only the runtime class is checked, so the type arguments play no part: a Pair<String,
        // Integer> and a Pair<Object, Object> holding equal values are equal.
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair<?, ?> other = (Pair<?, ?>) o;
        return Objects.equals(a, other.a) && Objects.equals(b, other.b);
    }

    @Override
    public int hashCode() {
        // The hash follows the current values, so a pair changed with setA or setB after being
        // used as a map key is no longer found under it.
        return Objects.hash(a, b);
    }

    @Override
    public String toString() {
        return "(" + a + ", " + b + ")";
    }
}
