/*
 * Loads users and groups from two colon-delimited files in the server config directory into hash
 * tables keyed by lowercased id. It answers realm lookups, password checks and wildcard searches
 * from those tables. readIn runs at construction and on resync, but it reparses only when a file's
 * modification time has advanced. It stops reloading for good once any add, delete or setPassword
 * call sets mod. The group file is parsed before the user file so each user line can attach its
 * user to groups already loaded. saveOut writes both tables back, rebuilding each user's group
 * list from group membership.
 */
package com.meltatra.im.server;

import com.meltatra.im.net.UserSearchReply;
import com.meltatra.im.net.iIMGroup;
import com.meltatra.im.net.iIMPrincipal;
import com.meltatra.im.net.iIMUser;
import com.meltatra.im.util.SafeResourceBundle;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A simple passwordfile based realm that uses users.cfg for users and passwords and groups.cfg for groups
 * 
 * users.cfg format: (username:password:displayname:groups[\n] , multiple groups are delimited by ",")
 * 
 * groups.cfg format: (groupid:displayname[\n])
 * 
 */
public class PasswordFileRealm 
extends Realm { 

    /**
     * Both names are resolved against NMS.getConfigDir() in readIn and saveOut.
     */
    private static final String userFileName = "users.cfg";
    private static final String groupFileName = "groups.cfg";
    
    /**
     * Pairs the iIMUser handed to callers with the password kept only inside this realm; instances
     * are built by readIn and addUser.
     */
    class User {
        iIMUser u;
        String password;
    }
    
    /**
     * Keys are lowercased, so each lookup here lowercases the requested id first, which makes
     * group ids case-insensitive.
     */
    private Hashtable groupHT = new Hashtable(); // uid -> NMSGroup
    private Hashtable userHT = new Hashtable(); // name -> User
    SafeResourceBundle res = new SafeResourceBundle(
        "com.meltatra.im.server.NMSBundle");

    /**
     * Both stamps start at 0, and File.lastModified returns 0 for a missing file, so if neither
     * file exists readIn returns before opening anything and the tables stay empty.
     */
    long um; // modification time stamp of users file
    long gm; // modification time stamp of groups file
    
    /**
     * Set by addGroup, addUser, deleteGroup, deleteUser and setPassword; nothing in this class
     * sets it back to false.
     */
    private boolean mod = false; 
    
    
    /**
     * A malformed line throws RealmException, and a missing file that is older than the other's
     * stamp check can surface as FileNotFoundException.
     */
    public PasswordFileRealm() 
    throws RealmException, FileNotFoundException, IOException {
        readIn();
    }
    
  
    public void stop() {}
    
    /**
     * super.resync runs only after readIn succeeds; any failure is logged and swallowed, and
     * because readIn swaps tables only at its end, the previous users and groups stay in place.
     */
    public void resync() { 
        try {
            readIn();
            super.resync();
        } catch (Exception e) {
            Log.out.error("[password] Reload password files failed "+e);
        }
    }
    
    /**
     * Unknown groups throw with a message built from the resource bundle rather than returning
     * null.
     */
    public NMSGroup _getNMSGroup(iIMPrincipal principal, iIMGroup nlg) throws RealmException {
        NMSGroup g = (NMSGroup)groupHT.get(nlg.getName().toLowerCase());                
        if (g != null)
            return g;
        throw new RealmException(res.getString("group")+nlg.getName()+" "+res.getString("does_not_exist"));
    }
    
    /**
     * Order follows Hashtable enumeration, not file order.
     */
    public iIMGroup[] _getiIMGroups() {
        iIMGroup[] ret = new iIMGroup[groupHT.size()];
        Enumeration e = groupHT.elements();
        int i=0;
        while (e.hasMoreElements()) {
            NMSGroup g = (NMSGroup)e.nextElement();
            ret[i++] = g.getiIMGroup();
        }
        return ret;
    }

    /**
     * The search base has no effect; all groups are returned.
     */
    public iIMGroup[] _getiIMGroups(String searchBase) {
        return _getiIMGroups();
    }

    public iIMGroup _getiIMGroup(String dn, String domainName) {
        return null;
    }

    public iIMGroup _getiIMGroup(iIMPrincipal principal, String uid) throws RealmException {
        uid=uid.toLowerCase();
        NMSGroup nmsg = (NMSGroup)groupHT.get(uid);
        if (nmsg != null)
            return nmsg.getiIMGroup();
        throw new RealmException("[password] group not found:"+uid);
    }
    
    /**
     * Passes the principal's server as the search base, which the overload below ignores.
     */
    public iIMUser _getiIMUser(iIMPrincipal principal, String uid) throws RealmException {
        return _getiIMUser(principal.getServer(), uid);
    }

    public iIMUser _getiIMUser(String searchBase, String uid) throws RealmException {
    	uid = uid.toLowerCase();
    	User u = (User)userHT.get(uid);
        if (u != null)
            return u.u;
        throw new RealmException("[password] "+uid+" not found.");
    }
    
    /**
     * User names match case-insensitively but the password must match exactly; an unknown user
     * throws inside the try, is caught and logged, so callers get null both for an unknown user
     * and a wrong password.
     */
    public iIMUser _auth(String name,String possiblePass) 
    throws RealmException {
        try {
            User u = (User)userHT.get(name.toLowerCase());
            if (u == null)
                throw new RealmException("[password] "+name+" not found.");

            String realPass = u.password;
            if (realPass.equals(possiblePass)) {
                Log.out.debug("[password] authenticated "+name+" using password file");
                return u.u;
            } else 
                Log.out.info("[password] authentication failed for "+name);
            
        } catch (Exception e) {
            Log.out.error("[password] error while authentication "+name+" : "+e.toString());
        } 
        return null;
    }
    /**
     * With end null only the prefix is tested, otherwise prefix and suffix may overlap: start A
     * and end A both match the one-letter name A.
     */
    private boolean _isMatch(String comp,String start,String end) {
    	if(end==null) {
    		if(comp.startsWith(start)) 
    			return true;
    	} else {
    		if(comp.startsWith(start) && comp.endsWith(end)) 
    			return true;
    	}
    	return false;
    }
    /**
     * Both sides are uppercase, since _search uppercases the pattern, so matching ignores case;
     * byid picks the name instead of the display name.
     */
    private Vector _searchUsers(String start, String end,iIMUser[] allUsers, boolean byid) {
    	Vector foundUsers = new Vector();
        for(int i=0;i<allUsers.length;i++) {
        	if(!byid) {
        		String uppername = allUsers[i].getDisplayName().toUpperCase();
        		if(_isMatch(uppername,start,end)) {
        			foundUsers.add(allUsers[i]);
        		} 
        	} else {
        		String uppername = allUsers[i].getName().toUpperCase();
        		if(_isMatch(uppername,start,end)) {
        			foundUsers.add(allUsers[i]);
        		}
        	}
        }
    	return foundUsers;
    }
    private Vector _searchGroups(String start, String end,iIMGroup[] allGroups,boolean byid) {
    	Vector foundGroups = new Vector();
        for(int i=0;i<allGroups.length;i++) {
        	if(!byid) {
        		String uppername = allGroups[i].getDisplayName().toUpperCase();
        		if(_isMatch(uppername,start,end)) {
        			foundGroups.add(allGroups[i]);
        		}
        	} else {
        		String uppername = allGroups[i].getName().toUpperCase();
        		if(_isMatch(uppername,start,end)) {
        			foundGroups.add(allGroups[i]);
        		}	
        	}
        }
    	return foundGroups;
    	
    }
    /**
     * The principal and filter play no part in the result.
     */
    public UserSearchReply _search(iIMPrincipal principal,String pattern,boolean byid,String filter) {
    	// look for the * char in uid
    	return _search(pattern,byid);

    }

    public UserSearchReply _search(String base,String pattern,boolean byid,String filter) {
    	// look for the * char in uid
    	return _search(pattern,byid);
    	
    }
    /**
     * The filter argument is used as the pattern, base is ignored, and the search is always by id.
     */
    public UserSearchReply _search(String filter, String base) {
    	return _search(filter,true);
    }
    /**
     * Splits at the first star only: JO*N gives start JO and end N, JO* and * leave end null, and
     * A*B* gives end B* with the second star kept literal. Without a star the whole pattern is a
     * prefix, so JO matches JOHN. Matching users come first, then matching groups.
     */
    private UserSearchReply _search(String pattern,boolean byid) {
    	String search = pattern.toUpperCase();
    	int star=0;String start=null;String end=null;

    	star = search.indexOf("*");
    	if(star==-1) {
    		start = search;
    	} else {
    		if(star==0) {
    			start = "";
    		} else {
    			start = search.substring(0, star);
    		} 
    		if(star+1 < search.length()) 
    			end = search.substring(star+1);
    	}    	

    	Vector v = new Vector();
    	iIMUser[] allUsers = getUsers();
    	Vector newv = _searchUsers(start,end,allUsers,byid);
    	v.addAll(newv);
    	iIMGroup[] allGroups = _getiIMGroups();    	
    	newv = _searchGroups(start,end,allGroups,byid);
    	v.addAll(newv);
    	iIMPrincipal[] p = new iIMPrincipal[v.size()];
    	v.copyInto(p);
    	return new UserSearchReply(2, p);
    }

    private void readIn() 
    throws RealmException, FileNotFoundException, IOException {
        
        if (mod)
            return; // we dont reload since there is a chance we modified it
        
        // only reload if the files have changed
        File uf = new File(NMS.getConfigDir(),userFileName);
        File gf = new File(NMS.getConfigDir(),groupFileName);
        
        long newum = uf.lastModified();
        long newgm = gf.lastModified();
        // If either file's stamp has advanced, both files are reparsed.
        if ( (newum <= um) && (newgm <= gm))
            return;
        
        // parse into new tables; the realm takes them, and the time stamps, only when both files read
        Hashtable newGroupHT = new Hashtable();
        Hashtable newUserHT = new Hashtable();
        BufferedReader d = null;
        try {
            d = new BufferedReader( 
                new FileReader(gf));
            String line;
            while ((line = d.readLine()) != null) {
                line = line.trim();
                if (line.equals(""))
                    continue;
                // StringTokenizer drops empty tokens and anything after the display name is
                // ignored, so staff:Staff Members:x yields id staff and display name Staff
                // Members.
                StringTokenizer st = new StringTokenizer(line,":");
                if (!st.hasMoreTokens()) 
                    throw new RealmException(res.getString("bad_group_format_at")+line);
                String uid = st.nextToken();
                uid = uid.trim();
                // Any bad line aborts the whole reload with RealmException, leaving the old tables
                // untouched.
                int n = uid.indexOf('@');
                if(n != -1) 
                    throw new RealmException("@ is not allowed in group uid "+uid);

                if (!st.hasMoreTokens())
                    throw new RealmException(res.getString("bad_group_format_at1")+line);
                String displayname = st.nextToken();
                displayname = displayname.trim();
                iIMGroup g = new iIMGroup(uid,NMS.getName(),displayname);
                NMSGroup nmsg = new NMSGroup(g);
                // A later line with the same id, in any case, replaces the earlier group.
                newGroupHT.put(uid.toLowerCase(), nmsg);    
            }
            d.close();
        
        
        
            // Reusing d lets the finally block close whichever reader is open when an exception
            // occurs.
            d = new BufferedReader( 
                    new FileReader(uf));
            while ((line = d.readLine()) != null) {
                line = line.trim();
                if (line.equals(""))
                    continue;
            
                // indexOf keeps empty fields, unlike the tokenizer above: bob:pw:Bob Smith:staff,
                // admins gives user bob, password pw, display Bob Smith and groups staff, admins.
                // The first three fields cannot hold a colon, while the group field takes the rest
                // of the line.
                int lineIndex=0;
                int findIndex = line.indexOf(":",lineIndex);
                if (findIndex == -1) 
                    throw new RealmException(res.getString("bad_group_format_at2")+line);            
                String user = line.substring(lineIndex,findIndex);
                lineIndex = findIndex+1;
                user = user.trim();
                int n = user.indexOf('@');
                if(n != -1) 
                    throw new RealmException("@ is not allowed in user uid "+user);
            
                findIndex = line.indexOf(":",lineIndex);
                if (findIndex == -1) 
                    throw new RealmException(res.getString("bad_group_format_at3")+line);            
                String pass = line.substring(lineIndex,findIndex);
                lineIndex = findIndex+1;
                pass = pass.trim();
            
                findIndex = line.indexOf(":",lineIndex);
                if (findIndex == -1) 
                    throw new RealmException(res.getString("bad_group_format_at1")+line);            
                String displayname = line.substring(lineIndex,findIndex);
                lineIndex = findIndex+1;
                displayname = displayname.trim();
            
                String g = line.substring(lineIndex,line.length());
                g = g.trim();
            
                iIMUser nlu = new iIMUser(user,NMS.getName(),displayname,null);

                StringTokenizer gst = new StringTokenizer(g,","); // allow multiple groups separated by ,
                while (gst.hasMoreElements()) {
                    String groupid = gst.nextToken();
                    groupid = groupid.trim();
                    // Groups are looked up in the freshly parsed table, so an id missing from the
                    // group file is skipped without error.
                    NMSGroup ng = (NMSGroup) newGroupHT.get(groupid.toLowerCase());
                    if (ng != null)
                        ng.addMember(nlu);
                }
                User u = new User();
                u.u = nlu;
                u.password = pass;
                newUserHT.put(user.toLowerCase(), u);    
                Log.out.debug("Loaded user from password files: "+nlu.getUID());
                
            }
        } finally {
            if (d != null)
                d.close();
        }
        // Tables and stamps are replaced only after both files parsed completely.
        groupHT = newGroupHT;
        userHT = newUserHT;
        um = newum;
        gm = newgm;
    }
    
    /**
     * Overwrites both files from the in-memory tables in hashtable order; any exception is logged,
     * not thrown, and if the group file fails the user file is not written. mod and the stamps are
     * left as they are.
     */
    public void saveOut() {
        PrintWriter out = null;
        try {
            File f = new File(NMS.getConfigDir(),groupFileName);
            out = 
                new PrintWriter(new BufferedWriter(new FileWriter(f)));
            Enumeration e = groupHT.elements();
            while (e.hasMoreElements()) {
                NMSGroup g = (NMSGroup)e.nextElement();
                out.println(
                g.getiIMGroup().getName()+":"+g.getiIMGroup().getDisplayName()
                );
            }
            out.close();
        
            f = new File(NMS.getConfigDir(),userFileName);
            out = 
                new PrintWriter(new BufferedWriter(new FileWriter(f)));
            e = userHT.elements();
            while (e.hasMoreElements()) {
                User u = (User) e.nextElement();
                String pass = u.password;
                // An empty password is written as *, so reading the file back yields the
                // one-character password *.
                if (pass.equals(""))
                    pass = "*";
                String groupsString="";
                // The group list is fetched per user and every group is checked for membership;
                // names are joined with commas, matching how readIn splits them.
                NMSGroup[] g = getGroups();
                for (int i=0;i<g.length;i++) {
                    if (g[i].hasMember(u.u)) {
                        if (!groupsString.equals(""))
                            groupsString += ","; // multiple groups are separated by ,
                        groupsString += g[i].getiIMGroup().getName();
                    } 
                }                
                out.println(
                u.u.getName()+":"+pass+":"+u.u.getDisplayName()+":"+groupsString
                );                
            }
            out.close();        
            
        } catch (Exception e) {
            Log.out.error(res.getString("unable_to_save")+e.toString());
        } finally {
            if (out != null)
                out.close();
        }

    }
    
    /**
     * Any existing group with the same lowercased id is replaced, together with its members; the
     * change lives only in memory until saveOut.
     */
    public NMSGroup addGroup(String uid, String displayname) throws RealmException {
        mod = true;
        iIMGroup g = new iIMGroup(uid,NMS.getName(),displayname);
        NMSGroup nmsg = new NMSGroup(g);        
        groupHT.put(uid.toLowerCase(), nmsg);
        return nmsg;
    }
    
    
    /**
     * New users start with an empty password until setPassword is called.
     */
    public iIMUser addUser(String uid, String displayname) throws RealmException {
        mod = true;
        iIMUser nlu = new iIMUser(uid,NMS.getName(),displayname);
        User u = new User();
        u.u = nlu;
        u.password = "";
        userHT.put(uid.toLowerCase(), u);
        return nlu;
    }
    
    public void deleteGroup(String uid) throws RealmException {
        mod = true;
        groupHT.remove(uid.toLowerCase());
    }
    /**
     * The user is removed from each group before leaving the user table.
     */
    public void deleteUser(String uid) throws RealmException {
        mod = true;
        NMSGroup[] ga = getGroups();
        for (int i=0;i<ga.length;i++) {
            ga[i].removeMember(uid);
        }  
        userHT.remove(uid.toLowerCase());
    }
    
    /**
     * Each group is resolved through the inherited getGroup using its name.
     */
    public NMSGroup[] getGroups() throws RealmException {
        iIMGroup[] nlga = _getiIMGroups();        
        NMSGroup[] nmsga = new NMSGroup[nlga.length];
        for (int i=0;i<nlga.length;i++) 
            nmsga[i] = getGroup(null,nlga[i].getName());        
        return nmsga;
    }
    
    
    public iIMUser[] getUsers() {
        iIMUser[] ua = new iIMUser[userHT.size()];
        Enumeration e = userHT.elements();
        int i=0;
        while (e.hasMoreElements()) {
            User u = (User)e.nextElement();
            ua[i] = u.u;
            i++;
        }
        return ua;        
    }
    
    /**
     * mod is set even when the user is unknown and nothing changes.
     */
    public void setPassword(iIMUser nlu, String password) {
        mod = true;
        User u = (User) userHT.get(nlu.getName().toLowerCase());
        if (u != null)
            u.password = password;
    }
    
    /**
     * An unknown user and an empty password both return an empty string.
     */
    public String getPassword(iIMUser nlu) {
        User u = (User) userHT.get(nlu.getName().toLowerCase());
            if (u != null)
            return u.password;
        return "";
    }
    
    public String getSearchBase(iIMPrincipal u) throws RealmException {
    	return "";
    }
}
