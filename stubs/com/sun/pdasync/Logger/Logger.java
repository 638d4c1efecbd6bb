/* Stand-in for the sync library, which cannot be had here: the log of the sync. */
package com.sun.pdasync.Logger;

/** Writes log entries to the standard output */
public class Logger
{
  public static void doLogging( String entry, boolean newLine )
  {
    if ( newLine ) System.out.println( entry ); else System.out.print( entry );
  }
}
