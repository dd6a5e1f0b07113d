/*
 * Holds a menu category's id, name, colour, VAT rate and sort order, set through setters only;
 * with no getters, these private fields can be read from outside only by reflection, as JSON
 * libraries such as Gson do.
 */
package in.prirono.hotelservice.api;

public class Category {
	private String id;
	private String cat_name;
	private String color;
	private Float cat_vat;
	private Integer sorting;

	public void setId(String id) {
		this.id = id;
	}
	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public void setCat_vat(Float cat_vat) {
		this.cat_vat = cat_vat;
	}
	public void setSorting(Integer sorting) {
		this.sorting = sorting;
	}
}
