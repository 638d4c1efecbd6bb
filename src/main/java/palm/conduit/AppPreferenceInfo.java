package palm.conduit;

/**
 * An application preference of the handheld: the application's creator, the preference id, its
 * version and its bytes.
 */
public class AppPreferenceInfo
{
  private int creator;
  private short prefId;
  public short version;
  private short size;
  private boolean backedUp;
  private byte[] bytes;

  public AppPreferenceInfo( int creator, short prefId, short version, short size, boolean backedUp, byte[] bytes )
  {
    this.creator = creator;
    this.prefId = prefId;
    this.version = version;
    this.size = size;
    this.backedUp = backedUp;
    this.bytes = bytes;
  }

  public byte[] getBytes() { return bytes; }
}
