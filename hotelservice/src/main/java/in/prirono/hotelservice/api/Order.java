/*
 * Models one line item of a sale and works out its money figures on each call from a few stored
 * inputs: sale_rate, item_qty, the tax mode string postaxtype and the percentage fields. Most
 * computed getters start from getSingleRate, which strips tax out of sale_rate in an inclusive
 * mode, then multiply by a percentage and item_qty. A non-zero STaxPercent, else TobaccoGST,
 * replaces the ordinary tax_per, so getTaxamount, getSingleTaxamount, getCTamount and getSTamount
 * then come out as zero. postaxtype, sale_rate, item_qty and any percentage an amount uses must be
 * set first, since they are unboxed in arithmetic.
 */
package in.prirono.hotelservice.api;

import java.math.BigDecimal;
import java.sql.Timestamp;

public class Order {
	private String id;
	private String productrefid;
	private String pname;
	private String postaxtype;
	private String kotmsg;
	private Float sale_rate;
	/**
	 * Defaults to zero, so getAmount works for items sold without a discount.
	 */
	private Float disc_per = 0f;
	private Float disc_amount = 0f;
	private Float tax_per;
	private Float servicecharges;
	private Float servicetax = 0f;
	private Float stewaredcomm;
	private Float Tax_Amount;
	private Float item_qty;
	private Float net_salerate;
	/**
	 * TobaccoGST and STaxPercent default to zero, which leaves the ordinary tax_per in force until
	 * one of them is set.
	 */
	private Float TobaccoGST = 0f;
	private Float TobaccoGSTAmt;
	private Float STaxPercent = 0f;
	private Float STaxAmt;
	private Integer stockneed;
	private Integer kot_no;
	private Integer nstock;
	private Boolean status = false;
	private Timestamp kot_date;
	private Boolean servicetaxastax_per=true;
	
	
	
	public Float getTax_Amount() {
		return Tax_Amount;
	}

	public void setTax_Amount(Float tax_Amount) {
		Tax_Amount = tax_Amount;
	}

	public Float getTobaccoGST() {
		return TobaccoGST;
	}

	public void setTobaccoGST(Float tobaccoGST) {
		TobaccoGST = tobaccoGST;
	}

	public Float getTobaccoGSTAmt() {
		// Computed on each call from the tax-free unit rate; e.g. rate 100, TobaccoGST 28 and
		// quantity 2 give 100 * 0.28 * 2 = 56.
		return getSingleRate() * (getTobaccoGST()/100f)* item_qty;
	}

	public void setTobaccoGSTAmt(Float tobaccoGSTAmt) {
		TobaccoGSTAmt = tobaccoGSTAmt;
	}

	public Float getSTaxPercent() {
		return STaxPercent;
	}

	public void setSTaxPercent(Float sTaxPercent) {
		STaxPercent = sTaxPercent;
	}

	public Float getSTaxAmt() {
		return getSingleRate() * (getSTaxPercent()/100f)* item_qty;
	}

	public void setSTaxAmt(Float sTaxAmt) {
		STaxAmt = sTaxAmt;
	}

	public String getProductrefid() {
		return productrefid;
	}

	public void setProductrefid(String productrefid) {
		this.productrefid = productrefid;
	}

	public Float getItem_qty() {
		return item_qty;
	}

	public void setItem_qty(Float item_qty) {
		this.item_qty = item_qty;
	}

	public Float getSale_rate() {
		return sale_rate;
	}

	public void setSale_rate(Float sale_rate) {
		this.sale_rate = sale_rate;
	}

	public Float getDisc_per() {
		return disc_per;
	}

	public void setDisc_per(Float disc_per) {
		this.disc_per = disc_per;
	}

	public Float getDisc_amount() {
		return disc_amount;
	}

	public void setDisc_amount(Float disc_amount) {
		this.disc_amount = disc_amount;
	}

	public Float getTax_per() {
		// STaxPercent is checked before TobaccoGST, and either one zeroes the ordinary rate; with
		// both zero, tax_per is returned as stored, even when it is null.
		if(STaxPercent != null && STaxPercent != 0f){
			return 0f;
			}
		if(TobaccoGST != null && TobaccoGST != 0f){
			return 0f;
			}
		return tax_per;
	}

