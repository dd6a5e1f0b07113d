package in.prirono.hotelservice.api;

/**
 * Plain holder with public fields and no accessors.
 */
public class ServerConfig {
	public String serverip;						//Server Ip
	public String port;							//Port Number
	public String abqrfilepath;					//Absolute QR file path
	public String relqrfilepath;				//Relative QR file path
}
