package com.jalmenex.life.core.validation;

import com.jalmenex.life.client.util.LoginState;
import com.jalmenex.life.common.dto.UserType;
import com.jalmenex.life.common.exceptions.BadArgumentException;
import com.jalmenex.life.common.exceptions.NotAuthorizedException;
import com.jalmenex.life.common.exceptions.NotLoggedInException;

import java.lang.reflect.Array;
import java.util.Collection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Shortcut methods for commonly used precondition tests.
 */
public class LifePreconditions {

  public static final String PRACTICE_PRECONDITION = "This method should only be called by a practice.";

  /**
   * Precondition check: checks if the passed argument is not null.
   * 
   * @param argumentValue object value to check
   * @param message error message if the object is null.
   * @throws BadArgumentException if the passed argument value is null
   */
  public static void checkNotNull(final Object argumentValue, final String message) {
    if (argumentValue == null) {
      throw new BadArgumentException(message);
    }
  }

  /**
   * Precondition check: checks if the passed argument is null.
   * 
   * @param argumentValue object value to check
   * @param message error message if the object is not null.
   * @throws BadArgumentException if the passed argument value is not null
   */
  public static void checkNull(final Object argumentValue, final String message) {
    if (argumentValue != null) {
      throw new BadArgumentException(message);
    }
  }

  /**
   * Precondition check: checks if the passed argument is not null and not empty.
   * 
   * @param argumentValue object value to check
   * @param message error message if the object is null or empty.
   * @throws BadArgumentException if the passed argument value is null or empty
   */
  public static void checkNotNullOrEmpty(final Object argumentValue, final String message) {
    // Null is rejected first, so the getClass() calls below never see null, and null reports the
    // same message as empty.
    checkNotNull(argumentValue, message);

    if (argumentValue instanceof String && ((String) argumentValue).isEmpty()) {
      throw new BadArgumentException(message);
    }

    // Arrays of any component type, primitive arrays included, are measured by reflection because
    // they cannot be cast to Object[].
    if (argumentValue.getClass().isArray() && Array.getLength(argumentValue) == 0) {
      throw new BadArgumentException(message);
    }

    // Only strings, arrays and collections are checked for emptiness; any other non-null value, an
    // empty Map included, passes.
    if (Collection.class.isAssignableFrom(argumentValue.getClass()) && ((Collection<?>) argumentValue).isEmpty()) {
      throw new BadArgumentException(message);
    }
  }

  /**
   * Precondition check: checks if user is of expected user type. If not a NotAuthorizedException will be raised.
   */
  public static void checkUserType(@Nullable final UserType userType, @Nonnull final UserType expectedType, @Nonnull final String message) {
    // Comparison is by identity, and a null userType always fails because expectedType is
    // non-null.
    if (userType != expectedType) {
      throw new NotAuthorizedException(message);
    }
  }

  /**
   * Passes when userType is any member of expectedTypes; a null userType fails unless the
   * collection itself holds null.
   */
  public static void checkUserType(@Nullable final UserType userType, @Nonnull final Collection<UserType> expectedTypes,
      @Nonnull final String message) {
    if (!expectedTypes.contains(userType)) {
      throw new NotAuthorizedException(message);
    }
  }

  /**
   * Precondition check: checks if the passed condition is true.
   * 
   * @param condition condition to check
   * @param message error message if the condition fails.
   * @throws BadArgumentException if the condition fails
   */
  public static void checkTrue(final boolean condition, final String message) {
    if (!condition) {
      throw new BadArgumentException(message);
    }
  }

  /**
   * Precondition check: checks if the login state holds a logged in user.
   * 
   * @param loginState loginState to check
   * @param errorMessage error message if the condition fails.
   * @throws NotLoggedInException if the condition fails
   */
  public static void checkLoggedIn(final LoginState loginState, final String errorMessage) {
    // Being logged in is judged only by the participant id; loginState itself must not be null.
    if (loginState.getParticipantId() == null) {
      throw new NotLoggedInException(errorMessage);
    }
  }
}
