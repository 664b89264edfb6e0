/*
 * Keeps each user's room and topic subscriptions as two XMPP roster documents loaded and saved
 * through UserSettings. Adding or removing a subscription loads the matching roster, or a new
 * empty one if none is stored. It then changes the item keyed by the destination's full name and
 * saves the roster straight back. The subscribed-room and subscribed-topic queries turn roster
 * JIDs into live room or topic objects, skipping ids that no longer resolve. migrate moves older
 * topic.sub. properties into the news roster and stamps a version.
 */
package com.meltatra.im.server;

import com.meltatra.im.net.Destination;
import com.meltatra.im.net.Room;
import com.meltatra.im.net.Topic;
import com.meltatra.im.net.iIMPrincipal;
import com.meltatra.im.net.iIMUser;
import com.sun.im.xmpp.RosterDocument;
import com.sun.im.xmpp.RosterItem;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;

public final class RosterManager {
  // uid -> RosterDocument
  private static Hashtable _uid2roster = new Hashtable();
  private static Hashtable _uid2croster = new Hashtable();
  private static Hashtable _uid2nroster = new Hashtable();
  
  private static UserSettings us = UserSettings.get();
  private static Settings settings = Settings.getSettings();
  
  private static final String ID_TOPIC_DESCRIPTOR = "topic.sub.";
  private static final String ID_VERSION = "version";
  
  /**
   * Destinations that are neither Room nor Topic are ignored.
   */
  protected static void removeSubscription(Destination d,iIMUser u) 
  throws Exception {
    if (d instanceof Room) {
      RosterDocument roster = getConferenceRoster(u);
      roster.removeItem(d.getFQName());
      us.saveConferenceRoster(u,roster);
    } else if (d instanceof Topic) {
      RosterDocument roster = getNewsRoster(u);
      roster.removeItem(d.getFQName());
      us.saveNewsRoster(u,roster);
    }
  }
  
  /**
   * Existence is checked against settings before either roster is touched.
   */
  protected static void addSubscription(Destination d,iIMUser u) throws Exception {
    if (!settings.exists(d)) {
      throw new Exception("[RosterManager] not found "+d.getUID());
    }

    if (d instanceof Room) {
      RosterDocument roster = getConferenceRoster(u);
      RosterItem item = new RosterItem(d.getFQName(),d.getName(),null);
      roster.updateRoster(item);
      us.saveConferenceRoster(u,roster);
    } else if (d instanceof Topic) {
      RosterDocument roster = getNewsRoster(u);
      RosterItem item = new RosterItem(d.getFQName(),d.getName(),null);
      roster.updateRoster(item);
      us.saveNewsRoster(u,roster);
    }
  }
  
  
  // ---------- roster manager----------
  
  private static RosterDocument getRoster(iIMUser u) throws Exception {
    RosterDocument roster = null;
    // The lock on the user object covers only loading the roster, not the later change and save.
    synchronized (u) {
      roster = us.getRoster(u);
      if (roster == null)
        roster = new RosterDocument();
    }
    return roster;
  }
  
  
  private static RosterDocument getConferenceRoster(iIMUser u) throws Exception {
    RosterDocument roster = null;
    synchronized (u) {
      roster = us.getConferenceRoster(u);
      if (roster == null)
        roster = new RosterDocument();
    }
    return roster;
  }
  
  private static RosterDocument getNewsRoster(iIMUser u) throws Exception {
    RosterDocument roster = null;
    synchronized (u) {
      roster = us.getNewsRoster(u);
      if (roster == null)
        roster = new RosterDocument();
    }
    return roster;
  }
  
  private static synchronized void releaseRoster(String uid) {
    _uid2roster.remove(uid);
  }

  /**
   * Returns null instead of an empty array when there are no subscriptions, none resolve to a
   * stored room, or any exception occurs, so callers must check for null.
   */
  protected static Room[] getSubscribedRooms(iIMUser u) {
    try {
      LinkedList l = new LinkedList();
      RosterDocument roster = getConferenceRoster(u);
      _uid2croster.remove(u.getUID());
      
      if (roster == null) 
        return null;
      if (roster.size() == 0) 
        return null;
      for (Iterator i = roster.getItems().iterator(); i.hasNext();) {
        RosterItem ri = (RosterItem)i.next();
        // Subscriptions whose JID has no RoomStorage are left out of the result.
        RoomStorage rs = RoomStorage.get(ri.getJID());
        if (rs != null)
          l.add(rs.getRoom());
      }
      
      if (l.size() == 0) 
        return null;
      Room[] ra = new Room[l.size()];
      int n=0;
      for (Iterator i = l.iterator(); i.hasNext();)
        ra[n++] = (Room)i.next();
      return ra;
    } catch (Exception e) {
      Log.out.printStackTrace(e);
      Log.out.error("[RosterManager] failed to get rooms: "+e.toString());
      return null;
    }
  }
  
  /**
   * Same null rules as getSubscribedRooms, resolving JIDs through Storage.
   */
  protected static Topic[] getSubscribedTopics(iIMUser u) {
    try {
      LinkedList l = new LinkedList();
      RosterDocument roster = getNewsRoster(u);
      if (roster == null) return null;
      if (roster.size() == 0) return null;
      for (Iterator i = roster.getItems().iterator(); i.hasNext();) {
        RosterItem ri = (RosterItem)i.next();
        Storage ts = Storage.get(ri.getJID());
        if (ts != null)
          l.add(ts.getTopic());
      }
      
      if (l.size() == 0) return null;
      Topic[] ta = new Topic[l.size()];
      int n=0;
      for (Iterator i = l.iterator(); i.hasNext();)
        ta[n++] = (Topic)i.next();
      return ta;
    } catch (Exception e) {
      Log.out.printStackTrace(e);
      Log.out.error("[RosterManager] failed to get topics: "+e.toString());
      return null;
    }
  }
  

  /**
   * Migrate from old properties to xmpp roster.
   * 
   */
  public static final Properties migrate(iIMUser u, Properties props) {
	  // Runs only when props exist and lack the version key; the keys are enumerated from a clone
	  // so removing them from props does not disturb the loop. For topic.sub.1 set to news/a, an
	  // item with id and name news/a is added, the key removed and version set to 1.1. On failure
	  // props come back without a version, so the next call migrates again.
	  if ( (props != null) && (props.getProperty(ID_VERSION) == null) ) {
	  	  Properties p = (Properties)props.clone();
		  try {
			  RosterDocument roster = getNewsRoster(u);
			  
			  // save topics
			  Enumeration e = p.keys();
			  while(e.hasMoreElements()) {
				  String key = (String)e.nextElement();
				  if (key.startsWith(ID_TOPIC_DESCRIPTOR)) {
					  String id = p.getProperty(key);
					  roster.updateRoster( new RosterItem(id,id,null) );
					  props.remove(key);
				  }
			  }
			  us.saveNewsRoster(u,roster);
			  
			  props.put(ID_VERSION,"1.1");
			  return props;
		  } catch(Exception e) {
			  Log.out.error("[RosterManager] failed to properties for "+u.getUID()+
					  " - "+e.toString());
			  Log.out.printStackTrace(e);
		  }
		  return props;
	  } 
	  // already migrated or no properties
	  return props;
  }
  
}
