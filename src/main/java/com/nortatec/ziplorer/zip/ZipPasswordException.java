/*
 * A ZipException subtype that carries only the given message.
 */
package com.nortatec.ziplorer.zip;

import java.util.zip.ZipException;

public final class ZipPasswordException extends ZipException
{
  public ZipPasswordException(String msg)
  {
    super(msg);
  }
}
