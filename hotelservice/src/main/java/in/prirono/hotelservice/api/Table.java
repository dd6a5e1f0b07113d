/*
 * Holds a table's id, number, colour, KOT status and sort order. Only id and tableno have getters;
 * CatalogueTest expects tableno, tablecolor and kotstatus to appear in that order in the JSON.
 */
package in.prirono.hotelservice.api;

public class Table {
	private String id;
	private String tableno;
	private String tablecolor;
	private Integer kotstatus;
	private Integer sorting;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTableno() {
		return tableno;
	}
	public void setTableno(String tableno) {
		this.tableno = tableno;
	}
	public void setTablecolor(String tablecolor) {
		this.tablecolor = tablecolor;
	}
	public void setKotstatus(Integer kotstatus) {
		this.kotstatus = kotstatus;
	}
	public void setSorting(Integer sorting) {
		this.sorting = sorting;
	}
}
