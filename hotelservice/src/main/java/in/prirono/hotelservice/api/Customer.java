/*
 * Plain record of a customer's account link, address, contact numbers, name and active flag, all
 * held in public fields.
 */
package in.prirono.hotelservice.api;

public class Customer {
public Long id; 
public Long accountRefid;
public String accountName;
public String address1;
public String address2;
public String city;
public String pincode;
public String phone;
public String mobileno;
public String CustomerName;
public Long activestatus;

}
