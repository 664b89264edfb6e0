/*
 * Keeps roster items in a LinkedHashMap keyed by jid, so each jid appears once and items keep the
 * order of their first insertion. The stream constructor parses XML and feeds each item element
 * through updateRoster. toString writes the same query form back, so a roster that is written and
 * read again returns with the same items and order.
 */
package com.sun.im.xmpp;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A roster: items keyed by jid, in the XML form of a jabber:iq:roster query.
 */
public class RosterDocument {

    private final Map<String, RosterItem> items = new LinkedHashMap<String, RosterItem>();

    public RosterDocument() {
    }

    /** Reads a roster written by toString(). */
    public RosterDocument(InputStream in) throws Exception {
        // getElementsByTagName finds item elements at any depth of the parsed document.
        NodeList nl = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
            .getElementsByTagName("item");
        for (int i = 0; i < nl.getLength(); i++) {
            Element e = (Element) nl.item(i);
            NodeList groups = e.getElementsByTagName("group");
            // A missing name attribute becomes null rather than an empty string, only the first
            // group child is kept, and a later item with a jid already seen replaces the earlier
            // one.
            updateRoster(new RosterItem(e.getAttribute("jid"),
                e.hasAttribute("name") ? e.getAttribute("name") : null,
                groups.getLength() > 0 ? groups.item(0).getTextContent() : null));
        }
    }

    /** Adds the item, or replaces the one with the same jid. */
    public void updateRoster(RosterItem item) {
        // Replacing a key in a LinkedHashMap leaves the entry in its original position.
        items.put(item.getJID(), item);
    }

    public void removeItem(String jid) {
        items.remove(jid);
    }

    public int size() {
        return items.size();
    }

    public Collection<RosterItem> getItems() {
        // A copy, so callers may change the list without changing the roster.
        return new ArrayList<RosterItem>(items.values());
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("<query xmlns=\"jabber:iq:roster\">\n");
        for (RosterItem item : items.values()) {
            sb.append("  <item jid=\"").append(escape(item.getJID())).append('"');
            if (item.getName() != null)
                sb.append(" name=\"").append(escape(item.getName())).append('"');
            // With no group the item closes itself, as in <item jid="a@x" name="A"/>; with a group
            // it holds exactly one group element.
            if (item.getGroup() == null)
                sb.append("/>\n");
            else
                sb.append("><group>").append(escape(item.getGroup())).append("</group></item>\n");
        }
        return sb.append("</query>\n").toString();
    }

    private static String escape(String s) {
        // The & is replaced first so that the ampersands of the entities added after it are not
        // escaped a second time.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
