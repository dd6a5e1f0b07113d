/*
 * Public-field record of a department with its company reference, name, active flag, and audit
 * users and time stamps.
 */
package in.prirono.hotelservice.api;

import java.sql.Timestamp;

public class Department {
public String id;
public  String companyrefid;
public  String deptname;
public  Integer active;
public  String created_by,modified_by;
public  Timestamp created_date,modified_date;



}
