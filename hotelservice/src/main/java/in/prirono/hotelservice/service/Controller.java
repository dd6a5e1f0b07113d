/*
 * Routes each HTTP request to one service operation named by a "ServiceName" header, or by a
 * parameter when the header is absent. Each branch reads its inputs from headers or parameters,
 * calls a static ServiceDao method, and writes the result, mostly as JSON, to the response writer.
 * doPost hands off to doGet, so both verbs behave the same. Three Gson instances share the work by
 * date format: a default one, one for yyyy-MM-dd, and one for dd/MM/yyyy HH:mm:ss. A name that
 * matches no branch leaves the response body empty.
 */
package in.prirono.hotelservice.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import in.prirono.hotelservice.api.Category;
import in.prirono.hotelservice.api.CompanySettings;
import in.prirono.hotelservice.api.Customer;
import in.prirono.hotelservice.api.Feedback;
import in.prirono.hotelservice.api.Itemmaster;
import in.prirono.hotelservice.api.Log;
import in.prirono.hotelservice.api.MainSetting;
import in.prirono.hotelservice.api.Order;
import in.prirono.hotelservice.api.OrderGroup;
import in.prirono.hotelservice.api.SecKey;
import in.prirono.hotelservice.api.ServerConfig;
import in.prirono.hotelservice.api.Steward;
import in.prirono.hotelservice.api.Table;
import in.prirono.hotelservice.api.TableGroups;
import in.prirono.hotelservice.api.UpdatePrintReturn;
import in.prirono.hotelservice.dao.ServiceDao;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet("/Controller")
public class Controller extends HttpServlet
{
	
