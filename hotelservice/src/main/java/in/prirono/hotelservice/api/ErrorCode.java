/*
 * The only error code; ApplicationExceptionTest expects it to start exception messages.
 */
package in.prirono.hotelservice.api;

public enum ErrorCode {
	EC_UNKNOWN
}
