/*
 * Runs the KOT and bill jobs end to end: order groups are uploaded as JSON and read back with
 * tblorders, then moved, split, partly deleted or billed. Each result is checked both in the reply
 * and directly in the database tables. Each test uses table numbers of its own, so the tests can
 * share one seeded database in a single run. PANEER and COLA are open-ended line templates: the
 * caller appends the quantity, any extra fields and the closing brace.
 */
package in.prirono.hotelservice.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** The KOT and bill jobs, each on tables of its own, with the items of seed.sql. */
class OrderJobsTest extends ServiceTestBase {

	/**
	 * Item 10 at 210 with 5% inside gives 200 net and 10 tax per unit. The text stops at item_qty,
	 * so a call such as PANEER + "2}" completes it.
	 */
	private static final String PANEER = "{\"productrefid\":\"10\",\"pname\":\"Paneer Tikka\",\"postaxtype\":\"Inclusive\",\"sale_rate\":210,\"tax_per\":5,"
			+ "\"servicecharges\":10,\"stewaredcomm\":2.5,\"stockneed\":1,\"nstock\":0,\"item_qty\":";
	/**
	 * Item 12 at 59 with 18% inside gives 50 net and 9 tax per unit.
	 */
	private static final String COLA = "{\"productrefid\":\"12\",\"pname\":\"Cola\",\"postaxtype\":\"Inclusive\",\"sale_rate\":59,\"tax_per\":18,"
			+ "\"servicecharges\":10,\"stewaredcomm\":0,\"stockneed\":1,\"nstock\":0,\"item_qty\":";

	/**
	 * Builds a group for company 1, POS type 1 and steward 1, on the table with id n and name
	 * "Tn", with a 10 percent service charge. orders must already be comma-joined JSON objects
	 * without the brackets.
	 */
	private static String group(int table, String postype, String orders) {
		return "{\"companyrefid\":\"1\",\"postyperefid\":\"1\",\"tablenorefid\":\"" + table + "\",\"tableno\":\"T" + table + "\",\"stewardrefid\":\"1\","
				+ "\"imeino\":\"IMEI1\",\"postype\":\"" + postype + "\",\"kotstatus\":0,\"covers\":2,\"servicechargesper\":10,\"servicestax\":0,\"orders\":[" + orders + "]}";
	}

	/**
	 * Posts the group as the info form field; the reply carries isError, billNo and message.
	 */
	private static JsonObject upload(int table, String postype, String orders) throws Exception {
		return JsonParser.parseString(call(Map.of("ServiceName", "uploadorders"), Map.of("info", group(table, postype, orders)))).getAsJsonObject();
	}

	private static JsonArray lines(int table) throws Exception {
		// tblno is the table id, the same number group() puts in tablenorefid.
		return JsonParser.parseString(call(Map.of("ServiceName", "tblorders", "tblno", String.valueOf(table)))).getAsJsonArray();
	}

	/** The table's open lines as they are sent back to bill or delete, with their tax type and service charge. */
	private static JsonArray billable(int table) throws Exception {
		JsonArray lines = lines(table);
		for (int i = 0; i < lines.size(); i++) {
			// Both values match the ones PANEER and COLA carry at upload, so the lines are priced
			// as they were then.
			lines.get(i).getAsJsonObject().addProperty("postaxtype", "Inclusive");
			lines.get(i).getAsJsonObject().addProperty("servicecharges", 10);
		}
		return lines;
	}

	@Test
	void uploadordersStoresAKotWithItsNextNumber() throws Exception {
		String stockOut = "select sum(Qty) from StockOut where ProductRefId=10 and Stock_Type='MobileKot'";
		// sum() is SQL NULL when no row matches; value() then returns null, String.valueOf makes
		// it "null", and the replace turns that into 0.
		float before = Float.parseFloat(String.valueOf(value(stockOut)).replace("null", "0"));
		JsonObject first = upload(11, "SavePrintSettlement", PANEER + "2,\"kotmsg\":\"less spicy\"}");
		JsonObject second = upload(11, "SavePrintSettlement", COLA + "3}");
		assertEquals("false", first.get("isError").getAsString());
		// Two KOTs on the same table get consecutive numbers.
		assertEquals(first.get("billNo").getAsInt() + 1, second.get("billNo").getAsInt());
		String kot = value("select id from KOTMaster where Kot_No=" + first.get("billNo").getAsInt());
		// 2 x 210 with 5% inside: 400 net, 10% service charge 40, CT and ST 10 each
		assertEquals("460.0", value("select Kot_Amount from KOTMaster where id='" + kot + "'"));
		// Per line, the net unit rate is 200, Tax_Amount is 20 for the two units, and the kotmsg
		// is kept.
		assertEquals("200.0 20.0 less spicy", value("select WithoutTax_Rate||' '||Tax_Amount||' '||kotmsg from KOTDetails where KotMasterRefId='" + kot + "'"));
		// The upload books the KOT's 2 units out of stock for item 10.
		assertEquals(before + 2, Float.parseFloat(value(stockOut)));
	}

