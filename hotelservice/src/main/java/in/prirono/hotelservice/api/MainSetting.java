/*
 * Settings holder for printing and mobile ordering options, read through accessors for the private
 * fields and directly for the public Integer ones.
 */
package in.prirono.hotelservice.api;

public class MainSetting {
	/**
	 * The Boolean flags start false and the first two Integer options start at 0, so an unset
	 * value reads as off rather than null.
	 */
	private Boolean companynamebold=false;
	private Boolean print=false;
	private Boolean trialmode=false;
	private String printerName;
	private Integer mobileKotNoWise = 0;
	private Integer mobileStewardWiseTable = 0;
	/**
	 * These three public options have no initialiser and stay null until they are assigned.
	 */
	public Integer mobilePrintOptions ;
	public Integer mobileTableChange ;
	public Integer mobileTableSplit ;
	/**
	 * Unlike its three neighbours, this public option defaults to 0.
	 */
	public Integer GHCreditCustomer = 0;
	
	public Boolean getCompanynamebold() {
		return companynamebold;
	}
	public void setCompanynamebold(Boolean companynamebold) {
		this.companynamebold = companynamebold;
	}
	public Boolean getPrint() {
		return print;
	}
	public void setPrint(Boolean print) {
		this.print = print;
	}
	public Boolean getTrialmode() {
		return trialmode;
	}
	public void setTrialmode(Boolean trialmode) {
		this.trialmode = trialmode;
	}
	public String getPrinterName() {
		return printerName;
	}
	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}
	public Integer getMobileKotNoWise() {
		return mobileKotNoWise;
	}
	public void setMobileKotNoWise(Integer mobileKotNoWise) {
		this.mobileKotNoWise = mobileKotNoWise;
	}	
	public Integer getMobileStewardWiseTable() {
		return mobileStewardWiseTable;
	}
	public void setMobileStewardWiseTable(Integer mobileStewardWiseTable) {
		this.mobileStewardWiseTable = mobileStewardWiseTable;
	}
	
}
