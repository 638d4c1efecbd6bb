/* Stand-in for the sync library, which cannot be had here: its small helpers. */
package com.sun.pdasync.SyncUtils;

/** Helpers for dumps and for dates, which the library keeps in milliseconds since 1970 */
public class SyncUtils
{
  /** numTabs tab characters */
  public static String makeTabsString( int numTabs )
  {
    StringBuffer tabs = new StringBuffer();
    for ( int i = 0; i < numTabs; i++ ) tabs.append( '\t' );
    return tabs.toString();
  }

  public static long secondToMillisec( int seconds )
  {
    return seconds * 1000L;
  }

  public static int millisecToSecond( long millis )
  {
    return (int)( millis / 1000 );
  }
}
