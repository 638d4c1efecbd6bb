package palm.conduit;

/**
 * Thrown when a function is not available on a device with an
 * incompatible software version.
 */
public class SyncVersionException extends SyncException {

    /**
     * Constant when the requested feature is not supported
     * on the current device
     */
    public static final int METHOD_NOT_SUPPORTED  = 0x5000;

    /**
     * Version numbers of the software the failed call needs, given by the thrower.
     */
    int major;
    int minor;

    SyncVersionException(String msg, int majorVersion, int minorVersion){
        super(msg);
        major = majorVersion;
        minor = minorVersion;
    }

     /**
     * Returns the major version number of the software required
     * to access this feature.
     *
     * @return the major version
     */
    public int getMajorVersion(){
        return major;
    }

    /**
     * Returns the minor version number of the software required
     * to access this feature.
     *
     * @return the minor version
     */
    public int getMinorVersion(){
        return minor;
    }

    /**
     * Returns a string of information about this exception
     * (this overrides the getMessage() in SyncException).
     *
     * @return A string of information about this exception.
     *
     */
    public String getMessage(){
        // Builds a message like "Version 2.1 required. " followed by the base message.
        // superGetMessage is called to skip the SyncException override.
        return new StringBuffer("Version ").append(major).append(".").
                                append(minor).append(" required. ").
                                append(super.superGetMessage()).toString();
    }


}
