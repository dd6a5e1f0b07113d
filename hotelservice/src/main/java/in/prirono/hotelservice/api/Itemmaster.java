/*
 * Item master record holding product codes and names, category and department codes, tax and sale
 * figures, stock values, sort order and a colour reference. Every field is private and is reached
 * only through its getter and setter. Reflection through Class.getFields, which
 * MyResultMapper.mapRow uses, therefore sees none of these fields.
 */
package in.prirono.hotelservice.api;

public class Itemmaster {
private String id;
private String companyrefid;
private String prod_code;
private String pname;
private String printname;
private String colorRefId;
private String cat_code;
private String dept_code;
/**
 * Numeric fields use wrapper types, so each one is null until it is set, and unboxing a null value
 * throws NullPointerException.
 */
private Float vat;
private Float taxamt;
private Float salerate;
private Float stewaredcomm;
private Float STaxPercent;
private Float TobaccoGST;
private Integer nstock;
private Integer sorting;
private Integer stockneed;
private Integer Uomd;


public Float getSTaxPercent() {
	return STaxPercent;
}
/**
 * The parameter differs from the field only in the case of its first letter, so the bare
 * assignment reaches the field without this.
 */
public void setSTaxPercent(Float sTaxPercent) {
	STaxPercent = sTaxPercent;
}
public Float getTobaccoGST() {
	return TobaccoGST;
}
/**
 * The same case-only difference as setSTaxPercent applies, so TobaccoGST here is the field.
 */
public void setTobaccoGST(Float tobaccoGST) {
	TobaccoGST = tobaccoGST;
}
public String getId() {
	return id;
}
public void setId(String id) {
	this.id = id;
}
public String getCompanyrefid() {
	return companyrefid;
}
public void setCompanyrefid(String companyrefid) {
	this.companyrefid = companyrefid;
}
public String getProd_code() {
	return prod_code;
}
public void setProd_code(String prod_code) {
	this.prod_code = prod_code;
}
public String getPname() {
	return pname;
}
public void setPname(String pname) {
	this.pname = pname;
}
public String getPrintname() {
	return printname;
}
public void setPrintname(String printname) {
	this.printname = printname;
}
public Float getVat() {
	return vat;
}
public void setVat(Float vat) {
	this.vat = vat;
}
public Float getTaxamt() {
	return taxamt;
}
public void setTaxamt(Float taxamt) {
	this.taxamt = taxamt;
}
public Float getSalerate() {
	return salerate;
}
public void setSalerate(Float salerate) {
	this.salerate = salerate;
}
public Integer getSorting() {
	return sorting;
}
public void setSorting(Integer sorting) {
	this.sorting = sorting;
}
public String getColorRefId() {
	return colorRefId;
}
public void setColorRefId(String colorRefId) {
	this.colorRefId = colorRefId;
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
public String getCat_code() {
	return cat_code;
}
public void setCat_code(String cat_code) {
	this.cat_code = cat_code;
}
public String getDept_code() {
	return dept_code;
}
public void setDept_code(String dept_code) {
	this.dept_code = dept_code;
}
public Integer getUomd() {
	return Uomd;
}
public void setUomd(Integer uomd) {
	// Uomd is the field and the lowercase uomd is the parameter.
	Uomd = uomd;
}
public Integer getNstock() {
	return nstock;
}
public void setNstock(Integer nstock) {
	this.nstock = nstock;
}

}
