/*
 * Base class for Dpo objects whose identity is one UUID: equals and hashCode look only at that uid
 * and the exact runtime class, so other fields never affect equality. Subclasses get static
 * helpers: clean overloads map null input to fixed defaults (empty string, empty byte array, DENY,
 * UNKNOWN, false, zero), copy overloads clone arrays, calendars and Dpo values, and overwrite
 * enforces set-once ids like setUid. A subclass implements clone and calls prepareClone on the new
 * instance to carry the uid over. toString is final and builds a ClassName{...} text via
 * StringTools.genericToString.
 */
package com.minetro.vitax.business.contract.data.impl;

import com.minetro.vitax.business.contract.data.Dpo;
import com.minetro.vitax.contract.ParticipantType;
import com.minetro.vitax.contract.Permission;
import com.minetro.vitax.contract.Toggle;
import com.minetro.vitax.exceptions.runtime.BadArgumentException;
import com.minetro.vitax.exceptions.runtime.BadStateException;
import com.minetro.vitax.resources.Localizer;
import com.minetro.vitax.util.StringTools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.UUID;
import java.util.regex.Pattern;

public abstract class AbstractDpo implements Dpo {

    private static final long serialVersionUID = 193325868726984040L;

    /**
     * The character with code 0, returned by clean(Character) for null.
     */
    private static final char DEFAULT_CHAR = (char) 0;

    private static final int DEFAULT_INT = 0;

    private static final byte[] DEFAULT_BYTES = new byte[] {};

    private static final boolean DEFAULT_BOOLEAN = false;

    /**
     * Null, so a missing uid stays null, which setUid treats as not yet assigned.
     */
    private static final UUID DEFAULT_UUID = null;

    private static final String DEFAULT_STRING = "";

    private static final Permission DEFAULT_PERMISSION = Permission.DENY;

    private static final Toggle DEFAULT_TOGGLE = Toggle.UNKNOWN;

    private static final ParticipantType DEFAULT_PARTICIPANTTYPE = ParticipantType.UNKNOWN;

    /**
     * Matches each run of one or more whitespace characters; trim turns every run into one space.
     */
    private static final Pattern WHITESPACES = Pattern.compile( "\\s+" );

    protected static boolean clean( final boolean value ) {
        return value;
    }

    protected static boolean clean( final Boolean value ) {
        return null == value ? false : value;
    }

    protected static byte[] clean( final byte[] value ) {
        return null == value ? DEFAULT_BYTES : value;
    }

    /**
     * Unlike the other clean overloads this substitutes no default: null stays null and any other
     * calendar is cloned, so the caller's instance is not shared.
     */
    protected static Calendar clean( final Calendar value ) {
        return copy( value );
    }

    protected static char clean( final char value ) {
        return value;
    }

    protected static char clean( final Character value ) {
        return null == value ? DEFAULT_CHAR : value;
    }

    protected static int clean( final Integer value ) {
        return null == value ? DEFAULT_INT : value;
    }

    protected static ParticipantType clean( final ParticipantType value ) {
        return null == value ? DEFAULT_PARTICIPANTTYPE : value;
    }

    protected static Permission clean( final Permission value ) {
        return null == value ? DEFAULT_PERMISSION : value;
    }

    /**
     * Trims as well as defaulting, e.g. "  a\t\n b " becomes "a b".
     */
    protected static String clean( final String value ) {
        return null == value ? DEFAULT_STRING : trim( value );
    }

    protected static Toggle clean( final Toggle value ) {
        return null == value ? DEFAULT_TOGGLE : value;
    }

    protected static UUID clean( final UUID value ) {
        return null == value ? DEFAULT_UUID : value;
    }

    protected static byte[] copy( final byte[] value ) {
        return null == value ? null : value.clone();
    }

    protected static Calendar copy( final Calendar value ) {
        return null == value ? null : (Calendar) value.clone();
    }

    /**
     * Clones each element into a new ArrayList sized to the input, whatever the input's collection
     * type, keeping its iteration order; null stays null.
     */
    protected static <T extends Dpo> Collection<T> copy( final Collection<T> value ) {
        if ( null == value ) {
            return null;
        } else {
            final Collection<T> result = new ArrayList<>( value.size() );
            for ( final T t : value ) {
                result.add( (T) t.clone() );
            }
            return result;
        }
    }

    protected static <T extends Dpo> T copy( final T value ) {
        return null == value ? null : (T) value.clone();
    }

