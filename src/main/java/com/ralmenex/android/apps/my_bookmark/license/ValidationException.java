/*
 * Checked exception that signals a failed validation, with or without a message.
 */
package com.ralmenex.android.apps.my_bookmark.license;

public class ValidationException extends Exception {
  public ValidationException() {
  }

  public ValidationException(String message) {
    super(message);
  }
}
