/*
 * Checks that an ApplicationException's message puts the error code first, followed by the detail
 * text in square brackets.
 */
package in.prirono.hotelservice.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ApplicationExceptionTest {

	@Test
	void messageCarriesTheErrorInfo() {
		assertEquals("EC_UNKNOWN [table 4 is closed]", new ApplicationException("table 4 is closed").getMessage());
	}
}
