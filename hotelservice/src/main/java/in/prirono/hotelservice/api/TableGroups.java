/*
 * Plain data holder for a table group's display, printing and charge settings, with no logic: each
 * getter returns its field and each setter overwrites it. No field has a default, so anything not
 * set reads as null.
 */
package in.prirono.hotelservice.api;

public class TableGroups {
	private String id;
	private String typename;
	private String printoptions;
	private String tableno;
	/**
	 * The three colour values are free strings; no format is checked here.
	 */
	private String tablecolor;
	private String kotcolor;
	private String settcolor;
	private String printtypename;
	private String servicechargesname;
	/**
	 * Both rates are Float objects that stay null until set, so a caller doing arithmetic on them
	 * must set or check them first.
	 */
	private Float servicestax;
	private Float servicescharges;
	/**
	 * covers is an Integer and is likewise null until set.
	 */
	private Integer covers;	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTypename() {
		return typename;
	}
	public void setTypename(String typename) {
		this.typename = typename;
	}
	public String getPrintoptions() {
		return printoptions;
	}
	public void setPrintoptions(String printoptions) {
		this.printoptions = printoptions;
	}
	public String getTableno() {
		return tableno;
	}
	public void setTableno(String tableno) {
		this.tableno = tableno;
	}
	public String getTablecolor() {
		return tablecolor;
	}
	public void setTablecolor(String tablecolor) {
		this.tablecolor = tablecolor;
	}
	public String getKotcolor() {
		return kotcolor;
	}
	public void setKotcolor(String kotcolor) {
		this.kotcolor = kotcolor;
	}
	public String getSettcolor() {
		return settcolor;
	}
	public void setSettcolor(String settcolor) {
		this.settcolor = settcolor;
	}
	public Float getServicestax() {
		return servicestax;
	}
	public void setServicestax(Float servicestax) {
		this.servicestax = servicestax;
	}
	public Float getServicescharges() {
		return servicescharges;
	}
	public void setServicescharges(Float servicescharges) {
		this.servicescharges = servicescharges;
	}
	public Integer getCovers() {
		return covers;
	}
	public void setCovers(Integer covers) {
		this.covers = covers;
	}
	public String getPrinttypename() {
		return printtypename;
	}
	public void setPrinttypename(String printtypename) {
		this.printtypename = printtypename;
	}
	public String getServicechargesname() {
		return servicechargesname;
	}
	public void setServicechargesname(String servicechargesname) {
		this.servicechargesname = servicechargesname;
	}
	
	
	
}
