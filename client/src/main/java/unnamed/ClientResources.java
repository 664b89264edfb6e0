/*
 * Holds the shared bundle that the client's windows read their labels and messages from.
 */
package unnamed;

import com.meltatra.im.util.SafeResourceBundle;

public class ClientResources {

    public static final SafeResourceBundle bundle =
        new SafeResourceBundle("com.meltatra.im.client.swing.communicator.communicator");
}
