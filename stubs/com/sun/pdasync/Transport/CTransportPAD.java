/*
 * Stand-in for the sync library's transport, which cannot be had here: the stand-in handheld is
 * always in its cradle, whatever the port.
 */
package com.sun.pdasync.Transport;

import java.io.File;

/** The connection to the handheld */
public class CTransportPAD
{
  public int m_padState;
  /** The connected handheld, read when the connection is established */
  public Handheld handheld;

  public CTransportPAD( boolean unused )
  {
  }

  /** 0: the port is ready, whatever its name */
  public long MakePlatformSerialPort( String port )
  {
    return 0;
  }

  /** 0: a handheld is there */
  public long PollConnection()
  {
    return 0;
  }

  /** Reads the handheld from the file named by the system property "handheld"; 0 on success */
  public long EstablishConnection()
  {
    try
    {
      handheld = Handheld.read( new File( System.getProperty( "handheld", "handheld.dat" ) ) );
      return 0;
    }
    catch ( Exception e )
    {
      System.out.println( e );
      return 1;
    }
  }
}
