/* Stand-in for the sync library, which cannot be had here: objects that print their contents. */
package com.sun.pdasync.SyncUtils;

/** An object that can write its contents out for debugging */
public interface ObjDump
{
  /** The contents on one line */
  public String dump();

  /** The contents on several lines */
  public String dumpFormatted();

  /** The contents on several lines, each indented by numTabs tabs */
  public String dumpFormatted( int numTabs );
}
