/*
 * Record pairing a numeric id with a KotMobileKey string.
 */
package in.prirono.hotelservice.api;

public class LicenceMaster {
public Integer Id;
public String KotMobileKey;
}
