/*
 * Immutable pairing of a storage path with an availability flag; isAvailable reports the flag, and
 * both are fixed at construction.
 */
package com.nortatec.ziplorer.data;

public final class StorageVolume
{
  private String  path;
  private boolean enabled;
  
  public StorageVolume(String path,boolean enabled)
  {
    this.path = path;
    this.enabled = enabled;
  }
  
  public final String getPath()
  {
    return path;
  }
  
  public final boolean isAvailable()
  {
    return enabled;
  }
}
