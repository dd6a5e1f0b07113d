/*
 * Public-field record of one guest feedback entry: name and contact details, suggestion, table and
 * POS type reference, five Float ratings, birthday, and audit users and time stamps.
 */
package in.prirono.hotelservice.api;

import java.sql.Timestamp;

public class Feedback {
	
	    public  String Id; 
	    public String Name;
	    public String Mobile;
	    public String Email;
	    public String Suggestion;
	    public String Created_By;
	    public String Modified_By;
	    public String tableno;
	    public String POSTypeRefid;
	    public Float Ambience;
	    public Float Promptness;
	    public Float Courtesy;
	    public Float Food;
	    public Float Beverge;
	    public Timestamp Created_Date;
	    public Timestamp Modified_Date ;
	    public Timestamp Birthday ;
	
}
