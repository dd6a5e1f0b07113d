/*
 * Construction gets the file logger from Log and loads properties through PropertyLoader.
 * validateUserCredentials then logs each property value on its own line behind a fixed prefix, and
 * main runs it once with empty arguments.
 */
package in.prirono.hotelservice.api;

import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

public class LoginUtil {
	
	protected Properties properties = null;
	protected Logger log;
	
	public LoginUtil () {
		log =  Log.getLog();
		PropertyLoader loader = new PropertyLoader();
		properties  = loader.getProperties();
		
	}
	
	public void validateUserCredentials (String asmRegCde, String pwerPlnCde){		
		String logMessage = "Service - Valid User...! ";
		// stringPropertyNames also includes keys from any default Properties, and its iteration
		// order is unspecified.
		Set<String> keys=properties.stringPropertyNames();
		for(String key:keys)
		{
			String value = properties.getProperty(key);
			log.info(logMessage + value);
			
		}
	}
	
	public static void main(String[] args) {
		LoginUtil test = new LoginUtil();
		test.validateUserCredentials("", "");
	}
}
