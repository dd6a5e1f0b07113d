/*
 * Loads ApplicationResources.properties into a new Properties object on every call, preferring the
 * copy in the directory named by the hotel_config environment variable and falling back to the
 * classpath resource. An IOException while reading is printed, and whatever was loaded up to that
 * point is returned.
 */
package in.prirono.hotelservice.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class PropertyLoader {

  Properties properties;
  
  // initializing logger.
  protected Logger log = Log.getLog();
  
  public Properties getProperties() {            
    InputStream resourceAsStream;       
      try {        
        properties = new Properties();
        
        String configDir = "";
        resourceAsStream = this.getClass().getClassLoader().getResourceAsStream("ApplicationResources.properties");    
        Map<String, String> env = System.getenv();
        
        // prefer the file from the hotel_config directory, fall back to the classpath resource
        try
        {      
          configDir=env.get("hotel_config");
          // The classpath stream is closed only after the file opens; if opening fails,
          // resourceAsStream still holds it and it is loaded instead.
          InputStream classpathStream = resourceAsStream;
          resourceAsStream = new FileInputStream(configDir+File.separator +"ApplicationResources.properties");          
          if(classpathStream!=null) classpathStream.close();
        }
        catch(Exception e)
        {
          log.error("Env Variable"+configDir+" : ", e);
        }
        properties.load(resourceAsStream); 
        resourceAsStream.close();
        
      } catch (IOException e) {
        e.printStackTrace();
      }
    return properties;
}

}
