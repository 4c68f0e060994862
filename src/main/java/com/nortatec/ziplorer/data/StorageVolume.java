package com.nortatec.ziplorer.data;

public final class StorageVolume
{
  private String  name;
  private boolean enabled;
  
  public StorageVolume(String name,boolean enabled)
  {
    this.name = name;
    this.enabled = enabled;
  }
  
  public final String getPath()
  {
    return name;
  }
  
  public final boolean isAvailable()
  {
    return enabled;
  }
}
