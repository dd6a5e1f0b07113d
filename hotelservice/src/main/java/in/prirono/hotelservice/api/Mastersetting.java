/*
 * Holds one flag, itemmasterWithPosType, which defaults to false and is exposed through a getter
 * and setter.
 */
package in.prirono.hotelservice.api;

public class Mastersetting {
	private Boolean itemmasterWithPosType=false;
	
	public Boolean getItemmasterWithPosType() {
		return itemmasterWithPosType;
	}
	public void setItemmasterWithPosType(Boolean itemmasterWithPosType) {
		this.itemmasterWithPosType = itemmasterWithPosType;
	}			
}
