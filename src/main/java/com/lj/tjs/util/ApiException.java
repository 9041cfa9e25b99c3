/*
 * Unchecked exception whose message is looked up in ErrorMessages by an integer result code at
 * construction.
 */
package com.lj.tjs.util;

public class ApiException extends RuntimeException {

  public ApiException(int resultCode) {
    super(getApiExceptionMessage(resultCode));
  }

  private static String getApiExceptionMessage(int resultCode) {
     return ErrorMessages.getErrorInfo(resultCode).message;
  }
}