	@Test
	void uploadordersRefusesMoreThanTheStock() throws Exception {
		// Gives item 11 a stock of 1.
		sql("insert into StockIn (CompanyRefId,ProductRefId,Qty,Stock_Type) values (1,11,1,'PC')");
		String soup = "{\"productrefid\":\"11\",\"pname\":\"Veg Soup\",\"postaxtype\":\"Inclusive\",\"sale_rate\":105,\"tax_per\":5,"
				+ "\"servicecharges\":10,\"stockneed\":0,\"nstock\":1,\"item_qty\":2}";
		JsonObject res = upload(12, "SavePrintSettlement", soup);
		// Asking for 2 with 1 in stock fails, and the message names the item and the quantity
		// available.
		assertEquals("true", res.get("isError").getAsString());
		assertEquals("Available Qty for Veg Soup is 1", res.get("message").getAsString());
		// with 1.5 in stock, 1.8 is still too much
		sql("insert into StockIn (CompanyRefId,ProductRefId,Qty,Stock_Type) values (1,11,0.5,'PC')");
		// Fractional quantities are compared the same way: 1.8 is more than the 1.5 now in stock.
		assertEquals("true", upload(12, "SavePrintSettlement", soup.replace("\"item_qty\":2", "\"item_qty\":1.8")).get("isError").getAsString());
		// Neither refused upload left a KOT on table 12.
		assertEquals("0", value("select count(*) from KOTMaster where TableNoRefid=12"));
	}

	@Test
	void tblordersListsTheOpenLines() throws Exception {
		upload(13, "SavePrintSettlement", PANEER + "2}," + COLA + "1}");
		JsonArray lines = lines(13);
		// Lines come back in upload order, with item_qty as a number.
		assertEquals(2, lines.size());
		assertEquals("Paneer Tikka", lines.get(0).getAsJsonObject().get("pname").getAsString());
		assertEquals(1.0, lines.get(1).getAsJsonObject().get("item_qty").getAsDouble());
	}

	@Test
	void splittableMovesTheGivenLines() throws Exception {
		upload(14, "SavePrintSettlement", PANEER + "2}," + COLA + "3}");
		// sent back as tblorders gave it, kot_date included
		JsonObject cola = lines(14).get(1).getAsJsonObject();
		// fromid is the source table id, toid the target table as JSON with its id and name, and
		// orders the lines to move.
		call(Map.of("ServiceName", "splittable"), Map.of("fromid", "14", "toid", "{\"id\":\"15\",\"tableno\":\"T15\"}",
				"og", group(14, "Inclusive", ""), "orders", "[" + cola + "]"));
		assertEquals("Paneer Tikka", lines(14).get(0).getAsJsonObject().get("pname").getAsString());
		// Only the paneer is left on table 14.
		assertEquals(1, lines(14).size());
		JsonObject moved = lines(15).get(0).getAsJsonObject();
		assertEquals("Cola", moved.get("pname").getAsString());
		// The cola's whole quantity of 3 moved to table 15.
		assertEquals(3.0, moved.get("item_qty").getAsDouble());
	}

