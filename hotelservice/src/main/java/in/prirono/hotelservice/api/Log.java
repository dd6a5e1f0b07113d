/*
 * Builds the log4j logger for Log.class, which writes through a pattern layout to a fixed file
 * under C:\MobilePOS.
 */
package in.prirono.hotelservice.api;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class Log{

//Get Logger log
public static Logger getLog(){
 //clear appenders if any
 Log.clearAppenders();
 // Old appenders are removed before the new FileAppender is added, so repeated calls leave one
 // file appender instead of stacking them.
 Logger logger = Logger.getLogger(Log.class);

 String logPattern = "%d{DATE} | %C{1} | %M | %m %n";
 
 PatternLayout layout = new PatternLayout(logPattern);

 FileAppender logFile = null;
 try{
	 String homePath = "C:\\MobilePOS";
     logFile = new FileAppender(layout, homePath+"\\log.log");
  }catch(Exception excpt){
	  excpt.printStackTrace();
  }
  logger.addAppender(logFile);
  return logger;
 }

 //to clear the appender
 private static void clearAppenders() {
 Logger logger = Logger.getLogger(Log.class);
 logger.removeAllAppenders();
 // With additivity off, messages are not also passed to parent loggers such as the root logger.
 logger.setAdditivity(false);
 }
 }
