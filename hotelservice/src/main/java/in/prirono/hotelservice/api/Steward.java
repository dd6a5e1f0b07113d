/*
 * Holds a company employee's record fields and has no logic; toString returns only emp_name, so a
 * Steward shown as text appears as its name, or null if the name is unset.
 */
package in.prirono.hotelservice.api;

public class Steward {
	private String id;
	private String companyrefid;
	private String emp_name;
	private String pswd;
	private String emp_code;
	
	public String toString(){
		return emp_name;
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

	public String getEmp_name() {
		return emp_name;
	}

	public void setEmp_name(String emp_name) {
		this.emp_name = emp_name;
	}

	public String getPswd() {
		return pswd;
	}

	public void setPswd(String pswd) {
		this.pswd = pswd;
	}

	public String getEmp_code() {
		return emp_code;
	}

	public void setEmp_code(String emp_code) {
		this.emp_code = emp_code;
	}
	
	
	
	
}