	 /**
	  * Default Gson used for most list replies, and for parsing tables and order groups in
	  * uploadOrders, changeTable and splitTable, so dates there follow Gson's default format.
	  */
	 Gson gson = new Gson();
	 /**
	  * Used only by addfeedback, so Feedback dates must arrive as year-month-day with no time
	  * part.
	  */
	 private static Gson gsondateonly = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
	    /**
	     * Day/month/year with 24-hour time; used by deleteKot, getTableOrders, splitTable's order
	     * array and updatePrintOption's input, so clients must send and expect this format for
	     * those order payloads.
	     */
	    public static final	Gson gsondate = new GsonBuilder().setDateFormat("dd/MM/yyyy HH:mm:ss").create();

	 
	private static final long serialVersionUID = 1L;
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{
		PrintWriter w = response.getWriter();
		
		// The header wins over the parameter; the parameter is read only when the header is
		// missing, and the plain-text message is returned when both are missing.
		String Service = request.getHeader("ServiceName");
		if(Service==null) Service = request.getParameter("ServiceName");
		
		if(Service==null)
		{
			w.append("Service Name is empty");
			return;
		}
		System.out.println(Service);
			// Matching ignores case, so "GetAllSalesman" selects the same branch; names are
			// distinct, so the order of branches does not change which one runs.
			if(Service.equalsIgnoreCase("getallsalesman"))w.append(getSteward());
		
			else if(Service.equalsIgnoreCase("gettablegroup"))
				{	
			String companyid=request.getHeader("CompanyRefId");
			w.append(getTableGroup( companyid));
				
				}
		
		else if(Service.equalsIgnoreCase("trial"))
		{	
	// getTrial receives the imei but looks up main settings with a null company id.
	String imei=request.getHeader("imei");
	w.append(getTrial( imei));
		
		}
				else if(Service.equalsIgnoreCase("testip"))w.append(true+"");
			else if(Service.equalsIgnoreCase("testconnection"))w.append(ServiceDao.getTestConnection().toString());
				
						else if(Service.equalsIgnoreCase("gettablegrouptab"))
						{
							
							String companyid=request.getHeader("CompanyRefId");
							w.append(getTableGroupTab(companyid));
							
						}
						else if(Service.equalsIgnoreCase("getmainsettings"))
						{
							
							String companyid=request.getHeader("CompanyRefId");
							w.append(getMainSettings(companyid));
							
						}
						
					else if(Service.equalsIgnoreCase("getcompanysettings"))
						{
							
							String companyid=request.getHeader("CompanyRefId");
							w.append(getCompanySettings(companyid));
							
						}
					
					
					else if(Service.equalsIgnoreCase("getdepartment"))w.append(getDepartment());
					
					else if(Service.equalsIgnoreCase("gettables"))
					{
						// Servlet header lookup ignores case, so "POSTypeRefid" here and
						// "pOSTypeRefId" below read the same header.
						String type=request.getHeader("POSTypeRefid");
						String steward = request.getHeader("waiterrefid");						
						w.append(getTable(type,steward));}
					else if(Service.equalsIgnoreCase("getcategory"))
					{
						String companyid=request.getHeader("CompanyRefId");
						String pOSTypeRefId = request.getHeader("pOSTypeRefId");
						w.append(getCategory(companyid,pOSTypeRefId));
					}	
					else if(Service.equalsIgnoreCase("getitems"))
					{
						String typeid=request.getHeader("POSTypeRefid");
						String categoryid=request.getHeader("categoryid");
						w.append(getItems(typeid, categoryid));
					}
					
					else if(Service.equalsIgnoreCase("uploadorders"))
					{
						// Order JSON comes from a request parameter (query string or form body),
						// not a header, unlike most other branches.
						String order=request.getParameter("info");
						w.append(uploadOrders(order));
					}
					
					
					else if(Service.equalsIgnoreCase("tblorders"))
					{
						String tblno=request.getHeader("tblno");
						
						w.append(getTableOrders(tblno));
					}
					else if(Service.equalsIgnoreCase("changetable"))
					{
						String fromid=request.getHeader("fromid");
						String toid=request.getHeader("toid");
						String og=request.getHeader("og");
						
						w.append(changeTable(fromid, toid, og));
					}
					else if(Service.equalsIgnoreCase("splittable"))
					{
						// All four values are read as parameters here, while the changetable
						// branch reads the same names from headers.
						String fromid=request.getParameter("fromid");
						String toid=request.getParameter("toid");
						String og=request.getParameter("og");
						String orders=request.getParameter("orders");
					
					
						w.append(splitTable(fromid, toid, og,orders));
					}
					else if(Service.equalsIgnoreCase("updateprintoption"))
					{
						String order=request.getParameter("info");
						String option=request.getParameter("option");
						w.append(updatePrintOption(order,option));
					}
					
					else if(Service.equalsIgnoreCase("kotdelete"))
					{
						String companyid=request.getHeader("companyRefId");
						// Integer.parseInt throws NumberFormatException when the qty header is
						// missing or not a whole number, and the exception leaves doGet uncaught.
						Integer qty=Integer.parseInt(request.getHeader("qty"));
						String order=request.getHeader("order");
						
						w.append(deleteKot(companyid, qty, order));
					}
					else if(Service.equalsIgnoreCase("getallitems"))
					{
						String postypeid=request.getHeader("postypeid");
						w.append(getItems(postypeid));
					}
					else if(Service.equalsIgnoreCase("getitem"))
					{
						String id=request.getHeader("info");
						String postypeid=request.getHeader("postypeid");
						w.append(getItem(id,postypeid));
					}
					else if(Service.equalsIgnoreCase("getkotdisplaymsg"))
					{
						String id=request.getHeader("info");
						w.append(getKotDisplaymsg(id));
					}
					else if(Service.equalsIgnoreCase("addkotdisplaymsg"))
					{
						String id=request.getHeader("info");
						String msg=request.getHeader("msg");
						w.append(addKotDisplaymsg(id,msg));
					}
					
					else if(Service.equalsIgnoreCase("checkkey"))
					{
						String id=request.getHeader("info");
						w.append(checkKey(id));
					}
					else if(Service.equalsIgnoreCase("excetion"))
					{
						// The "excetion" branch only prints the info header to standard output and
						// writes nothing back.
						String info=request.getHeader("info");
						System.out.println(info);
					}
					else if(Service.equalsIgnoreCase("GETDISPLAYMESSAGE"))
					{
						String key=request.getHeader("key");
						
						System.out.println(key);
						w.append(getDisplaymsg(key));
					}
					
					else if(Service.equalsIgnoreCase("getServerConfig")) 
					{
						// Builds a QR image that encodes this server's IPv4 address and the local
						// port as JSON, then returns an HTML img tag pointing at the file that
						// generate recorded in relqrfilepath.
						ServerConfig serv = new ServerConfig();
						
						OpenFile o = new OpenFile();
						serv.serverip = o.getServer();
						serv.port =request.getLocalPort()+"";
						QrcodeGenerater.generate(new Gson().toJson(serv), serv);
						response.setContentType("text/html");
						// Backslashes become forward slashes so a Windows file path can serve as a
						// URL path.
						w.append("<img src='"+serv.relqrfilepath.replace("\\","/")+"' />");
						
					}
					else if(Service.equalsIgnoreCase("getapk")) 
					{
						ServerConfig serv = new ServerConfig();

						OpenFile o = new OpenFile();
						QrcodeGenerater.generate("http://"+ o.getServer() + ":" + request.getLocalPort() + "/apk/HotelBlutoothPrint.apk",serv);
						w.append("<img src='"+serv.relqrfilepath.replace("\\","/")+"' />");
					}
					
					else if(Service.equalsIgnoreCase("senderrorreport"))
					{
						// The client's report goes to the log with an APPERROR prefix, and the
						// reply is always "true".
						Log.getLog().error("APPERROR:"+request.getParameter("info"));
						w.append("true");
					}
					
					else if(Service.equalsIgnoreCase("addfeedback"))
					{
						String info=request.getHeader("info");
						System.out.println(info);
						
						w.append(addfeedback(info));
					}
					
					else if(Service.equalsIgnoreCase("stockcheck"))
					{
						String info=request.getHeader("info");
						System.out.println(info);
						
						w.append(checkstock(info));
					}
					
					else if(Service.equalsIgnoreCase("getallcustomer"))
					{
						
						
						w.append(getAllCustomer());
					}
					
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response)throws ServletException, IOException 
	{	
		// Routes POST through the same dispatch, so every service accepts either verb.
		doGet(request, response);
	}
	private String getSteward() 
	{
		List<Steward> res = ServiceDao.getUserNames();
        return gson.toJson(res);
	}
	
