/*
 * Defines a keyed store of Entry records holding response bytes plus freshness data; an Entry
 * decides its own staleness by comparing ttl and softTtl with the current wall-clock time in
 * milliseconds.
 */
package com.garleria.lib.volley;

import java.util.Collections;
import java.util.Map;

public interface Cache {
  
  public Entry get(String key);
  
  public void put(String key, Entry entry);
  
  public void initialize();
  
  public void invalidate(String key, boolean fullExpire);
  
  public void remove(String key);
  
  public void clear();
  
  
  public static class Entry {
    public byte[] data;
    
    public String etag;
    
    public long serverDate;
    
    public long lastModified;
    
    public long ttl;
    
    public long softTtl;

    public Map<String, String> responseHeaders = Collections.emptyMap();

    /**
     * An entry is expired once ttl is below now, so ttl is an absolute epoch-millisecond deadline;
     * refreshNeeded applies the same test to softTtl.
     */
    public boolean isExpired() {
      return this.ttl < System.currentTimeMillis();
    }

    public boolean refreshNeeded() {
      return this.softTtl < System.currentTimeMillis();
    }
  }

}