	public void setTax_per(Float tax_per) {
		this.tax_per = tax_per;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname; 
	}

	public Float getAmount() {
		// Uses the raw sale_rate, so in inclusive modes the discount applies to the tax-inclusive
		// price; e.g. rate 200, disc_per 10, qty 3 give 200 * 0.9 * 3 = 540.
		Float amount = (sale_rate * (1 - (disc_per/100f))) * item_qty;
		return amount;
	}
	
	public Float getGrossamt() {
		Float amount = (getSingleRate() ) * item_qty;
		return amount;
	}
	
	/**
	 * Differs from getGrossamt only under Inclusive Don't Show Tax, because of the landing cost
	 * below.
	 */
	public Float getGrossamtPrint() {
		Float amount = (getLandingCostPrint() ) * item_qty;
		return amount;
	}

	/**
	 * Unlike getSingleRate, only the plain Inclusive mode strips tax here, so under Inclusive
	 * Don't Show Tax the printed rate stays tax-inclusive.
	 */
	public float getLandingCostPrint() {
		if(getPostaxtype().equalsIgnoreCase(PosTaxType.INCLUSIVE.getKey())){
 			if(STaxPercent != null && STaxPercent != 0f){
				return new BigDecimal(sale_rate/(1+(getSTaxPercent()/100f))).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
			}
	 		if(TobaccoGST != null && TobaccoGST != 0f){
				return new BigDecimal(sale_rate/(1+(getTobaccoGST()/100f))).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
			}
			return new BigDecimal(sale_rate/(1+(getTax_per()/100f))).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();   	
	 	}else{
			return sale_rate;
		}
    }
	
	public Float getSingleRate() {
		// Either inclusive mode divides the rate by (1 + p/100) for the first non-zero of
		// STaxPercent, TobaccoGST and tax_per, rounding half-up to 2 places; e.g. 118 with tax_per
		// 18 gives 100.00. Any other mode string returns sale_rate unchanged.
		if(getPostaxtype().equalsIgnoreCase(PosTaxType.INCLUSIVE.getKey()) ||  getPostaxtype().equalsIgnoreCase(PosTaxType.INCLUSIVEDONTSHOWVAT.getKey())){
 			if(STaxPercent != null && STaxPercent != 0f){
				return new BigDecimal(sale_rate/(1+(getSTaxPercent()/100f))).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
			}
	 		if(TobaccoGST != null && TobaccoGST != 0f){
				return new BigDecimal(sale_rate/(1+(getTobaccoGST()/100f))).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
			}
			return new BigDecimal(sale_rate/(1+(getTax_per()/100f))).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();   	
	 	}else{
			return sale_rate;
		}
    }
	
	/**
	 * Same as getSingleRate but keeps 3 places, e.g. 100 at 18% gives 84.746 instead of 84.75.
	 */
	public Float getSingleRate3digit() {
		if(getPostaxtype().equalsIgnoreCase(PosTaxType.INCLUSIVE.getKey()) ||  getPostaxtype().equalsIgnoreCase(PosTaxType.INCLUSIVEDONTSHOWVAT.getKey())){
 			if(STaxPercent != null && STaxPercent != 0f){
				return new BigDecimal(sale_rate/(1+(getSTaxPercent()/100f))).setScale(3,BigDecimal.ROUND_HALF_UP).floatValue();
			}
	 		if(TobaccoGST != null && TobaccoGST != 0f){
				return new BigDecimal(sale_rate/(1+(getTobaccoGST()/100f))).setScale(3,BigDecimal.ROUND_HALF_UP).floatValue();
			}
			return new BigDecimal(sale_rate/(1+(getTax_per()/100f))).setScale(3,BigDecimal.ROUND_HALF_UP).floatValue();   	
	 	}else{
			return sale_rate;
		}
    }
	public Float getNet_salerate() {
		if(getPostaxtype().equalsIgnoreCase(PosTaxType.INCLUSIVE.getKey()) || getPostaxtype().equalsIgnoreCase(PosTaxType.INCLUSIVEDONTSHOWVAT.getKey())){
			 return new BigDecimal(sale_rate).floatValue();   	
	 	}else{
	 		// Exclusive mode gives the unit price with tax added, e.g. rate 100, tax_per 5, qty 2
	 		// give (200 + 10) / 2 = 105.00. An item_qty of zero makes the quotient non-finite, and
	 		// the BigDecimal constructor then throws NumberFormatException.
	 		return new BigDecimal(((sale_rate * item_qty)+getTaxamount())/item_qty).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
		}
    }

