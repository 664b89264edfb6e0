package com.sun.im.desktop;

import com.sun.im.desktop.util.MNamingContext;

/**
 * MessengerAppContext<br>
 *			This class supplies a set of methods to get information
 *      about the current client context.
 */
public class MessengerAppContext {


  /**
   * Shared by every instance. It stays null until getAppContext runs, and each instance method
   * forwards to whatever it holds at call time.
   */
  private static MessengerAppContext mbac;

  /**
   * getAppContext - get AppContext implementation
   *
   * @return app client context that can be used to retrieve information
   *           about the current client context.
   */
  public static MessengerAppContext getAppContext() {
    // Reads the registry again on every call, so a later bind takes effect here. Yields null if
    // nothing is bound, and throws ClassCastException if the bound object is not a
    // MessengerAppContext.
    mbac = (MessengerAppContext)MNamingContext.lookup(MNamingContext.NAME_APPCONTEXT);
    return mbac;
  }

  /**
   * getUserId -  Get a current user Id
   *
   * @return the current user-id in current context
   */
  public String getUserId() {
    // Forwards to the registered context. If getAppContext has not run first, this throws
    // NullPointerException.
    return mbac.getUserId();
  }

  /**
   * getProperty - get a particular property from desktop.
   * @param key property key to get desktop property from.
   *
   * @return the value with the given key in the desktop properties.
   */
  public String getProperty(String key) {
    return mbac.getProperty(key);
  }

  /**
   * getDisplayName - get the display name of the given user.
   *
   * @param usr the user name to look up.
   * @return the display name that the registered context gives for the user.
   */
  public String getDisplayName(String usr) {
    return mbac.getDisplayName(usr);
  }

  /**
   * showURL -  show specified URL
   *
   * @param urlStr		URL to show.
   * @param windowName	target windows name.
   *
   * @throws com.sun.im.desktop.MessengerException if any exception occured.
   */
  public void showURL(String urlStr, String windowName)
  throws  MessengerException {
    mbac.showURL(urlStr, windowName);
  }

  /**
   * setUserPreference -  put data into user preferences.
   * @param userId  The useId to use.
   * @param key  The key to use.
   * @param data  The actual "value" data.
   *
   * @throws MessengerException if any exception occured.
   */
  public void setUserPreference(String userId, String key, String data)
  throws MessengerException {
    // Follows the same delegation rule as getUserId, so getAppContext must have run first.
    mbac.setUserPreference(userId, key, data);
  }

  /**
   * getUserPreference -  Get the data from the preferences for this
   *				key and user.
   *
   * @param userId  The "key" userId to use.
   * @param key  The "key" key to use.
   * @param user  The user string.
   * @return     The actual "value" data.
   *
   * @throws MessengerException if any exception occured.
   */
  public String getUserPreference(String userId, String key, String user)
  throws MessengerException {
    return mbac.getUserPreference(userId, key, user);
  }

  /**
   * addMessageListener -  Add a message listener for the given user.
   *
   * @param user	user name to use.
   * @param mml		message listener to add.
   *
   * @throws MessengerException if add fail.
   */
  public void addMessageListener(String user, MessengerMessageListener mml) throws MessengerException{
    mbac.addMessageListener(user, mml);
  }

  /**
   * addMessageListener -  Add a message listener.
   *
   * @param mml		message listener to add.
   *
   * @throws MessengerException if add fail.
   */
  public void addMessageListener(MessengerMessageListener mml) throws MessengerException{
    mbac.addMessageListener(mml);
  }

  /**
   * displayAlert.
   *
   * @param title the title of the message box
   * @param message the message to display
   * @param iconType the icon type of the message box
   */
  public void displayAlert(String title, String message, String iconType) {
     mbac.displayAlert(title, message, iconType);
  }
}
