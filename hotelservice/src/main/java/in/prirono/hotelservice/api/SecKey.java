package in.prirono.hotelservice.api;

/**
 * A device's key. Fields are public so MyResultMapper can fill them from mobile_key rows.
 */
public class SecKey {
public String requestid;
public String mobile_key;
public Integer keyactive;
}
