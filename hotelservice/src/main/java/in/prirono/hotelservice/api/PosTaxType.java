/*
 * Lists the tax modes; each key is the text matched, ignoring case, against an Order's postaxtype.
 */
package in.prirono.hotelservice.api;

public enum PosTaxType {
	INCLUSIVE("Inclusive"),
	INCLUSIVEDONTSHOWVAT("Inclusive Don't Show Tax"),
	EXCLUSIVE("Exclusive");
	private String key;

	PosTaxType(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