	private String getAllCustomer() 
	{
		List<Customer> res = ServiceDao.getAllCustomer();
        return gson.toJson(res);
	}
	private String getTableGroup(String companyid) 
	{
		List<TableGroups> res = ServiceDao.getTableGroups(companyid);
        return gson.toJson(res);
	}
	private String getTrial( String imei) 
	{
		MainSetting	res = ServiceDao.getMainSettings(null);
		
		
        return gson.toJson(res);
	}
	private String getTableGroupTab(String companyid) 
	{
		List<TableGroups> res = ServiceDao.getTableGroupsTab(companyid);
        return gson.toJson(res);
	}
	private String getMainSettings(String companyid) 
	{
		MainSetting	res = ServiceDao.getMainSettings(companyid);
        return gson.toJson(res);
	}

	private String getCompanySettings(String companyid) 
	{
		CompanySettings	res = ServiceDao.getCompanySettings(companyid);
        return gson.toJson(res);
	}

	private String getDepartment() 
	{
       
        return gson.toJson(ServiceDao.getDepartment());
	}

	private String getTable(String typeid, String steward) 
	{
		List<Table> res = ServiceDao.getTables(typeid,steward);
        return gson.toJson(res);
	}
	private String getCategory(String companyid, String pOSTypeRefId) 
	{
		
		List<Category> res = ServiceDao.getCategory(companyid,pOSTypeRefId);
        return gson.toJson(res);
	}
	private String deleteKot(String companyid, Integer qty,
			String order) {
		
		
		Order orders = gsondate.fromJson(order, Order.class);

		UpdatePrintReturn res = ServiceDao.deleteKot(orders,qty, companyid);

        return gsondate.toJson(res);
	}
	private String getItems(String typeid, String categoryid) 
	{
		List<Itemmaster> res = ServiceDao.getItems(typeid, categoryid);
        return gson.toJson(res);
	}
	/**
	 * Passing null as the category asks the DAO for items of the POS type without a category
	 * filter.
	 */
	private String getItems(String typeid) {
		
		List<Itemmaster> res = ServiceDao.getItems(typeid, null);
        return gson.toJson(res);
	}
	private String getItem(String id, String postypeid) {
		
		List<Itemmaster> res = ServiceDao.getItem(id,postypeid);
        return gson.toJson(res);
	}
	private String getKotDisplaymsg(String id) {
		
		List<String> res = ServiceDao.getkotDisplayMsg(id);
        return gson.toJson(res);
	}
	private String addKotDisplaymsg(String id, String msg) {
		
	 ServiceDao.addkotDisplayMsg(id,msg);
        return gson.toJson("");
	}
	private String checkKey(String id) 
	{
		
		// The info header must be the JSON form of a SecKey; the DAO's string is returned as-is,
		// not wrapped in JSON.
		String res = ServiceDao.checkKeyNew(new Gson().fromJson(id, SecKey.class));
		return res;
	}
	private String getDisplaymsg(String id) 
	{
		
		// Like checkKey, returns the DAO's raw string rather than JSON.
		String res = ServiceDao.getDisplayMsg(id);
		System.out.println(res);
		return res;
	}
	private String uploadOrders(String order) 
	{
		// Parsed with the default Gson, so date fields in the uploaded group use Gson's default
		// format, unlike updatePrintOption.
		OrderGroup og= gson.fromJson(order,OrderGroup.class);
		
		UpdatePrintReturn res = ServiceDao.uploadOrders(og);

        return gson.toJson(res);
	}
	
