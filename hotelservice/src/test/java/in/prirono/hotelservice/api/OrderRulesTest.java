/*
 * Checks Order's per-line price and tax arithmetic, and OrderGroup's totals, on lines built in
 * memory without a database or server. Every line comes from line(), so each one carries a 10
 * percent service charge, and each expected value is a worked figure.
 */
package in.prirono.hotelservice.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class OrderRulesTest {

	/**
	 * Builds a line with the given tax type, unit rate, quantity and tax percent; the service
	 * charge is always 10 percent.
	 */
	private static Order line(String taxType, float rate, float qty, float taxPer) {
		Order o = new Order();
		o.setPostaxtype(taxType);
		o.setSale_rate(rate);
		o.setItem_qty(qty);
		o.setTax_per(taxPer);
		o.setServicecharges(10f);
		return o;
	}

	@Test
	void inclusiveTakesTheTaxOutAndSplitsItIntoCtAndSt() {
		// 105 with 5% inside gives 105 / 1.05 = 100 per unit, or 5 tax per unit. Two units give 10
		// tax, split evenly into CT 5 and ST 5, and the service charge is 10% of the 200 net,
		// which is 20.
		Order o = line("Inclusive", 105f, 2f, 5f);
		assertEquals(100f, o.getSingleRate());
		assertEquals(100f, o.getLandingCostPrint());
		assertEquals(10f, o.getTaxamount());
		assertEquals(5f, o.getCTamount());
		assertEquals(5f, o.getSTamount());
		assertEquals(105f, o.getNet_salerate());
		assertEquals(20f, o.getServiceChargeAmt());
	}

	@Test
	void inclusiveDontShowTaxKeepsTheRateOnThePrint() {
		// 118 with 18% inside still gives 100 net, but this tax type keeps the full 118 as the
		// printed landing cost.
		Order o = line("Inclusive Don't Show Tax", 118f, 1f, 18f);
		assertEquals(100f, o.getSingleRate());
		assertEquals(118f, o.getLandingCostPrint());
		assertEquals(18f, o.getTaxamount());
	}

	@Test
	void exclusiveAddsTheTax() {
		// The tax is added on top: 100 becomes 118 per unit, with 36 tax on two units split 18 and
		// 18. The delta absorbs float rounding.
		Order o = line("Exclusive", 100f, 2f, 18f);
		assertEquals(100f, o.getSingleRate());
		assertEquals(36f, o.getTaxamount());
		assertEquals(18f, o.getCTamount(), 0.001f);
		assertEquals(18f, o.getSTamount(), 0.001f);
		assertEquals(118f, o.getNet_salerate());
	}

	@Test
	void rate14_5GoesWhollyToSt() {
		// At 14.5% the test expects no CT part at all: the whole 29, which is 14.5% of 200, goes
		// to ST.
		Order o = line("Exclusive", 100f, 2f, 14.5f);
		assertEquals(0f, o.getCTPer());
		assertEquals(14.5f, o.getSTPer());
		assertEquals(0f, o.getCTamount());
		assertEquals(29f, o.getSTamount(), 0.001f);
	}

	@Test
	void sTaxAndTobaccoLinesCarryNoGeneralTax() {
		// With an S tax percent set, the general 18% is expected to become zero. The 6% is taken
		// out of 106, giving 100 per unit and 12 S tax on two units.
		Order stax = line("Inclusive", 106f, 2f, 18f);
		stax.setSTaxPercent(6f);
		assertEquals(0f, stax.getTax_per());
		assertEquals(0f, stax.getTaxamount());
		assertEquals(100f, stax.getSingleRate());
		assertEquals(12f, stax.getSTaxAmt(), 0.001f);
		assertEquals(0f, stax.getTobaccoGSTAmt());

		// With tobacco GST set, CT and ST are zero, and 28% of the 50 rate gives 14.
		Order tobacco = line("Exclusive", 50f, 1f, 18f);
		tobacco.setTobaccoGST(28f);
		assertEquals(0f, tobacco.getCTamount());
		assertEquals(0f, tobacco.getSTamount());
		assertEquals(14f, tobacco.getTobaccoGSTAmt(), 0.001f);
		assertEquals(0f, tobacco.getSTaxAmt());
	}

	@Test
	void groupTotalAddsChargesAndTaxesOfEveryLine() {
		Order tobacco = line("Exclusive", 50f, 1f, 18f);
		tobacco.setTobaccoGST(28f);
		Order stax = line("Exclusive", 40f, 1f, 18f);
		stax.setSTaxPercent(6f);
		OrderGroup og = new OrderGroup();
		og.setOrders(List.of(line("Exclusive", 100f, 2f, 14.5f), tobacco, stax));
		og.setPostype("SavePrintSettlement");
		// 290 net, 29 service charge, 29 ST, 14 tobacco GST, 2.40 S tax
		assertEquals(364.4f, og.getTotal());
		// Only the 14.5% line carries ordinary tax, so the group's tax amount is that line's 29 of
		// ST.
		assertEquals(29f, og.getTaxAmount());
		assertEquals(14f, og.getTobaccoGSTAmt());
		assertEquals(2.4f, og.getServiceTaxAmount());
		// The quantities 2 + 1 + 1 add up to 4.
		assertEquals(4f, og.getNqty());
		// The bill status depends on the POS type: 0 for SavePrintSettlement and 1 for SavePrint.
		assertEquals(0, og.getBillStatus());
		og.setPostype("SavePrint");
		assertEquals(1, og.getBillStatus());
	}
}
