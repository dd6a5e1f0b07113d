/*
 * Calls the catalogue, settings, feedback, display message, stock and device key jobs through the
 * running Controller and compares the replies with the seeded rows. job() turns a service name and
 * header pairs into one request. Some tests change ServiceDao's static fields by reflection and
 * put them back in finally blocks, because that static state is shared by every test in the run.
 */
package in.prirono.hotelservice.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import in.prirono.hotelservice.api.LoginUtil;
import in.prirono.hotelservice.api.Mastersetting;
import in.prirono.hotelservice.dao.ServiceDao;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The catalogue, settings, feedback and device key jobs, on the rows of seed.sql. */
class CatalogueTest extends ServiceTestBase {

	/**
	 * The headers come as name, value pairs, so an odd count throws ArrayIndexOutOfBoundsException
	 * on the last name; every value is sent as an HTTP header, never as a form field.
	 */
	private static String job(String service, String... headers) throws Exception {
		// Map.of is immutable, so its entry is copied into a HashMap before the pairs are added.
		Map<String, String> map = new java.util.HashMap<>(Map.of("ServiceName", service));
		for (int i = 0; i < headers.length; i += 2) {
			map.put(headers[i], headers[i + 1]);
		}
		return call(map);
	}

	@Test
	void testconnection() throws Exception {
		assertEquals("true", job("testconnection"));
		// a database that refuses the connection: false, and empty lists from the other jobs
		Field f = ServiceDao.class.getDeclaredField("password");
		f.setAccessible(true);
		Object password = f.get(null);
		f.set(null, "wrong");
		try {
			assertEquals("false", job("testconnection"));
			// With no connection, a list job is expected to answer an empty JSON array rather than
			// an error.
			assertEquals("[]", job("getdepartment"));
		} finally {
			// Restored in finally, so a failed assertion does not leave the wrong password for the
			// other tests that share the server.
			f.set(null, password);
		}
	}

	@Test
	void getallsalesmanListsActiveStewards() throws Exception {
		String res = job("getallsalesman");
		// The reply is passed as the assertion message, so a failure shows the whole JSON.
		assertTrue(res.contains("\"emp_name\":\"Ravi\"") && res.contains("\"emp_name\":\"Anil\""), res);
		// Two other seeded names must be absent from the list.
		assertTrue(!res.contains("Mona") && !res.contains("Old"), res);
	}

	@Test
	void gettablegroupSkipsAutoNumberedSavePrintAndAppliesColours() throws Exception {
		String res = job("gettablegroup", "CompanyRefId", "1");
		// The prefix pins group 1's field order and its three colours, so any change in field
		// order or colour fails here.
		assertTrue(res.startsWith("[{\"id\":\"1\",\"typename\":\"TABLE SERVICES\",\"printoptions\":\"SavePrintSettlement\",\"tableno\":\"Manual\","
				+ "\"tablecolor\":\"#FF0000\",\"kotcolor\":\"#12CC50\",\"settcolor\":\"#E8151F\""), res);
		// Groups 2 and 4 are listed and group 3 is left out.
		assertTrue(res.contains("\"id\":\"2\"") && res.contains("\"id\":\"4\"") && !res.contains("\"id\":\"3\""), res);
	}

	@Test
	void gettablegrouptabKeepsTableServices() throws Exception {
		String res = job("gettablegrouptab", "CompanyRefId", "1");
		// The tab variant keeps groups 1 and 4 and drops any group whose text contains PARCEL.
		assertTrue(res.contains("\"id\":\"1\"") && res.contains("\"id\":\"4\"") && !res.contains("PARCEL"), res);
	}

	@Test
	void trialReadsTheCompanyWithCCodeZero() throws Exception {
		// The whole reply is compared, so the field order and the boolean and number forms of
		// every field matter.
		assertEquals("{\"companynamebold\":true,\"print\":true,\"trialmode\":false,\"printerName\":\"BT-80\",\"mobileKotNoWise\":1,"
				+ "\"mobileStewardWiseTable\":0,\"mobilePrintOptions\":2,\"mobileTableChange\":1,\"mobileTableSplit\":1,\"GHCreditCustomer\":1}",
				job("trial", "imei", "356938035643809"));
	}

