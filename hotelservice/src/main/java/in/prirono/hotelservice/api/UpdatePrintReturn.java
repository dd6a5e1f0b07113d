package in.prirono.hotelservice.api;

public class UpdatePrintReturn {
	/**
	 * Starts true: ServiceDao sets it false only once the work has completed.
	 */
	private Boolean isError = true;
	private Integer billNo;
	private String message;

	public void setIsError(Boolean isError) {
		this.isError = isError;
	}
	public void setBillNo(Integer billNo) {
		this.billNo = billNo;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