	public void setNet_salerate(Float net_salerate) {
		this.net_salerate = net_salerate;
	}

	public Float getSingleTaxamount() {
		if(STaxPercent != null && STaxPercent != 0f){
		return 0f;
		}
		if(TobaccoGST != null && TobaccoGST != 0f){
			return 0f;
		}
		Float taxamt = (getSingleRate() ) * (getTax_per()/100f);
	    return taxamt;
	}

    public Float getServiceChargeAmt() {
		// Service charge is a percentage of the tax-free gross, so an inclusive 118 item at 18%
		// with servicecharges 10 adds 10, not 11.8.
		Float serviceChargeAmt = getGrossamt()*(getServicecharges()/100f);
		return serviceChargeAmt;
	}
	
	
	public Float getServiceTaxAmt() {
		Float serviceTaxAmt =getGrossamt() *(getServicetax()/100f);
		return serviceTaxAmt;
	}


	public Float getTaxamount() {
		if(STaxPercent != null && STaxPercent != 0f){
			return 0f;
			}
		if(TobaccoGST != null && TobaccoGST != 0f){
			return 0f;
			}
		
		// Example: inclusive rate 118, tax_per 18, qty 2 give 100.00 * 0.18 * 2 = 36.
		Float taxamt = (getSingleRate() ) * (getTax_per()/100f)* item_qty;
		return taxamt;
	}
	
	public Float getCTamount() {
		Float CTamt = (getSingleRate() ) * (getCTPer()/100f)* item_qty;
		return CTamt;
	}
	public Float getCTPer(){
		// The Float is widened to double; 14.5 is exact in binary, so a stored 14.5 matches, and
		// its whole rate goes to ST with CT at zero.
		if(getTax_per() == 14.5){
			return 0f;
		}
		// Any other rate is split evenly, e.g. 18 gives 9 to CT and 9 to ST.
		return getTax_per()/2f;
	}
	
	public Float getSTamount() {
		Float STamt = (getSingleRate() ) * (getSTPer()/100f)* item_qty;
		return STamt;
	}
	public Float getSTPer(){
		if(getTax_per() == 14.5){
			return getTax_per();
		}
		return getTax_per()/2f;
	}

	public Boolean getStatus() {
		return status;
	}

	public void setStatus(Boolean status) {
		this.status = status;
	}

	public void setTaxamount(Float TaxAmt) {
		this.Tax_Amount = TaxAmt;
		
	}

	public Float getServicecharges() {
		return servicecharges;
	}

	public void setServicecharges(Float servicecharges) {
		this.servicecharges = servicecharges;
	}

	public Float getServicetax() {
		return servicetax;
	}

	public void setServicetax(Float servicetax) {
		this.servicetax = servicetax;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPostaxtype() {
		return postaxtype;
	}

	public void setPostaxtype(String postaxtype) {
		this.postaxtype = postaxtype;
	}

	public Timestamp getKot_date() {
		return kot_date;
	}

	public void setKot_date(Timestamp kot_date) {
		this.kot_date = kot_date;
	}

	public Float getStewaredcomm() {
		return stewaredcomm;
	}

	public void setStewaredcomm(Float stewaredcomm) {
		this.stewaredcomm = stewaredcomm;
	}

	public Integer getStockneed() {
		return stockneed;
	}

	public void setStockneed(Integer stockneed) {
		this.stockneed = stockneed;
	}

	public String getKotmsg() {
		return kotmsg;
	}

	public void setKotmsg(String kotmsg) {
		this.kotmsg = kotmsg;
	}

	public Integer getKot_no() {
		return kot_no;
	}

	public void setKot_no(Integer kot_no) {
		this.kot_no = kot_no;
	}

	public Integer getNstock() {
		return nstock;
	}

	public void setNstock(Integer nstock) {
		this.nstock = nstock;
	}
	
	
}
