package com.minetro.vitax.exceptions.runtime;

import com.minetro.vitax.util.StringTools;

/**
 * An exception to be thrown when general "under the hood" type exceptions are encountered in services
 */
public class BadException extends ServiceException {
  private static final long serialVersionUID = 5546589596162951813L;

  private static String trace(Throwable t) {
    // Ends the recursion at the bottom of the cause chain.
    if (t == null) {
      return "";
    }
    StringBuilder b = new StringBuilder();
    b.append(t.getClass().getSimpleName());
    // A null or empty message leaves only the class name, e.g. NullPointerException; otherwise
    // e.g. "IOException: disk".
    if (t.getMessage() != null && !t.getMessage().isEmpty()) {
      b.append(": ");
      b.append(t.getMessage());
    }
    if (t != t.getCause()){
      StringTools.appendWords(b, "\n", trace(t.getCause()));
    }
    return b.toString();
  }
  /**
   * Builds the message from the class names and messages of the cause chain.
   * @param cause the cause of the exception
   */
  public BadException( Throwable cause ) {
    // Only the built text is passed on; the cause itself is not handed to super.
    super( trace(cause) );
  }
}