	@Test
	void changetableMovesAllOpenLines() throws Exception {
		upload(16, "SavePrintSettlement", PANEER + "2}");
		upload(16, "SavePrintSettlement", COLA + "3}");
		JsonArray moved = JsonParser.parseString(call(Map.of("ServiceName", "changetable", "fromid", "16",
				"toid", "{\"id\":\"17\",\"tableno\":\"T17\"}", "og", group(16, "Inclusive", "")))).getAsJsonArray();
		// The reply lists both moved lines.
		assertEquals(2, moved.size());
		assertEquals(0, lines(16).size());
		assertEquals(2, lines(17).size());
		// 460 for the paneer and 192 for the cola, now on one KOT of table 17
		assertEquals("652.0", value("select Kot_Amount from KOTMaster where TableNoRefid=17"));
		// a move that the database refuses, its lines held by another till, moves nothing and answers so
		try (Connection till = DriverManager.getConnection(DATABASE, "sa", "")) {
			// With auto-commit off, this update changes nothing but locks table 17's KOT lines
			// until the rollback.
			till.setAutoCommit(false);
			till.createStatement().executeUpdate("update KOTDetails set Item_qty=Item_qty where KotMasterRefId in (select Id from KOTMaster where TableNoRefid=17)");
			// While the lock is held, the test expects an empty array in reply.
			assertEquals("[]", call(Map.of("ServiceName", "changetable", "fromid", "17",
					"toid", "{\"id\":\"16\",\"tableno\":\"T16\"}", "og", group(17, "Inclusive", ""))));
			// The rollback releases the locks; the till changed no data.
			till.rollback();
		}
		// Both lines are still on table 17.
		assertEquals(2, lines(17).size());
	}

	@Test
	void kotdeleteLowersTheLineAndReturnsStock() throws Exception {
		upload(18, "SavePrintSettlement", PANEER + "3}");
		JsonObject line = lines(18).get(0).getAsJsonObject();
		// The tax type and a reason are added to the line as tblorders returned it; the reason is
		// expected in kotdetails_delete.
		line.addProperty("postaxtype", "Inclusive");
		line.addProperty("kotmsg", "guest left");
		// qty is how many units to take off the line, so 3 becomes 2.
		String res = call(Map.of("ServiceName", "kotdelete", "companyRefId", "1", "qty", "1", "order", line.toString()));
		assertTrue(res.startsWith("{\"isError\":false"), res);
		assertEquals(2.0, lines(18).get(0).getAsJsonObject().get("item_qty").getAsDouble());
		String id = line.get("id").getAsString();
		// The 2 remaining units are priced again: tax 20 and net 400.
		assertEquals("20.0 400.0", value("select Tax_Amount||' '||WithoutTax_Rate*Item_qty from KOTDetails where id='" + id + "'"));
		assertEquals("1.0 guest left", value("select Item_qty||' '||Reason from kotdetails_delete where KOTDetailsRefid='" + id + "'"));
		// The deleted unit returns to stock as a StockIn row created by Mobile.
		assertEquals("1.0", value("select Qty from StockIn where ProductRefId=10 and Created_By='Mobile'"));
		// more than is left, and no order at all, are refused
		assertTrue(call(Map.of("ServiceName", "kotdelete", "companyRefId", "1", "qty", "5", "order", line.toString())).startsWith("{\"isError\":true"));
		// The literal JSON null as the order gives this exact reply.
		assertEquals("{\"isError\":true,\"message\":\"Order was empty\"}", call(Map.of("ServiceName", "kotdelete", "companyRefId", "1", "qty", "1", "order", "null")));
		// While lines remain, KotStatus stays 0.
		assertEquals("0", value("select KotStatus from KOTMaster where TableNoRefid=18"));
		// Deleting the last 2 units empties the table.
		call(Map.of("ServiceName", "kotdelete", "companyRefId", "1", "qty", "2", "order", line.toString()));
		assertEquals(0, lines(18).size());
		// its last line gone, the KOT no longer holds the table
		assertEquals("2", value("select KotStatus from KOTMaster where TableNoRefid=18"));
	}

