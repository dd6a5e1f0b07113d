/*
 * Holds the header data for one order's line items and totals them by looping over orders on each
 * call. Line amounts come from Order; most sums are rounded half-up to 2 places and the CT and ST
 * sums to 3, while the service-charge, service-tax and quantity sums are left unrounded. orders
 * must be set before any total is requested, and postype before getBillStatus.
 */
package in.prirono.hotelservice.api;

import java.math.BigDecimal;
import java.util.List;

public class OrderGroup {
	private String companyrefid;
	private String postyperefid;
	private String tablenorefid;
	private String stewardrefid;
	private String imeino;
	private String tableno;
	private String postype;
	private String CustomerRefId;
	private String Saletype;
	
	public String getSaletype() {
		return Saletype;
	}

	public void setSaletype(String saletype) {
		Saletype = saletype;
	}

	public String getCustomerRefId() {
		return CustomerRefId;
	}

	public void setCustomerRefId(String customerRefId) {
		CustomerRefId = customerRefId;
	}

	private Float servicechargesper;
	private Float servicestax;
	private Float ServiceTaxAmount = 0f;
	private Float TobaccoGSTAmt = 0f;
	private Integer kotstatus;
	private Integer covers;
	private List<Order> orders;
	/**
	 * Static, so one value is shared by every OrderGroup; the instance setter at the bottom writes
	 * that shared value.
	 */
	public static String postax;
	

	public Integer getBillStatus(){
		// Only a postype of SavePrintSettlement, in any case, yields 0; every other value yields
		// 1, and a null postype throws.
		if (postype.equalsIgnoreCase("SavePrintSettlement")){
			return 0;
		}else{
			return 1;	
		}
		
	}

	public String getCompanyrefid() {
		return companyrefid;
	}

	/**
	 * Sums the per-item STaxPercent amounts; not the same figure as getServiceTaxAmt, which uses
	 * each item's servicetax percentage.
	 */
	public Float getServiceTaxAmount(){	
		Float tmp = 0f;
		for(Order o: orders){
			tmp += o.getSTaxAmt();
		}
		return new BigDecimal(tmp).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
	}


	public void setServiceTaxAmount(Float serviceTaxAmount) {
		ServiceTaxAmount = serviceTaxAmount;
	}
	
	public Float getTobaccoGSTAmt(){
		Float tmp = 0f;
		for(Order o: orders){
			tmp += o.getTobaccoGSTAmt();
		}
		return new BigDecimal(tmp).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
	}

	public void setTobaccoGSTAmt(Float tobaccoGSTAmt) {
		TobaccoGSTAmt = tobaccoGSTAmt;
	}

	public void setCompanyrefid(String companyrefid) {
		this.companyrefid = companyrefid;
	}

	public String getPostyperefid() {
		return postyperefid;
	}

	public void setPostyperefid(String postyperefid) {
		this.postyperefid = postyperefid;
	}

	public String getTablenorefid() {
		return tablenorefid;
	}

	public void setTablenorefid(String tablenorefid) {
		this.tablenorefid = tablenorefid;
	}

	public String getStewardrefid() {
		return stewardrefid;
	}

	public void setStewardrefid(String stewardrefid) {
		this.stewardrefid = stewardrefid;
	}

	public String getImeino() {
		return imeino;
	}

	public void setImeino(String imeino) {
		this.imeino = imeino;
	}

	public String getTableno() {
		return tableno;
	}

	public void setTableno(String tableno) {
		this.tableno = tableno;
	}

	public Integer getKotstatus() {
		return kotstatus;
	}

	public void setKotstatus(Integer kotstatus) {
		this.kotstatus = kotstatus;
	}

	public List<Order> getOrders() {
		return orders;
	}

	public void setOrders(List<Order> orders) {
		this.orders = orders;
	}

	public Float getServicechargesper() {
		return servicechargesper;
	}

	public void setServicechargesper(Float servicecharges) {
		this.servicechargesper = servicecharges;
	}

	public Float getServicestax() {
		return servicestax;
	}

	public void setServicestax(Float servicestax) {
		this.servicestax = servicestax;
	}

	/**
	 * Left unrounded and not included in getTotal.
	 */
	public Float getServiceTaxAmt() {
		Float tmp = 0f;
		for(Order o: orders){
			tmp += o.getServiceTaxAmt();
		}
		return tmp;
	}

	public Float getServiceChargesAmt() {
		Float tmp = 0f;
		for(Order o: orders){
			tmp += o.getServiceChargeAmt();
			
		}
		return tmp;
	}

	public Float getGrossAmount() {
		Float tmp = 0f;
		for(Order o: orders){
			tmp += o.getGrossamtPrint();
			
		}
		// Built from the printed landing cost, so under Inclusive Don't Show Tax it can differ
		// from getGrossAmountNew, which is the figure getTotal uses.
		return new BigDecimal(tmp).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();		
	}
	
	public Float getGrossAmountNew() {
		Float tmp = 0f;
		for(Order o: orders){
			tmp += o.getGrossamt();
			
		}
		return new BigDecimal(tmp).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();		
	}

	public Float getTaxAmount() {
		Float tmp = 0f;
		for(Order o: orders){
			tmp += o.getTaxamount();
			
		}
		return new BigDecimal(tmp).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();		
	}

	public Float getCTAmount() {
		Float tmp = 0f;
		for(Order o: orders){
			tmp += o.getCTamount();
			
		}
		// Rounded to 3 places, not 2; getTotal rounds again after adding it in.
		return new BigDecimal(tmp).setScale(3,BigDecimal.ROUND_HALF_UP).floatValue();		
	}
	
	public Float getSTAmount() {
		Float tmp = 0f;
		for(Order o: orders){
			tmp += o.getSTamount();
			
		}
		return new BigDecimal(tmp).setScale(3,BigDecimal.ROUND_HALF_UP).floatValue();		
	}
	
	public Float getTotal() {
		// Adds tax-free gross, service charges, CT, ST, STax and tobacco amounts, then rounds to 2
		// places; e.g. one inclusive item at 118 with tax_per 18, qty 1 and servicecharges 0 gives
		// 100 + 9 + 9 = 118.00.
		return new BigDecimal(getGrossAmountNew() + getServiceChargesAmt() + getSTAmount() + getCTAmount() + getServiceTaxAmount() + getTobaccoGSTAmt()).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();

	}
	 
	 
	public Float getNqty() {
		Float tmp = 0f;
		for(Order o: orders){
			// A null item_qty on any item throws when it is unboxed.
			tmp += o.getItem_qty();			
		}
		return tmp;
	}
	
	public String getPostype() {
		return postype;
	}

	public void setPostype(String postype) {
		this.postype = postype;
	}

	

	public Integer getCovers() {
		return covers;
	}

	public void setCovers(Integer covers) {
		this.covers = covers;
	}
	
	

	public static String getPostax() {
		return postax;
	}

	public void setPostax(String postax) {
		OrderGroup.postax = postax;
	}
}
