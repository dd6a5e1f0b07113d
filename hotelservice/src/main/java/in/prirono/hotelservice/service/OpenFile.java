/*
 * Finds this machine's network addresses and the servlet container's HTTP/1.1 connector endpoints.
 * getServer supplies the local IPv4 address that Controller puts into QR codes. getEndPoints asks
 * the platform MBean server for Connector objects and pairs each one with every address of the
 * local host name. getports joins those endpoints into one string, and main prints them one per
 * line. getFilePath builds the webapps directory path from the catalina.base system property.
 */
package in.prirono.hotelservice.service;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.Query;
import javax.management.ReflectionException;

public class OpenFile {
	public static void main(String[] args)
			throws  MalformedObjectNameException, AttributeNotFoundException, InstanceNotFoundException, NullPointerException, UnknownHostException, MBeanException, ReflectionException {
		
		OpenFile op = new OpenFile();
		List<String> endPoints = op.getEndPoints();

		for (String s : endPoints) {
			System.out.println(s);
		}
		
	}

	public static String getFilePath() {
		// When catalina.base is not set, getProperty returns null and the path begins with the
		// text "null".
		return System.getProperty("catalina.base") + File.separator + "webapps";
	}
	
	
	public String getServer() {
		String address = null;
		try {
			// On UnknownHostException the trace is printed and null is returned, which reaches
			// Controller's QR content as "null".
			address = Inet4Address.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		
		return address;
	}
	
	 String getHostAddress() throws UnknownHostException
	 {
		  String address = Inet4Address.getLocalHost().getHostAddress();
			return address;
	 }
 
	 
	 String getports() {
			OpenFile op = new OpenFile();
			StringBuffer sb = new StringBuffer();
			try {
				
				List<String> endPoints = op.getEndPoints();

				for (String s : endPoints) {
					sb.append(s);
				}

			} catch (
					MalformedObjectNameException|AttributeNotFoundException|InstanceNotFoundException|
					NullPointerException|
					UnknownHostException|MBeanException|ReflectionException e) {
				e.printStackTrace();
			}
		return sb.toString();
	}


	// Builds scheme://host:port for every HTTP/1.1 connector on every local address.
	List<String> getEndPoints() throws
			MalformedObjectNameException, NullPointerException, UnknownHostException, AttributeNotFoundException,
			InstanceNotFoundException, MBeanException, ReflectionException {
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();

		// The pattern matches Connector MBeans in any domain, and the query keeps only those whose
		// protocol attribute equals "HTTP/1.1", so connectors reporting other protocols are left
		// out.
		Set<ObjectName> objs = mbs.queryNames(new ObjectName("*:type=Connector,*"),
				Query.match(Query.attr("protocol"), Query.value("HTTP/1.1")));
		String hostname = InetAddress.getLocalHost().getHostName();
		InetAddress[] addresses = Inet4Address.getAllByName(hostname);
		ArrayList<String> endPoints = new ArrayList<String>();
		for (Iterator<ObjectName> i = objs.iterator(); i.hasNext();) {
			ObjectName obj = i.next();
			String scheme = mbs.getAttribute(obj, "scheme").toString();

			// The port comes from the object name's key property, while the scheme is read as an
			// MBean attribute.
			String port = obj.getKeyProperty("port");

			// Every connector is paired with every address, so two connectors and two addresses
			// give four entries.
			for (InetAddress addr : addresses) {
				String host = addr.getHostAddress();
				String ep = scheme + "://" + host + ":" + port;
				endPoints.add(ep);
			}
		}
		return endPoints;
	}
}