	@Test
	void getmainsettings() throws Exception {
		String res = job("getmainsettings", "CompanyRefId", "2");
		// Company 2's settings differ from those the trial job returns: trial mode is on and the
		// printer name differs.
		assertTrue(res.contains("\"trialmode\":true,\"printerName\":\"EPSON\""), res);
	}

	@Test
	void getcompanysettingsWithAndWithoutCompany() throws Exception {
		assertTrue(job("getcompanysettings", "CompanyRefId", "2").startsWith("{\"id\":\"2\",\"companyname\":\"Hill Top\",\"billType\":\"VAT\""));
		// Without a CompanyRefId header, the job answers with company 1.
		assertTrue(job("getcompanysettings").startsWith("{\"id\":\"1\",\"companyname\":\"Sea Breeze\""));
	}

	@Test
	void getdepartment() throws Exception {
		// An exact match: department ids are JSON strings, in id order.
		assertEquals("[{\"id\":\"1\",\"deptname\":\"Kitchen\"},{\"id\":\"2\",\"deptname\":\"Bar\"}]", job("getdepartment"));
	}

	@Test
	void gettablesAllAndAStewardsOwn() throws Exception {
		String all = job("gettables", "POSTypeRefid", "1");
		assertTrue(all.contains("\"tableno\":\"T1\",\"tablecolor\":\"#FF0000\",\"kotstatus\":") && all.contains("\"T2\"") && !all.contains("\"T3\""), all);
		String own = job("gettables", "POSTypeRefid", "1", "waiterrefid", "1");
		// With waiterrefid, only that steward's tables come back: T2 but not T1.
		assertTrue(own.contains("\"T2\"") && !own.contains("\"T1\""), own);
	}

	@Test
	void getcategoryByPosTypeBrandsOrAll() throws Exception {
		// seed.sql sets ItemmasterWithPosType to 1, which ServiceDao reads once when it loads
		assertEquals("[\"1\"]", ids(job("getcategory", "CompanyRefId", "1", "pOSTypeRefId", "1")));
		// The cached Mastersetting is changed in place, so the next call sees the new flag while
		// the database row still holds 1.
		Field f = ServiceDao.class.getDeclaredField("masterSetting");
		f.setAccessible(true);
		Mastersetting setting = (Mastersetting) f.get(null);
		setting.setItemmasterWithPosType(false);
		try {
			// With the flag off, categories of every POS type come back, category 2 first.
			assertEquals("[\"2\",\"1\"]", ids(job("getcategory", "CompanyRefId", "1", "pOSTypeRefId", "1")));
		} finally {
			// Set back to true, the seeded value, so later tests see the setting they expect.
			setting.setItemmasterWithPosType(true);
		}
	}

	private static String ids(String json) {
		// Replaces each JSON object whose first field is a numeric string id with that quoted id
		// alone, so [{"id":"2",...},{"id":"1",...}] becomes ["2","1"]. Objects whose id is not
		// first, or not digits, stay as they are, and a nested brace ends the match early.
		return json.replaceAll("\\{\"id\":(\"\\d+\")[^}]*}", "$1");
	}

	@Test
	void getitemsOfACategoryWithPosRates() throws Exception {
		String res = job("getitems", "POSTypeRefid", "1", "categoryid", "1");
		assertEquals("[\"10\",\"11\"]", ids(res));
		// salerate is a JSON decimal (210.0), while Uomd is a plain integer.
		assertTrue(res.contains("\"salerate\":210.0") && res.contains("\"Uomd\":3"), res);
	}

	@Test
	void getallitems() throws Exception {
		// This job takes the lower-case postypeid header, unlike the POSTypeRefid header of
		// getitems.
		assertEquals("[\"10\",\"11\",\"12\"]", ids(job("getallitems", "postypeid", "1")));
	}

	@Test
	void getitemAtItsPosTypesRate() throws Exception {
		// Item 10 costs 200 at POS type 2, against 210 at type 1 in the getitems test.
		String res = job("getitem", "info", "10", "postypeid", "2");
		assertTrue(res.contains("\"pname\":\"Paneer Tikka\"") && res.contains("\"salerate\":200.0"), res);
	}

	@Test
	void addkotdisplaymsgThenGetkotdisplaymsg() throws Exception {
		// Adding a message answers with an empty JSON string; the messages then come back in the
		// order they were added.
		assertEquals("\"\"", job("addkotdisplaymsg", "info", "2", "msg", "no ice"));
		job("addkotdisplaymsg", "info", "2", "msg", "extra lemon");
		assertEquals("[\"no ice\",\"extra lemon\"]", job("getkotdisplaymsg", "info", "2"));
	}