	private String updatePrintOption(String order,String option) {
		// Input dates are read in the day/month/year format, but the reply is written with the
		// default Gson.
		OrderGroup og=gsondate.fromJson(order,OrderGroup.class);
		
		UpdatePrintReturn res = ServiceDao.updatePrintOption(og,null);

        return gson.toJson(res);
		
	}
	
	private String getTableOrders(String tableid)
	{
		
		// Orders are serialized with gsondate so their timestamps match the format clients send
		// back to deleteKot and splittable.
		return gsondate.toJson(ServiceDao.getTblOrders(tableid));
	}
	
	private String changeTable(String fromid, String toid,String og)
	{
		
		// toid and og are JSON objects, not bare ids; passing null as the order list is the only
		// difference from splitTable.
		return gson.toJson(ServiceDao.changeTables(fromid, gson.fromJson(toid, Table.class),gson.fromJson(og,OrderGroup.class),null));
	}
	private String splitTable(String fromid, String toid, String og,String orders) 
	{
		// The orders parameter must be a JSON array; splitTable passes the parsed orders where
		// changeTable passes null.
		Order[] order= gsondate.fromJson(orders, Order[].class);
		 return gson.toJson(ServiceDao.changeTables(fromid, gson.fromJson(toid, Table.class),gson.fromJson(og,OrderGroup.class),Arrays.asList(order)));
	}
	
	private String addfeedback(String info) 
	{
	
		
		 // Any failure in parsing or in the DAO is printed, and "0" is returned instead of a
		 // result.
		 try {
			 Feedback feedback=gsondateonly.fromJson(info, Feedback.class);
			String res = ServiceDao.addfeedback(feedback);
			return res;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "0";
	}
	
	
	
	private String checkstock(String info) 
	{
	
		
		 try {
			
			// The raw info string goes to the DAO unparsed; as with addfeedback, any exception
			// becomes the reply "0".
			String res = ServiceDao.checkstock(info);
			return res;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "0";
	}
}