	@Test
	void kotdeleteKeepsTheBilledAndTheFractionalParts() throws Exception {
		// SavePrint with 5 paneer and 1.4 cola, so lines can be partly billed and partly deleted.
		upload(20, "SavePrint", PANEER + "5}," + COLA + "1.4}");
		JsonArray lines = billable(20);
		// deepCopy leaves the original lines unchanged for the kotdelete calls below.
		JsonObject two = lines.get(0).getAsJsonObject().deepCopy();
		two.addProperty("item_qty", 2);
		// Bills 2 of the 5 paneer, leaving 3 unbilled.
		assertTrue(call(Map.of("ServiceName", "updateprintoption"), Map.of("info", group(20, "SavePrint", two.toString()))).startsWith("{\"isError\":false"));
		// 3 of the paneer left unbilled, one deleted; 1 of the 1.4 cola deleted
		call(Map.of("ServiceName", "kotdelete", "companyRefId", "1", "qty", "1", "order", lines.get(0).toString()));
		call(Map.of("ServiceName", "kotdelete", "companyRefId", "1", "qty", "1", "order", lines.get(1).toString()));
		// 5 - 2 billed - 1 deleted = 2 left on the line.
		assertEquals(2.0, lines(20).get(0).getAsJsonObject().get("item_qty").getAsDouble());
		// 1.4 - 1 = 0.4, with a delta for float error.
		assertEquals(0.4, lines(20).get(1).getAsJsonObject().get("item_qty").getAsDouble(), 0.001);
		// a bill for more than the 0.4 left is refused
		JsonObject more = lines.get(1).getAsJsonObject().deepCopy();
		more.addProperty("item_qty", 0.8);
		// 0.8 is more than the 0.4 left, so the bill is refused.
		assertTrue(call(Map.of("ServiceName", "updateprintoption"), Map.of("info", group(20, "SavePrint", more.toString()))).startsWith("{\"isError\":true"));
	}

	@Test
	void updateprintoptionBillsTheTable() throws Exception {
		upload(19, "SavePrint", PANEER + "1}," + COLA + "3}");
		JsonArray lines = billable(19);
		// Drops the array's brackets so the lines fit inside group()'s own brackets.
		String og = group(19, "SavePrint", lines.toString().substring(1, lines.toString().length() - 1));
		JsonObject bill = JsonParser.parseString(call(Map.of("ServiceName", "updateprintoption"), Map.of("info", og, "option", "1"))).getAsJsonObject();
		assertEquals("false", bill.get("isError").getAsString());
		// billNo is the SaleNo of the new SaleMaster row.
		int no = bill.get("billNo").getAsInt();
		String sale = value("select Id from SaleMaster where SaleNo=" + no + " and TableNo='T19'");
		// 200 + 150 net, service charge 35, CT and ST 5 + 13.5 each
		assertEquals("422.0 385.0 18.5 18.5 35.0", value("select netamount||' '||GrossamtNew+POSServiceChargesAmount||' '||CTAmount||' '||STAmount||' '||POSServiceChargesAmount from SaleMaster where Id=" + sale));
		// One SaleDetails row per billed line.
		assertEquals("2", value("select count(*) from SaleDetails where SaleMasterRefId=" + sale));
		// The payment row carries the full 422.
		assertEquals("422.0", value("select Amount from SaleAmountDetails where SaleMasterRefId=" + sale));
		// 1 paneer and 3 cola are booked out against the sale.
		assertEquals("4.0", value("select sum(Qty) from StockOut where saleid=" + sale));
		// Billing clears the table's open lines.
		assertEquals(0, lines(19).size());
		// billing the same lines again is refused
		assertTrue(call(Map.of("ServiceName", "updateprintoption"), Map.of("info", og)).startsWith("{\"isError\":true"));
	}

	@Test
	void directPrintUploadIsBilledAtOnce() throws Exception {
		// a line that changetable moved, under a KOT whose key is a UUID
		sql("insert into KOTDetails (Id, KotMasterRefId, kot_printstatus) values ('7f3e0c1a-moved', '1b4e28ba-2fa1-11d2-883f-0016d3cca427', 1)");
		// Table 0 with DirectPrint: each upload is expected to be billed at once, with its own
		// bill number.
		JsonObject first = upload(0, "DirectPrint", PANEER + "2}");
		JsonObject second = upload(0, "DirectPrint", COLA + "1}");
		assertEquals("false", first.get("isError").getAsString());
		assertEquals(first.get("billNo").getAsInt() + 1, second.get("billNo").getAsInt());
		// The sale's TableNo holds the KOT number, and the KOT row has no table id.
		String kotNo = value("select TableNo from SaleMaster where SaleNo=" + first.get("billNo").getAsInt());
		assertEquals(kotNo, value("select Kot_No from KOTMaster where TableNo='" + kotNo + "' and TableNoRefid is null"));
		// 2 paneer come to 400 net + 40 service charge + 20 tax = 460, as in the first upload
		// test.
		assertEquals("460.0", value("select netamount from SaleMaster where SaleNo=" + first.get("billNo").getAsInt()));
	}
}