    protected static void forceNotNull( final Object o ) {
        if ( null == o ) {
            throw new BadArgumentException( Localizer.format( "InvalidArgumentNull", o ) );
        }
    }

    protected static boolean getDefaultBoolean() {
        return DEFAULT_BOOLEAN;
    }

    protected static byte[] getDefaultBytes() {
        return DEFAULT_BYTES;
    }

    protected static Calendar getDefaultCalendar() {
        return null;
    }

    protected static char getDefaultChar() {
        return DEFAULT_CHAR;
    }

    protected static int getDefaultInt() {
        return DEFAULT_INT;
    }

    protected static ParticipantType getDefaultParticipantType() {
        return DEFAULT_PARTICIPANTTYPE;
    }

    protected static Permission getDefaultPermission() {
        return DEFAULT_PERMISSION;
    }

    protected static String getDefaultString() {
        return DEFAULT_STRING;
    }

    protected static Toggle getDefaultToggle() {
        return DEFAULT_TOGGLE;
    }

    protected static UUID getDefaultUuid() {
        return DEFAULT_UUID;
    }

    /**
     * Set-once rule for a unique id: null current value takes the new one, an equal value is kept,
     * anything else throws BadStateException. E.g. overwrite(null, u) gives u, overwrite(u, u)
     * gives u, and overwrite(u, v) or overwrite(u, null) throws.
     */
    protected static Object overwrite( final Object value, final Object new_value ) {
        if ( null == value ) {
            return new_value;
        } else if ( value.equals( new_value ) ) {
            return value;
        } else {
            throw new BadStateException( Localizer.format( "OverwriteUniqueIdProhibited" ) );
        }
    }

    /**
     * Collapses inner whitespace runs to single spaces, then strips both ends; clean handles null
     * before calling here.
     */
    protected static String trim( final String value ) {
        return WHITESPACES.matcher( value ).replaceAll( " " ).trim();
    }

    /**
     * Sole field that equals and hashCode read; null until assigned.
     */
    private UUID mUid = getDefaultUuid();

    protected AbstractDpo() {

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.business.contract.data.Dpo#clone()
     */
    @Override
    abstract public Dpo clone();

    /**
     * Requires the identical runtime class, so a subclass instance never equals a parent-class
     * instance even with the same uid; two same-class objects with null uids are equal.
     */
    @Override
    public boolean equals( final Object obj ) {
        if ( this == obj ) {
            return true;
        }
        if ( obj == null ) {
            return false;
        }
        if ( getClass() != obj.getClass() ) {
            return false;
        }
        final AbstractDpo other = (AbstractDpo) obj;
        if ( mUid == null ) {
            if ( other.mUid != null ) {
                return false;
            }
        } else if ( !mUid.equals( other.mUid ) ) {
            return false;
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.business.contract.data.Dpo#forceUid(java.util.UUID)
     */
    @Override
    public void forceUid( final UUID uid ) {
        // Unlike setUid, replaces any existing uid without checks, including with null.
        mUid = uid;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.business.contract.data.Dpo#getUid()
     */
    @Override
    public UUID getUid() {
        return mUid;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 0;
        // With result starting at 0 this is just the uid's hash, or 0 for a null uid, matching
        // equals.
        result = prime * result + ( mUid == null ? 0 : mUid.hashCode() );
        return result;
    }

    protected void prepareClone( final AbstractDpo c ) {
        // Clone implementations call this on the fresh copy so it keeps this uid and stays equal
        // to the original.
        c.mUid = mUid;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.business.contract.data.Dpo#setUid(java.util.UUID )
     */
    @Override
    public void setUid( final UUID uid ) {
        // Assigns only while unassigned; the same uid again is a no-op, while a different one,
        // null included, throws BadStateException.
        if ( null == mUid ) {
            mUid = uid;
        } else if ( !mUid.equals( uid ) ) {
            throw new BadStateException( Localizer.format( "OverwriteUniqueIdProhibited" ) );
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.business.contract.data.Dpo#toDisplayString()
     */
    @Override
    public String toDisplayString() {
        return toString();
    }

    @Override
    public final String toString() {
        final StringBuilder b = new StringBuilder();
        // If getCanonicalName returns null (anonymous or local classes), StringBuilder appends the
        // text "null".
        b.append( getClass().getCanonicalName() ).append( "{" );
        StringTools.genericToString( this, b );
        // Removes the last character left in b after genericToString, just before the closing
        // brace is added.
        b.deleteCharAt( b.length() - 1 );
        b.append( "}" );
        return b.toString();
    }
}
