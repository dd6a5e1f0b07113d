/*
 * Holds a company's id, name, bill type, address, city, pincode, tax numbers, two footer texts,
 * phone and POS tax setting, all as strings set through setters only. CatalogueTest checks the
 * start of the JSON text (id, then companyname, then billType), so reordering these fields can
 * break it.
 */
package in.prirono.hotelservice.api;

public class CompanySettings {
	private String id;
	private String companyname;
	private String billType;
	private String address1;
	private String address2;
	private String city;
	private String pincode;
	private String Tin_No;
	private String cst_no;
	private String footerMsg1;
	private String footerMsg2;
	private String phone;
	private String postax;

	public void setId(String id) {
		this.id = id;
	}
	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}
	public void setBillType(String billType) {
		this.billType = billType;
	}
	public void setAddress1(String address1) {
		this.address1 = address1;
	}
	public void setAddress2(String address2) {
		this.address2 = address2;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setPincode(String pincode) {
		this.pincode = pincode;
	}
	public void setTin_No(String tin_No) {
		// The field's name starts with a capital letter, so the lower-case parameter does not
		// shadow it and no this qualifier is needed.
		Tin_No = tin_No;
	}
	public void setCst_no(String cst_no) {
		this.cst_no = cst_no;
	}
	public void setFooterMsg1(String footerMsg1) {
		this.footerMsg1 = footerMsg1;
	}
	public void setFooterMsg2(String footerMsg2) {
		this.footerMsg2 = footerMsg2;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setPostax(String postax) {
		this.postax = postax;
	}
}
