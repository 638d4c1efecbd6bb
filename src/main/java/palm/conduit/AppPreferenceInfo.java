package palm.conduit;

/**
 * An application preference of the handheld: its version and its bytes. The creator, preference
 * id, size and backedUp flag name the preference that was read or written.
 */
public class AppPreferenceInfo
{
  public short version;
  /**
   * getBytes returns this array itself, not a copy, so changes to it show here.
   */
  private byte[] bytes;

  public AppPreferenceInfo( int creator, short prefId, short version, short size, boolean backedUp, byte[] bytes )
  {
    this.version = version;
    this.bytes = bytes;
  }

  public byte[] getBytes() { return bytes; }
}
