package com.sun.im.desktop.util;

import java.util.Hashtable;

/**
 * MNamingContext - Simple in-memory registry that binds names to objects.
 */
public class MNamingContext {

  public static final String NAME_APPCONTEXT = "mbean.appcontext";


  /**
   * Hashtable rejects null keys and values, so bind and lookup need non-null arguments.
   */
  public static Hashtable _props = new Hashtable();

  /**
   * lookup - Looks up the value of the specified key in this property list;
   *		otherwise, it returns null.
   *
   * @param key - the hashtable key.
   * @return the value in this property list with the specified key value.
   */
  public static Object lookup(String key) {
    return _props.get(key);
  }

  /**
   * bind -  Add key/value pair in the hash table.
   *
   * @param key   - the key to be stored.
   *
   * @param value - the value.
   */
  public static void bind( String key, Object value) {
     // Replaces any earlier binding for the key.
     _props.put(key,value);
  }

}