	@Test
	void getdisplaymessage() throws Exception {
		// Sent in capitals; the test expects the name to be accepted in that form and the reply to
		// be the plain text of the stored message.
		assertEquals("Happy hours 5-7", job("GETDISPLAYMESSAGE", "key", "welcome"));
	}

	@Test
	void stockcheck() throws Exception {
		// The reply is plain text, "1" or "0", depending on the item.
		assertEquals("1", job("stockcheck", "info", "10"));
		assertEquals("0", job("stockcheck", "info", "11"));
	}

	@Test
	void getallcustomerListsActiveOnes() throws Exception {
		// Here id is a JSON number, unlike the string ids in the other lists.
		assertEquals("[{\"id\":1,\"mobileno\":\"0000\",\"CustomerName\":\"CASH\"},{\"id\":2,\"mobileno\":\"98200\",\"CustomerName\":\"Kumar\"}]",
				job("getallcustomer"));
	}

	@Test
	void addfeedbackStoresTheOpenBillsNumberAndDate() throws Exception {
		// An open bill (BillFinish 0) on table T2 of POS type 4, whose date and number the
		// feedback should take.
		sql("insert into SaleMaster (SaleNo, SaleNoDisplay, SaleDate, TableNo, POSTypeRefid, BillFinish) values (7,'7','2026-12-17','T2',4,0)");
		assertEquals("1", job("addfeedback", "info", "{\"Name\":\"Asha\",\"Mobile\":\"98111\",\"tableno\":\"T2\",\"POSTypeRefid\":\"4\","
				+ "\"Ambience\":4,\"Promptness\":5,\"Courtesy\":4.5,\"Food\":5,\"Beverge\":3,\"Birthday\":\"1990-05-17\"}"));
		// Truncated JSON answers "0" instead of failing the request.
		assertEquals("0", job("addfeedback", "info", "{\"Name\":"));
		// Courtesy keeps its fraction of 4.5 and Birthday is stored as a date; the open bill's
		// date and number land in Modified_Date and Modified_By.
		assertEquals("4.5 1990-05-17 2026-12-17 7",
				value("select Courtesy||' '||CAST(Birthday AS DATE)||' '||Modified_Date||' '||Modified_By from Feedback where Name='Asha'"));
	}

	@Test
	void checkkeyBranches() throws Exception {
		String key = "{\"requestid\":\"dev-1\",\"mobile_key\":\"k1\"}";
		// no licence row: the code lets the device in
		assertEquals("{\"keyactive\":1}", job("checkkey", "info", key));
		try {
			// A licence row with a null key refuses the device.
			sql("insert into LicenceMaster values (1, null)");
			assertEquals("{\"keyactive\":0}", job("checkkey", "info", key));
			// The key column holds Base64 text, so the test encodes its values the same way before
			// storing them.
			sql("update LicenceMaster set KotMobileKey='" + java.util.Base64.getEncoder().encodeToString("KOT$0".getBytes()) + "'");
			assertEquals("{\"keyactive\":0}", job("checkkey", "info", key));
			// Two other devices are already registered and active; the device asking is still
			// refused.
			sql("update LicenceMaster set KotMobileKey='" + java.util.Base64.getEncoder().encodeToString("KOT$1".getBytes()) + "'",
					"insert into mobile_key values (1,'dev-a','ka',1),(1,'dev-b','kb',1)");
			assertEquals("{\"keyactive\":0}", job("checkkey", "info", key));
		} finally {
			// Both tables are emptied in finally, so the other tests start with no licence row.
			sql("delete from LicenceMaster", "delete from mobile_key");
		}
	}

	@Test
	void serviceDaoMainConnects() throws Exception {
		// ServiceDao.main writes to System.out, which console() captures.
		assertTrue(console(() -> ServiceDao.main()).contains("Its Working"));
	}

	@Test
	void loginUtilMainLogsTheSettings() throws Exception {
		// The log is deleted first, so the check sees only what this main writes.
		Files.deleteIfExists(LOG);
		LoginUtil.main(new String[0]);
		String log = Files.readString(LOG);
		assertTrue(log.contains("Service - Valid User...! mobile") && log.contains("Service - Valid User...! localhost"));
	}
}
