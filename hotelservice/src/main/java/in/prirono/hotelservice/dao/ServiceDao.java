/*
 * Static JDBC data access for table-service ordering and billing on SQL Server. It reads tables,
 * menus, settings and open orders, and it writes KOTs, bills, stock movements, mobile keys and
 * feedback. Most methods open a fresh connection through getConnection, run fixed parameterized
 * SQL, map rows onto api beans and close the connection in finally. They log or print failures and
 * return an empty, default or null result instead of throwing. The static initializer builds the
 * connection URL from PropertyLoader properties and caches a Mastersetting that getCategory reads.
 * uploadOrders writes a KOT and, for DirectPrint, passes its lines straight to updatePrintOption;
 * changeTables, updatePrintOption and deleteKot each run as one transaction and end by marking
 * fully billed KOT lines printed and closing KOT masters with no open lines.
 */
package in.prirono.hotelservice.dao;

import com.google.gson.Gson;

import in.prirono.hotelservice.api.Category;
import in.prirono.hotelservice.api.CompanySettings;
import in.prirono.hotelservice.api.Customer;
import in.prirono.hotelservice.api.Department;
import in.prirono.hotelservice.api.Feedback;
import in.prirono.hotelservice.api.Itemmaster;
import in.prirono.hotelservice.api.LicenceMaster;
import in.prirono.hotelservice.api.Log;
import in.prirono.hotelservice.api.MainSetting;
import in.prirono.hotelservice.api.Mastersetting;
import in.prirono.hotelservice.api.MyResultMapper;
import in.prirono.hotelservice.api.Order;
import in.prirono.hotelservice.api.OrderGroup;
import in.prirono.hotelservice.api.PropertyLoader;
import in.prirono.hotelservice.api.SecKey;
import in.prirono.hotelservice.api.Steward;
import in.prirono.hotelservice.api.Table;
import in.prirono.hotelservice.api.TableGroups;
import in.prirono.hotelservice.api.UpdatePrintReturn;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * Holds only static members and state, so every caller shares the same connection settings, cached
 * Mastersetting and date formatter.
 */
public class ServiceDao {

	static String driver = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
	/**
	 * Default URL; the static initializer always replaces it from the properties before any method
	 * can connect.
	 */
	static String url = "jdbc:sqlserver://192.168.1.50:1433;databaseName=mobile;selectMethod=cursor";
	/**
	 * This and password are replaced by the "username" and "password" properties in the static
	 * initializer, and become null if a property is absent.
	 */
	static String username = "sa";
	static String password = "CHANGE_ME";
	/**
	 * Named SQL Server instance from the "instancename" property; when it is non-empty the URL
	 * takes the server\instance form.
	 */
	static String instance=null;
	/**
	 * Filled once at class load by getMasterSettings and read by getCategory on every call. It
	 * stays null if that load failed; getCategory's check then throws inside its try, and the
	 * method returns an empty list.
	 */
	static Mastersetting masterSetting ;
	/**
	 * SimpleDateFormat keeps mutable formatting state and is not thread-safe, so this shared
	 * instance is used only inside a block synchronized on itself (see addfeedback).
	 */
	static SimpleDateFormat inputFormat=new SimpleDateFormat("yyyy-MM-dd");
	static Logger log=Log.getLog();
	static {
		// The steps run in a fixed order: register the driver, read the properties, build the URL,
		// then load masterSetting. getMasterSettings connects with the url, username and password
		// assigned before it.
		try{
			// Loads the JDBC driver class so DriverManager can resolve jdbc:sqlserver URLs. A
			// missing driver is only logged, so class loading continues and later connections fail
			// instead.
			Class.forName(driver);
		}catch(ClassNotFoundException e){
			log.error("Driver class", e);
			e.printStackTrace();
		}
		// Properties read here are username, password, instancename, server and database; the port
		// is fixed at 1433.
		Properties props=new PropertyLoader().getProperties();
		username=props.getProperty("username");
		password=props.getProperty("password");
		instance=props.getProperty("instancename");
		if(instance!=null && !instance.isEmpty()){
			url="jdbc:sqlserver://"+props.getProperty("server")+"\\"+instance+":1433;databaseName="+props.getProperty("database")+";selectMethod=cursor";
		}else{
			url="jdbc:sqlserver://"+props.getProperty("server")+":1433;databaseName="+props.getProperty("database")+";selectMethod=cursor";
		}
		log.error(url);
		masterSetting=getMasterSettings();
	}

	/**
	 * Opens a new physical connection on every call, with no pooling; the caller owns it and must
	 * close it. Because it declares throws Exception, each caller needs a catch for Exception
	 * besides any narrower ones.
	 */
	public static Connection getConnection()
			throws Exception {
		Connection con = DriverManager.getConnection(url, username, password);
		System.out.println("Its Working ");
		return con;

	}
	
	
	
	/**
	 * Command-line connectivity check: it connects with the configured URL and credentials,
	 * printing a message on success or throwing SQLException on failure. Running main triggers the
	 * static initializer first, so the properties file and the mastersetting query are exercised
	 * too.
	 */
	public static void main(String... args) throws SQLException{
		Connection con= DriverManager.getConnection(url, username, password);
		System.out.println("Its Working ");
	}
	
	/**
	 * Reads the ItemmasterWithPosType row from mastersetting into a new Mastersetting; a Status of
	 * 1 maps to true and any other value to false. With no matching row the bean keeps its own
	 * default. Any exception, including one while closing, makes it return null.
	 */
	private static Mastersetting getMasterSettings() {
		Mastersetting masterSetting=new Mastersetting();
		Connection conn = null;
		PreparedStatement stmt = null;
		try{
			conn=getConnection();
			stmt=conn.prepareStatement("select Status from mastersetting where VariableName='ItemmasterWithPosType'");
			ResultSet rs=stmt.executeQuery();
			if(rs.next()){
				masterSetting.setItemmasterWithPosType(rs.getInt("Status")==1?true:false);
			}
		}catch(Exception e){
			e.printStackTrace();
			log.error("getMasterSettings", e);
			return null;
		}finally{
			try{
				if(conn!=null) conn.close();
				if(stmt!=null) stmt.close();
			}catch(SQLException e){
				e.printStackTrace();
				return null;
			}
		}
		return masterSetting;
	}
	
	/**
	 * Returns each active employee whose Designation is 'Steward', with id, company, name,
	 * password field and code. Unlike most readers here, it returns null rather than an empty list
	 * on failure, so null means an error and an empty list means no stewards.
	 */
	public static List<Steward> getUserNames() {
		List<Steward> result = new ArrayList<Steward>();
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = getConnection();
			stmt = conn
					.prepareStatement("select id,companyrefid,emp_name,pswd,emp_code from employee where  Active=1 and Designation='Steward'");
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				Steward s = new Steward();
				s.setCompanyrefid(rs.getString("companyrefid"));
				s.setEmp_name(rs.getString("emp_name"));
				s.setId(rs.getString("id"));
				s.setPswd(rs.getString("pswd"));
				s.setEmp_code(rs.getString("emp_code"));
				result.add(s);
			}
		} catch (Exception e) {
			e.printStackTrace();
			log.error("getusername", e);
			return null;
		} finally {
			try {
				if(conn!=null) conn.close();
				if(stmt!=null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
				return null;
			}
		}
		return result;
	}

	/**
	 * Lists the active POS types of one company in Sorting order, with tax, service charge, cover
	 * and print settings. The three colours come from ColorMasterNew and fall back to fixed hex
	 * defaults when no colour row matches. On failure the exception is printed and the groups
	 * mapped so far are returned.
	 */
	public static List<TableGroups> getTableGroups(String companyid) {
		List<TableGroups> result = new ArrayList<TableGroups>();
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = getConnection();
			stmt = conn
					.prepareStatement("select id,Covers,TypeName,printtypename,servicechargesname,ServicesTax,ServicesCharges,PrintOptions,TableNo,isnull((select ColorCode from  ColorMasterNew where id=TableColorrefid),'#F0F0F0') tablecolor,isnull((select ColorCode from  ColorMasterNew where id=KotColorrefid),'#12CC50') as kotcolor,isnull((select ColorCode from  ColorMasterNew where id=SettColorrefid),'#E8151F') as settcolor   from POSType where POSStatus=1 and Active=1 and CompanyRefId =? order by Sorting");
			stmt.setString(1, companyid);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				TableGroups s = new TableGroups();
				s.setId(rs.getString("id"));
				s.setKotcolor(rs.getString("kotcolor"));
				s.setPrintoptions(rs.getString("printoptions"));
				s.setServicescharges(rs.getFloat("servicescharges"));
				s.setServicestax(rs.getFloat("ServicesTax"));
				s.setSettcolor(rs.getString("settcolor"));
				s.setTablecolor(rs.getString("tablecolor"));
				s.setTableno(rs.getString("tableno"));
				s.setTypename(rs.getString("typename"));
				s.setCovers(rs.getInt("covers"));
				s.setServicechargesname(rs.getString("servicechargesname"));
				s.setPrinttypename(rs.getString("printtypename"));
				// Types whose print option is SavePrint and whose table number setting is Auto.No,
				// both compared ignoring case, are left out. A null PrintOptions, or a null
				// TableNo on a SavePrint row, makes this throw, which ends the loop early with the
				// groups gathered so far.
				if (s.getPrintoptions().equalsIgnoreCase("SavePrint")
						&& s.getTableno().equalsIgnoreCase("Auto.No")) {
					continue;
				}
				result.add(s);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(conn!=null) conn.close();
				if(stmt!=null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * Same mapping and SavePrint/Auto.No filter as getTableGroups, but without covers, service
	 * charge name or print type name, and it takes no company argument.
	 */
	public static List<TableGroups> getTrial() {
		List<TableGroups> result = new java.util.ArrayList<TableGroups>();
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = getConnection();
			stmt = conn
					.prepareStatement("select id,TypeName,ServicesTax,ServicesCharges,PrintOptions,TableNo,isnull((select ColorCode from  ColorMasterNew where id=TableColorrefid),'#F0F0F0') tablecolor,isnull((select ColorCode from  ColorMasterNew where id=KotColorrefid),'#12CC50') as kotcolor,isnull((select ColorCode from  ColorMasterNew where id=SettColorrefid),'#E8151F') as settcolor   from POSType where POSStatus=1 and Active=1 and CompanyRefId =? order by Sorting");
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				TableGroups s = new TableGroups();
				s.setId(rs.getString("id"));
				s.setKotcolor(rs.getString("kotcolor"));
				s.setPrintoptions(rs.getString("printoptions"));
				s.setServicescharges(rs.getFloat("servicescharges"));
				s.setServicestax(rs.getFloat("servicestax"));
				s.setSettcolor(rs.getString("settcolor"));
				s.setTablecolor(rs.getString("tablecolor"));
				s.setTableno(rs.getString("tableno"));
				s.setTypename(rs.getString("typename"));
				if (s.getPrintoptions().equalsIgnoreCase("SavePrint")
						&& s.getTableno().equalsIgnoreCase("Auto.No")) {
					continue;
				}
				result.add(s);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				conn.close();
				stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Same as getTableGroups, but limited to the type named 'TABLE SERVICES' and without covers,
	 * service charge name or print type name.
	 */
	public static List<TableGroups> getTableGroupsTab(String companyid) {
		List<TableGroups> result = new ArrayList<TableGroups>();
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = getConnection();
			stmt = conn
					.prepareStatement("select id,TypeName,ServicesTax,ServicesCharges,PrintOptions,TableNo,isnull((select ColorCode from  ColorMasterNew where id=TableColorrefid),'#F0F0F0') tablecolor,isnull((select ColorCode from  ColorMasterNew where id=KotColorrefid),'#12CC50') as kotcolor,isnull((select ColorCode from  ColorMasterNew where id=SettColorrefid),'#E8151F') as settcolor   from POSType where POSStatus=1 and Active=1 and CompanyRefId =? and TypeName='TABLE SERVICES' order by Sorting");
			stmt.setString(1, companyid);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				TableGroups s = new TableGroups();
				s.setId(rs.getString("id"));
				s.setKotcolor(rs.getString("kotcolor"));
				s.setPrintoptions(rs.getString("printoptions"));
				s.setServicescharges(rs.getFloat("ServicesCharges"));
				s.setServicestax(rs.getFloat("ServicesTax"));
				s.setSettcolor(rs.getString("settcolor"));
				s.setTablecolor(rs.getString("tablecolor"));
				s.setTableno(rs.getString("tableno"));
				s.setTypename(rs.getString("typename"));
				if (s.getPrintoptions().equalsIgnoreCase("SavePrint")
						&& s.getTableno().equalsIgnoreCase("Auto.No")) {
					continue;
				}
				result.add(s);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(conn!=null) conn.close();
				if(stmt!=null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Returns the bill header settings of one company, or, when companyid is null, those of the
	 * company whose CCode is 0; companyname is looked up from company by CompanyRefId. The loop
	 * overwrites the same bean, so with several rows the last one wins. With no rows, or on
	 * failure, the bean keeps CompanySettings' defaults for every field not yet set.
	 */
	public static CompanySettings getCompanySettings(String companyid) {
		CompanySettings result = new CompanySettings();
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = getConnection();
			if(companyid!=null){
				stmt = conn
						.prepareStatement("select CompanyRefId,BillType,Address1,Address2,City,Pincode,Tin_No,cst_no,FooterMsg1,FooterMsg2,phone,postax,(select CName from company c where c.id=CompanyRefId) as companyname  from companysettings where companyrefid=?");
				stmt.setString(1, companyid);
			}else{
				stmt = conn
						.prepareStatement("select CompanyRefId,BillType,Address1,Address2,City,Pincode,Tin_No,cst_no,FooterMsg1,FooterMsg2,phone,postax,(select CName from company c where c.id=CompanyRefId) as companyname  from companysettings where companyrefid in (select id from company where CCode=0)");
			}
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				result.setId(rs.getString("CompanyRefId"));
				result.setBillType(rs.getString("billType"));
				result.setAddress1(rs.getString("address1"));
				result.setAddress2(rs.getString("address2"));
				result.setCity(rs.getString("city"));
				result.setPincode(rs.getString("pincode"));
				result.setTin_No(rs.getString("Tin_No"));
				result.setCst_no(rs.getString("cst_no"));
				result.setFooterMsg1(rs.getString("footerMsg1"));
				result.setFooterMsg2(rs.getString("footerMsg2"));
				result.setPhone(rs.getString("phone"));
				result.setCompanyname(rs.getString("companyname"));
				result.setPostax(rs.getString("postax"));
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(conn!=null) conn.close();
				if(stmt!=null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Returns every department, with no company or active filter; the fields are assigned directly
	 * on the public members.
	 */
	public static ArrayList<Department> getDepartment() {
		ArrayList<Department> result = new ArrayList<Department>();
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = getConnection();
				stmt = conn.prepareStatement("select id,deptname from department ");
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				Department dp = new Department();
				dp.id = rs.getString("id");
				dp.deptname = rs.getString("deptname");
				result.add(dp);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(conn!=null) conn.close();
				if(stmt!=null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Returns true when getConnection yields a connection and false when it throws. The connection
	 * is closed straight away, and because a return in finally replaces the pending one, a failing
	 * close turns a true result into false.
	 */
	public static Boolean getTestConnection() {
		Connection conn = null;
		try {
			conn = getConnection();
			if (conn != null) {
				return true;
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(conn!=null) conn.close();

			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Reads the MainSetting row of one company, or of the CCode 0 company when companyid is null.
	 * Integer flags equal to 1 become true and other values false; the other numbers are copied as
	 * stored. A missing GlobalHospital row in MasterSetting reads as 0 because getInt maps SQL
	 * NULL to 0. As in getCompanySettings, the last row wins.
	 */
	public static MainSetting getMainSettings(String companyid) {
		MainSetting result = new MainSetting();
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = getConnection();
			if(companyid!=null){
				stmt = conn.prepareStatement("select BluetoothPrinterCompanyNameBold,MobileTrailVersion,MobilePrint,mobileprintername,mobileKotNoWise,mobileStewardWiseTable,MobilePrintOptions,MobileTableChange,MobileTableSplit,(select ms.Status from MasterSetting ms where CompanyRefId=m.CompanyRefId and ms.VariableName='GlobalHospital') as GHCreditCustomer  from MainSetting m where CompanyRefId=?");
				stmt.setString(1, companyid);
			}else{
				stmt = conn.prepareStatement("select BluetoothPrinterCompanyNameBold,MobileTrailVersion,MobilePrint,mobileprintername,mobileKotNoWise,mobileStewardWiseTable,MobilePrintOptions,MobileTableChange,MobileTableSplit,(select ms.Status from MasterSetting ms where CompanyRefId=m.CompanyRefId and ms.VariableName='GlobalHospital') as GHCreditCustomer  from MainSetting m where CompanyRefId in (select id from company where CCode=0);");
			}
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				result.setCompanynamebold(rs.getInt("BluetoothPrinterCompanyNameBold")==1?true:false);
				result.setPrint(rs.getInt("MobilePrint")==1?true:false);
				result.setTrialmode(rs.getInt("MobileTrailVersion")==1?true:false);
				result.setPrinterName(rs.getString("mobileprintername"));
				result.setMobileKotNoWise(rs.getInt("mobileKotNoWise"));
				result.setMobileStewardWiseTable(rs.getInt("mobileStewardWiseTable"));
				result.mobilePrintOptions=rs.getInt("mobilePrintOptions");
				result.mobileTableChange=rs.getInt("mobileTableChange");
				result.mobileTableSplit=rs.getInt("mobileTableSplit");
				result.GHCreditCustomer=rs.getInt("GHCreditCustomer");
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				conn.close();
				stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Lists the active tables of one POS type in Sorting order, optionally only those assigned to
	 * a steward through StewardTable. kotstatus is the lowest KotStatus among the table's KOTs
	 * that are not 2 and are dated on the business date, which is the latest EOD_DATE or today
	 * when EOD is empty. Example: KOTs with statuses 1 and 0 give 0, and a table with no such KOT
	 * gets 2.
	 */
	public static List<Table> getTables(String typeid,String steward) {
		List<Table> result = new ArrayList<Table>();
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = getConnection();
			if(steward==null){
				stmt = conn.prepareStatement("select t.Id,t.TableNo,t.Sorting,isnull((select ColorCode from  ColorMasterNew where id=ColorRefid),'#F0F0F0') tablecolor,  isnull((select top 1 KotStatus from KOTMaster km where (t.Id=km.TableNoRefid and km.KotStatus!=2 and km.Kot_Date=(select isnull(MAX(EOD_DATE),CONVERT (date, GETDATE()))  from EOD)) order by kotstatus),2) as kotstatus from tableno t where t.POSTypeRefid=? and t.active=1 order by Sorting");
			}else{
				stmt = conn.prepareStatement("select t.Id,t.TableNo,t.Sorting,isnull((select ColorCode from  ColorMasterNew where id=ColorRefid),'#F0F0F0') tablecolor,  isnull((select top 1 KotStatus from KOTMaster km where (t.Id=km.TableNoRefid and km.KotStatus!=2 and km.Kot_Date=(select isnull(MAX(EOD_DATE),CONVERT (date, GETDATE()))  from EOD)) order by kotstatus),2) as kotstatus from tableno t inner join StewardTable st on (st.postyperefid=t.POSTypeRefid and st.TableNoRefId=t.id) where t.POSTypeRefid=? and st.EmployeeRefid=? and t.active=1 order by Sorting");
				// Placeholders are indexed, so binding the steward as parameter 2 before the type
				// as parameter 1 works; only the steward query has a second placeholder.
				stmt.setString(2, steward);
			}
			stmt.setString(1, typeid);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				Table s = new Table();
				s.setId(rs.getString("id"));
				s.setTablecolor(rs.getString("tablecolor"));
				s.setTableno(rs.getString("tableno"));
				s.setKotstatus(rs.getInt("kotstatus"));
				s.setSorting(rs.getInt("sorting"));
				result.add(s);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(conn!=null) conn.close();
				if(stmt!=null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static List<Category> getCategory(String comid, String POSTypeRefId) {
		List<Category> result = new ArrayList<Category>();
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = getConnection();
			// With the ItemmasterWithPosType flag on, only categories holding at least one item
			// whose brand is linked to this POS type through BrandPOSType are listed. Otherwise
			// every active category of the company is listed.
			if (masterSetting.getItemmasterWithPosType()) {
				stmt = conn
						.prepareStatement("select id,Cat_Name,Cat_Vat,sorting,isnull((select ColorCode from  ColorMasterNew where id=ColorRefid),'#F0F0F0') color from category where CompanyRefId=? and Active=1 and id in(select Distinct Cat_Code from Itemmaster where Brand_code in(select BrandRefId from BrandPOSType  where POSTypeRefId=?) ) order by sorting");
				stmt.setString(1, comid);
				// POSTypeRefId must be numeric here. A non-numeric value throws
				// NumberFormatException, which is caught below, so the method returns an empty
				// list.
				stmt.setInt(2, Integer.parseInt(POSTypeRefId));
			} else {
				stmt = conn
						.prepareStatement("select id,Cat_Name,Cat_Vat,sorting,isnull((select ColorCode from  ColorMasterNew where id=ColorRefid),'#F0F0F0') color from category where CompanyRefId=? and Active=1 order by sorting");
				stmt.setString(1, comid);
			}
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				Category s = new Category();
				s.setId(rs.getString("id"));
				s.setSorting(rs.getInt("sorting"));
				s.setColor(rs.getString("color"));
				s.setCat_name(rs.getString("cat_name"));
				s.setCat_vat(rs.getFloat("cat_vat"));
				result.add(s);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(conn!=null) conn.close();
				if(stmt!=null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Lists active items with subitems 0 that are priced for a POS type, ordered by their
	 * MirrorCategoryItems sorting and optionally limited to one category. SaleRate comes from
	 * POSSaleRate for that POS type, so an item without a rate row for it is not listed. The
	 * ColorRefId column carries the resolved colour code, not the id, with a grey default.
	 */
	public static List<Itemmaster> getItems(String postypeid,String categoryid) {
		List<Itemmaster> result = new ArrayList<Itemmaster>();
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = getConnection();
			// A null categoryid selects items of every category. Only the category query also
			// returns Uomd, the UOM decimal value, which defaults to 0.
			if(categoryid==null){
			stmt = conn
					.prepareStatement("select distinct i.Id,CompanyRefId,i.Cat_Code,i.dept_code,Prod_Code,PName,PrintName,VAT,TaxAmt,TobaccoGST,STaxPercent,stockneed,StewardComm,isnull((select ColorCode from  ColorMasterNew where id=i.ColorRefid),'#F0F0F0') as ColorRefId,pr.SaleRate,mr.Sorting,i.Nstock from ItemMaster i inner join  MirrorCategoryItems mr on mr.ItemMasterRefid=i.Id inner join  POSSaleRate pr on pr.ItemMasterRefid=i.Id  where subitems=0 and pr.PosTypeRefid=? and i.Activestatus=1 order by mr.Sorting");
			stmt.setString(1, postypeid);
			}else{
			stmt = conn
					.prepareStatement("select distinct i.Id,CompanyRefId,i.Cat_Code,i.dept_code,Prod_Code,PName,PrintName,VAT,TaxAmt,TobaccoGST,STaxPercent,stockneed,StewardComm,isnull((select ColorCode from  ColorMasterNew where id=i.ColorRefid),'#F0F0F0') as ColorRefId,isnull((select decimalvalue from  UOM where id=i.UOM_Code),0) as Uomd,pr.SaleRate,mr.Sorting,i.Nstock from ItemMaster i inner join  MirrorCategoryItems mr on mr.ItemMasterRefid=i.Id inner join  POSSaleRate pr on pr.ItemMasterRefid=i.Id  where subitems=0 and pr.PosTypeRefid=? and i.Activestatus=1 and i.Cat_Code=? order by mr.Sorting");
				stmt.setString(1, postypeid);
				stmt.setString(2, categoryid);
			}
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				Itemmaster s = new Itemmaster();
				s.setId(rs.getString("id"));
				s.setSorting(rs.getInt("sorting"));
				s.setCompanyrefid(rs.getString("companyrefid"));
				s.setProd_code(rs.getString("prod_code"));
				s.setPname(rs.getString("pname"));
				s.setPrintname(rs.getString("printname"));
				s.setVat(rs.getFloat("vat"));
				s.setTaxamt(rs.getFloat("taxamt"));
				s.setSalerate(rs.getFloat("salerate"));
				s.setSorting(rs.getInt("sorting"));
				s.setColorRefId(rs.getString("colorRefId"));
				s.setStewaredcomm(rs.getFloat("StewardComm"));
				s.setStockneed(rs.getInt("stockneed"));
				s.setCat_code(rs.getString("cat_code"));
				s.setDept_code(rs.getString("dept_code"));
				s.setTobaccoGST(rs.getFloat("TobaccoGST"));
				s.setSTaxPercent(rs.getFloat("STaxPercent"));
				s.setNstock(rs.getInt("Nstock"));
				// Guarded because the Uomd column exists only in the category query; reading it
				// from the other result set would throw.
				if(categoryid!=null) s.setUomd(rs.getInt("Uomd"));
				result.add(s);
			}
		} catch (Exception e) {
			log.error("getitems", e);
			e.printStackTrace();
		} finally {
			try {
				if(conn!=null) conn.close();
				if(stmt!=null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Looks up one item by id for a POS type and returns it as a list, mapped like getItems but
	 * without department, Nstock or Uomd. The list is empty when the item is inactive, is a sub
	 * item or has no sale rate for the POS type. It may hold several entries when the joins match
	 * more than one MirrorCategoryItems or rate row.
	 */
	public static List<Itemmaster> getItem(String id, String postypeid) {
		List<Itemmaster> result = new ArrayList<Itemmaster>();
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = getConnection();
			stmt = conn
					.prepareStatement("select i.Id,CompanyRefId,i.Cat_Code,Prod_Code,PName,PrintName,VAT,TaxAmt,TobaccoGST,STaxPercent,stockneed,StewardComm,isnull((select ColorCode from  ColorMasterNew where id=i.ColorRefid),'#F0F0F0') as ColorRefId,pr.SaleRate,mr.Sorting from ItemMaster i inner join  MirrorCategoryItems mr on mr.ItemMasterRefid=i.Id inner join  POSSaleRate pr on pr.ItemMasterRefid=i.Id  where subitems=0 and pr.PosTypeRefid=? and i.Activestatus=1 and i.id=? order by mr.Sorting");
			stmt.setString(1, postypeid);
			stmt.setString(2, id);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				Itemmaster s = new Itemmaster();
				s.setId(rs.getString("id"));
				s.setSorting(rs.getInt("sorting"));
				s.setCompanyrefid(rs.getString("companyrefid"));
				s.setProd_code(rs.getString("prod_code"));
				s.setPname(rs.getString("pname"));
				s.setPrintname(rs.getString("printname"));
				s.setVat(rs.getFloat("vat"));
				s.setTaxamt(rs.getFloat("taxamt"));
				s.setSalerate(rs.getFloat("salerate"));
				s.setSorting(rs.getInt("sorting"));
				s.setColorRefId(rs.getString("colorRefId"));
				s.setStewaredcomm(rs.getFloat("StewardComm"));
				s.setStockneed(rs.getInt("stockneed"));
				s.setCat_code(rs.getString("cat_code"));
				s.setTobaccoGST(rs.getFloat("TobaccoGST"));
				s.setSTaxPercent(rs.getFloat("STaxPercent"));
				result.add(s);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(conn!=null) conn.close();
				if(stmt!=null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Returns the preset KOT messages stored for one category id, in no guaranteed order; the list
	 * is empty when there are none or on failure.
	 */
	public static List<String> getkotDisplayMsg(String id) {
		List<String> result = new ArrayList<String>();
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = getConnection();
					stmt = conn
					.prepareStatement("select kotmsg from categorykotmsg where CategoryRefid=?");
			stmt.setString(1, id);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				
			   result.add(rs.getString("kotmsg"));
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(conn!=null) conn.close();
				if(stmt!=null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Adds a preset KOT message for a category, recorded as created by "Mobile". Errors are only
	 * printed, so the caller cannot tell whether the row was written.
	 */
	public static void addkotDisplayMsg(String id,String msg) {
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = getConnection();
			stmt = conn
					.prepareStatement("insert into categorykotmsg (kotmsg,CategoryRefid,created_by) values(?,?,?)");
			stmt.setString(1, msg);
			stmt.setString(2, id);
			stmt.setString(3, "Mobile");
			stmt.executeUpdate();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(conn!=null) conn.close();
				if(stmt!=null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Registers or refreshes a mobile key for a request id and returns the outcome as JSON. When a
	 * key is given, it first overwrites mobile_key on every row with that requestid, active or
	 * not. It then reads the active rows; if there are none, it inserts an active row under the
	 * CCode 0 company. Any failure returns null.
	 */
	public static String checkKey(SecKey secKey) {
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = getConnection();
			if(secKey.mobile_key!=null){
				stmt=conn.prepareStatement("update mobile_key set mobile_key=? where requestid=?");
				stmt.setString(2, secKey.requestid);  
				stmt.setString(1, secKey.mobile_key);
				stmt.executeUpdate();
				stmt.close();
			}
			stmt = conn.prepareStatement("select * from mobile_key where requestid=? and active=1");
			stmt.setString(1, secKey.requestid);  
			ResultSet rs = stmt.executeQuery();
			List<SecKey> lst = new MyResultMapper<SecKey>(SecKey.class).mapRows(rs);
			if(lst.isEmpty()){
				stmt=conn.prepareStatement("insert into mobile_key (companyrefid,requestid,mobile_key,active) select id,?,?,1 from Company where CCode=0");
				stmt.setString(1, secKey.requestid);  
				stmt.setString(2, secKey.mobile_key);  
				stmt.executeUpdate();
				// The submitted bean is wrapped in an array so this JSON has the same array shape
				// as the existing-rows answer below.
				return new Gson().toJson(new SecKey[]{secKey});
			}
			return new Gson().toJson(lst);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				conn.close();
				stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Licence-checked variant of checkKey that answers with a single SecKey in JSON, whose
	 * keyactive is 1 when the key is accepted and 0 otherwise. With no LicenceMaster rows every
	 * request is accepted. Otherwise the first licence row's KotMobileKey is Base64-decoded, and
	 * its allowed count is compared with the number of active mobile_key rows. A null licence key
	 * answers 0, and an exception, such as a malformed key, answers null.
	 */
	public static String checkKeyNew(SecKey secKey) {
		Connection conn = null;
		PreparedStatement stmt = null;
		PreparedStatement stmt1 = null;
		try {
			conn = getConnection();
			stmt1 = conn.prepareStatement("select Id,KotMobileKey from LicenceMaster");
			ResultSet rs1 = stmt1.executeQuery();
			List<LicenceMaster> liclst = new MyResultMapper<LicenceMaster>(LicenceMaster.class).mapRows(rs1);
			List<SecKey> lst = new ArrayList<SecKey>() ;
			SecKey resKey=new SecKey();
			resKey.keyactive=0;
			// resKey starts at 0, so every branch that does not set it to 1 answers as refused.
			if(liclst.isEmpty()){
				resKey.keyactive=1;
				System.out.println(new Gson().toJson(resKey));
				return new Gson().toJson(resKey);
			}
			// Only the first LicenceMaster row is read. The query has no ORDER BY, so with several
			// rows the database decides which one that is.
			String mobilekey=liclst.get(0).KotMobileKey;
			if(mobilekey!=null){
				// The decoded bytes become a String in the platform default charset. Invalid
				// Base64, or a decoded string with no '$' so that parts[1] does not exist, throws,
				// and the method returns null.
				byte[] valueDecoded = Base64.getDecoder().decode(mobilekey);
		        String decodekey= new String(valueDecoded);
		        System.out.println(decodekey);
		        // the second '$'-separated part is the number of allowed mobile keys
		        String[] parts = decodekey.split("[$]");
		        String part1 = parts[0]; 
		        String part2 = parts[1]; 
				stmt = conn.prepareStatement("select * from mobile_key where  active=1");
				ResultSet rs = stmt.executeQuery();
				List<SecKey> lst1 = new MyResultMapper<SecKey>(SecKey.class).mapRows(rs);
				// The key is accepted when the allowed count is non-zero and at least the number
				// of active rows. Example: a count of 5 with 2 active rows accepts, a count of 0
				// always refuses, and a non-numeric count throws and yields null.
				if(part2!=null && Integer.parseInt(part2)!=0 && Integer.parseInt(part2)>=lst1.size()){
					// Inside the accepted branch the steps match checkKey: refresh the key, look
					// for an active row and insert one when none exists. Both the insert and the
					// existing-row outcome answer 1.
					if(secKey.mobile_key!=null){
					stmt=conn.prepareStatement("update mobile_key set mobile_key=? where requestid=?");
					stmt.setString(2, secKey.requestid);  
					stmt.setString(1, secKey.mobile_key);
					stmt.executeUpdate();
					}
					stmt = conn.prepareStatement("select * from mobile_key where requestid=? and active=1");
					stmt.setString(1, secKey.requestid);  
					ResultSet rs2 = stmt.executeQuery();
					lst = new MyResultMapper<SecKey>(SecKey.class).mapRows(rs2);
					if(lst.isEmpty()){
						stmt=conn.prepareStatement("insert into mobile_key (companyrefid,requestid,mobile_key,active) select id,?,?,1 from Company where CCode=0");
						stmt.setString(1, secKey.requestid);  
						stmt.setString(2, secKey.mobile_key);  
						stmt.executeUpdate();
						resKey.keyactive=1;
						System.out.println("key verification processing");
						return new Gson().toJson(resKey);
						
					}
					resKey.keyactive=1;
					return new Gson().toJson(resKey);
				}else{
					// Refused because the allowed count is zero or smaller than the number of
					// active keys.
					return new Gson().toJson(resKey);	
				}
			}else{
				return new Gson().toJson(resKey);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				conn.close();
				stmt1.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Returns the KotMsg for one TabDisplayMsg key; key is bracketed because it is a reserved word
	 * in T-SQL. With several rows the last one read wins, and with none, or on failure, the result
	 * is the empty string.
	 */
	public static String getDisplayMsg(String id) {
		String result = "";
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = getConnection();
			stmt = conn
					.prepareStatement("select KotMsg from TabDisplayMsg where [key]=?");
			stmt.setString(1, id);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
			   result = (rs.getString("kotmsg"));
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(conn!=null) conn.close();
				if(stmt!=null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Returns the open, not yet billed KOT lines of a table for the business date (the latest
	 * EOD_DATE, or today with no EOD row): master status 0, detail not deleted and kot_printstatus
	 * 0. item_qty is the ordered quantity less what SaleDetails already billed against that
	 * detail; for example, 5 ordered and 2 billed gives 3.
	 */
	public static List<Order> getTblOrders(String tableid) {
		List<Order> result = new ArrayList<Order>();
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = getConnection();
			stmt = conn
					.prepareStatement("select kd.Id,kd.KOTMasterRefId,kd.ProductRefid,i.PName,i.StockNeed,i.StewardComm,kd.Item_qty-(select ISNULL(sum(itemqty),0) "
							+ " from saledetails where productrefid=kd.ProductRefid and KotdetailsRefid=kd.Id) as item_qty,kd.Sale_Rate,kd.Disc_per,kd.Disc_Amount,kd.Tax_per,"
							+ "kd.TobaccoGST,kd.TobaccoGSTAmt,kd.STaxPercent,kd.STaxAmt,kd.Tax_Amount,kd.created_date,km.kot_no from kotmaster km inner join KOTDetails kd on kd.KotMasterRefId=km.Id inner join ItemMaster i on i.Id=kd.ProductRefid where km.TableNoRefid=? and km.kotstatus=0 and kd.DeleteStatus=0 and Kot_Date=(select isnull(MAX(EOD_DATE),CONVERT (date, GETDATE())) as date from eod) and kot_printstatus=0");
			stmt.setString(1, tableid);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				Order s = new Order();
				s.setId(rs.getString("id"));
				s.setProductrefid(rs.getString("productrefid"));
				s.setItem_qty(rs.getFloat("item_qty"));
				s.setSale_rate(rs.getFloat("sale_rate"));
				s.setDisc_per(rs.getFloat("disc_per"));
				s.setDisc_amount(rs.getFloat("disc_amount"));
				s.setTax_per(rs.getFloat("tax_per"));
				s.setPname(rs.getString("pname"));
				s.setStockneed(rs.getInt("stockneed"));
				s.setStewaredcomm(rs.getFloat("stewardcomm"));
				s.setKot_date(rs.getTimestamp("created_date"));
				s.setKot_no(rs.getInt("kot_no"));
				s.setTobaccoGST(rs.getFloat("TobaccoGST"));
				s.setTobaccoGSTAmt(rs.getFloat("TobaccoGSTAmt"));
				s.setSTaxPercent(rs.getFloat("STaxPercent"));
				s.setSTaxAmt(rs.getFloat("STaxAmt"));
				result.add(s);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(conn!=null) conn.close();
				if(stmt!=null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Moves open orders from table fromid to table inside one transaction. The source lines are
	 * either all open lines of fromid or the given list. A new KOTMaster, copied from one of
	 * fromid's open masters, is inserted for the target table. Each source detail is reduced by
	 * the moved amounts, and a matching detail is inserted under the new master. It returns the
	 * moved orders with their new detail ids, or an empty list after a rollback.
	 */
	public static List<Order> changeTables(String fromid,Table table,OrderGroup og,List<Order> list) {
		List<Order> result = new ArrayList<Order>();
		Connection conn = null;
		PreparedStatement stmt=null,stmt1=null,stmt2=null,stmt3=null;
		try {
			conn = getConnection();
			conn.setAutoCommit(false);
			String kmasid=null;
			// With no list, every open line of fromid is moved. kmasid ends as the master of the
			// last row read; it stays null when there are none, and then the INSERT ... SELECT
			// below copies no master row.
			if(list==null || list.isEmpty()){
				 stmt = conn
						.prepareStatement("select kd.Id,kd.KOTMasterRefId,kd.ProductRefid,i.PName,i.StockNeed,i.StewardComm,kd.Item_qty-(select ISNULL(sum(itemqty),0) "
								+ " from saledetails where productrefid=kd.ProductRefid and KotdetailsRefid=kd.Id) as item_qty,kd.Sale_Rate,kd.Disc_per,kd.Disc_Amount,kd.Tax_per,kd.Tax_Amount,kd.created_date from kotmaster km inner join KOTDetails kd on kd.KotMasterRefId=km.Id inner join ItemMaster i on i.Id=kd.ProductRefid where km.TableNoRefid=? and km.kotstatus=0 and kot_printstatus=0");
				stmt.setString(1, fromid);
				ResultSet rs = stmt.executeQuery();
				while (rs.next()) {
					Order s = new Order();
					kmasid=rs.getString("KOTMasterRefId");
					s.setId(rs.getString("id"));
					s.setProductrefid(rs.getString("productrefid"));
					s.setItem_qty(rs.getFloat("item_qty"));
					s.setSale_rate(rs.getFloat("sale_rate"));
					s.setDisc_per(rs.getFloat("disc_per"));
					s.setDisc_amount(rs.getFloat("disc_amount"));
					s.setTax_per(rs.getFloat("tax_per"));
					s.setPname(rs.getString("pname"));
					s.setStockneed(rs.getInt("stockneed"));
					s.setStewaredcomm(rs.getFloat("stewardcomm"));
					s.setKot_date(rs.getTimestamp("created_date"));
					result.add(s);
				}
			}else{
				// With a caller list, only kmasid is looked up: top 1 without ORDER BY picks one
				// open master of fromid, and the list's own quantities are moved.
				stmt = conn
						.prepareStatement("select top 1 kd.KOTMasterRefId,kd.Item_qty-(select ISNULL(sum(itemqty),0) "
								+ " from saledetails where productrefid=kd.ProductRefid and KotdetailsRefid=kd.Id) as item_qty from kotmaster km inner join KOTDetails kd on kd.KotMasterRefId=km.Id inner join ItemMaster i on i.Id=kd.ProductRefid where km.TableNoRefid=? and km.kotstatus=0 and kot_printstatus=0");
				stmt.setString(1, fromid);
				ResultSet rs = stmt.executeQuery();
				if(rs.next()){
					kmasid=rs.getString("KOTMasterRefId");
				}
				result=list;
			}
			// og's POS settings are copied onto every moved order, and og's order list is
			// replaced, so the caller's OrderGroup changes as a side effect.
			for(Order o:result){
				o.setPostaxtype(og.getPostype());
				o.setServicecharges(og.getServicechargesper());
				o.setServicetax(og.getServicestax());
			}
			og.setOrders(result);
			// The new master copies company, date, POS type, steward, device, creator, Kot_No,
			// cashier and counter from kmasid. It gets a fresh UUID id, the target table id and
			// number, og's total as amount, status 0 and KotPrint_MobileStatus 1.
			stmt1=conn.prepareStatement("insert into KOTMaster (id,CompanyRefId,Kot_Date,PosTypeRefid,TableNoRefid,StewardRefid,Kot_Amount,kotstatus,KotPrint_MobileStatus,imeino,Created_By,TableNo,kot_no,CashierRefid,CounterRefid) "
					+ " select ?,CompanyRefId,Kot_Date,PosTypeRefid,?,StewardRefid,?,0,1,imeino,Created_By,?,Kot_No,cashierrefid,CounterRefid from KOTMaster where id=?");
			String kmid=UUID.randomUUID().toString();
			stmt1.setString(1, kmid);
			stmt1.setString(2, table.getId());
			stmt1.setFloat(3, og.getTotal());
			stmt1.setString(4, table.getTableno());
			stmt1.setString(5, kmasid);
			stmt1.executeUpdate();

			// Prepared once and batched per order; each update subtracts the moved quantity,
			// discount and tax from the source detail. Example: a detail of 5 moving 2 keeps 3,
			// while moving all 5 leaves 0, which the delete below removes.
			stmt3=conn.prepareStatement("update KOTDetails set Item_qty=Item_qty-?,Disc_Amount=Disc_Amount-?,Tax_Amount=Tax_Amount-? where id=?");
			stmt2=conn.prepareStatement("insert into KOTDetails (KotMasterRefId,ProductRefid,Item_qty,Sale_Rate,Disc_per,Disc_Amount,Tax_per,Tax_Amount,WithoutTax_Rate,Created_By,id) values(?,?,?,?,?,?,?,?,?,?,?)");
			for(Order o:result){
				
				stmt3.setFloat(1, o.getItem_qty());
				stmt3.setFloat(2, o.getDisc_amount());
				stmt3.setFloat(3, o.getTaxamount());
				stmt3.setString(4, o.getId());
				stmt3.addBatch();
				stmt2.setString(1, kmid);
				stmt2.setString(2, o.getProductrefid());
				stmt2.setFloat(3, o.getItem_qty());
				stmt2.setFloat(4, o.getSale_rate());
				stmt2.setFloat(5, o.getDisc_per());
				stmt2.setFloat(6, o.getDisc_amount());
				stmt2.setFloat(7, o.getTax_per());
				stmt2.setFloat(8, o.getTaxamount());
				stmt2.setFloat(9, o.getSingleRate());
				stmt2.setString(10, "Mobile");
				// The source id must already be bound into stmt3 before this line gives the order
				// a new UUID. The new id is used for the inserted detail and returned to the
				// caller.
				o.setId(UUID.randomUUID().toString());
				stmt2.setString(11, o.getId());
				stmt2.addBatch();
			}
			// Source updates run before the inserts. Both batches are inside the open transaction,
			// so a failure in either rolls everything back.
			stmt3.executeBatch();
			stmt2.executeBatch();
			// Deletes every detail with zero quantity in the whole table, not only the ones just
			// moved.
			PreparedStatement stmt4=conn.prepareStatement("delete from KOTDetails where item_qty=0");
			stmt4.executeUpdate();
			// Removes status 0 masters left without any detail, such as the source master once all
			// its lines have moved.
			PreparedStatement stmt7=conn.prepareStatement("delete from KOTMaster where id in (select km.id from kotmaster km left join KOTDetails kd on km.Id=kd.KotMasterRefId where kotStatus=0 group by km.id having count(kd.id)=0)");
			stmt7.executeUpdate();
			// A detail counts as fully billed when its quantity minus the SaleDetails rows that
			// reference it is 0, and such details get kot_printstatus 1. The same check appears in
			// updatePrintOption and deleteKot.
			PreparedStatement stmt5=conn.prepareStatement("update kotdetails set kot_printstatus=1 where id in "
					+ "(select id from(select kd.id,kd.item_qty-(select isnull(sum(Itemqty),0) from SaleDetails where kd.ProductRefid=productrefid and KotdetailsRefid=kd.Id) as itemqty "
					+ "from kotdetails kd where kot_printstatus=0)as tbl where itemqty=0)");
			stmt5.executeUpdate();
			// Open masters whose details are all printed are closed with status 1 for
			// SavePrintSettlement and 2 for any other POS type. A null POS type throws and rolls
			// the move back.
			PreparedStatement stmt6=conn.prepareStatement("update kotmaster set kotstatus=? where id in "
					+ "(select id from(select (select count(id) from kotdetails where kotmasterrefid=km.id and kot_printstatus=0)as qty,id from kotmaster km where KotStatus=0) as tbl where qty=0)");
			
			if(og.getPostype().equalsIgnoreCase("SavePrintSettlement"))
				stmt6.setInt(1, 1);
			else
				stmt6.setInt(1, 2);
			stmt6.executeUpdate();
				
			conn.commit();
		} catch (Exception e) {
			log.error("changeTable", e);
			// The partly built result is discarded, so a failed move always returns an empty list.
			result = new ArrayList<Order>();
			try {
				if(conn!=null) conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} finally {
			try {
				if(conn!=null) conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Saves a new KOT from og in one transaction and returns its number; for DirectPrint, it bills
	 * the KOT at once through updatePrintOption. It reads the business date, cashier, counter and
	 * next KOT number, then inserts the master and takes its generated id. It batches one detail
	 * and one StockOut row per order while checking stock, then runs sp_kotno and re-reads the
	 * stored kot_no before committing. On any failure it rolls back and returns a result whose
	 * isError was never set to false.
	 */
	public static UpdatePrintReturn uploadOrders(OrderGroup og) {
		UpdatePrintReturn result=new UpdatePrintReturn();
		Connection conn = null;
		PreparedStatement stmt=null;
		PreparedStatement stmt1=null;
		PreparedStatement stmt2=null;
		PreparedStatement stmt21=null;
		try {
			conn = getConnection();
			conn.setAutoCommit(false);
			// An aggregate without GROUP BY returns exactly one row even when EOD is empty, so
			// rs.next() below always lands on a row. Cashier and counter are whichever rows top 1
			// returns. kotno is one more than the highest Kot_No on the business date: 41 becomes
			// 42, and no KOT yet gives 1.
			stmt = conn
					.prepareStatement("select isnull(MAX(EOD_DATE),CONVERT (date, GETDATE())) as date, (select top 1 id from cashier) as cashier,(select top 1 id from Counter) as counter,"
							+ "(select isnull(MAX(Kot_No),0)+1  from kotmaster where Kot_Date=isnull(MAX(EOD_DATE),CONVERT (date, GETDATE()))) as kotno from EOD");

			ResultSet rs = stmt.executeQuery();
			rs.next(); 
			Date date = rs.getDate("date");
			String cashier = rs.getString("cashier");
			String counter = rs.getString("counter");

			int kotno = rs.getInt("kotno");
			stmt1 = conn
					.prepareStatement(
							"insert into KOTMaster (CompanyRefId,Kot_Date,PosTypeRefid,TableNoRefid,StewardRefid,Kot_Amount,KotStatus,IMEINO,Created_By,TableNo,Kot_No,CashierRefid,CounterRefid,KotPrint_MobileStatus,covers,TobaccoGSTAmt,ServiceTaxAmount) values(?,?,?,?,?,?,?,?,?,?,?,?,?,0,?,?,?)",
							Statement.RETURN_GENERATED_KEYS);
			stmt1.setString(1, og.getCompanyrefid());
			stmt1.setDate(2, date);
			stmt1.setString(3, og.getPostyperefid());
			if(og.getPostype().equalsIgnoreCase("DirectPrint")) {//direct print orders have no table: store a null table reference and the KOT number as table no
				stmt1.setNull(4, Types.VARCHAR);
				stmt1.setString(10, kotno + "");}
			else {
				stmt1.setString(10, og.getTableno());
				stmt1.setString(4, og.getTablenorefid());
			}
			stmt1.setString(5, og.getStewardrefid());
			// The amount is rounded half up to a whole number through BigDecimal, so 123.5 is
			// stored as 124 and 123.49 as 123.
			stmt1.setFloat(6, new BigDecimal(og.getTotal()).setScale(0,BigDecimal.ROUND_HALF_UP).floatValue());
			stmt1.setInt(7, og.getKotstatus());
			stmt1.setString(8, og.getImeino());
			stmt1.setString(9, "Mobile");
			stmt1.setInt(11, kotno);
			stmt1.setString(12, cashier);
			stmt1.setString(13, counter);
			stmt1.setInt(14, og.getCovers());
			stmt1.setFloat(15, og.getTobaccoGSTAmt());
			stmt1.setFloat(16, og.getServiceTaxAmount());
			stmt1.executeUpdate();
			ResultSet rsgen = stmt1.getGeneratedKeys();
			// kotmid stays -1 if the driver returns no generated key. It is later bound as a
			// string into every detail and passed to sp_kotno.
			long kotmid=-1;
			if (rsgen.next()) {
				kotmid=rsgen.getLong(1);
	        }
			if(kotmid!=0) System.out.println("Generated key="+kotmid);
			stmt2=conn.prepareStatement("insert into KOTDetails (KotMasterRefId,ProductRefid,Item_qty,Sale_Rate,Disc_per,Disc_Amount,Tax_per,Tax_Amount,WithoutTax_Rate,Created_By,kotmsg,"
					+ "sorting,TobaccoGST,TobaccoGSTAmt,STaxPercent,STaxAmt) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",Statement.RETURN_GENERATED_KEYS);
			int sort=1;
			stmt21=conn.prepareStatement("insert into StockOut(CompanyRefId,ProductRefId,Qty,Stock_Date,Stock_Type) values(?,?,?,?,'MobileKot')");
			// Each order adds one detail, numbered by sort from 1 in list order, and one MobileKot
			// StockOut row, whether or not its item tracks stock. The batches run only after every
			// order has passed its stock check.
			for(Order o:og.getOrders()){
				stmt2.setString(1, String.valueOf(kotmid));
				stmt2.setString(2, o.getProductrefid());
				stmt2.setFloat(3, o.getItem_qty());
				stmt2.setFloat(4, o.getSale_rate());
				stmt2.setFloat(5, o.getDisc_per());
				stmt2.setFloat(6, o.getDisc_amount());
				stmt2.setFloat(7, o.getTax_per());
				stmt2.setFloat(8, o.getTaxamount());
				stmt2.setFloat(9, o.getSingleRate());
				stmt2.setString(10, "Mobile");
				stmt2.setString(11, o.getKotmsg());
				stmt2.setInt(12, sort++);
				stmt2.setFloat(13, o.getTobaccoGST());
				stmt2.setFloat(14, o.getTobaccoGSTAmt());
				stmt2.setFloat(15, o.getSTaxPercent());
				stmt2.setFloat(16, o.getSTaxAmt());
				stmt2.addBatch();
				
					stmt21.setString(1, og.getCompanyrefid());
					stmt21.setString(2, o.getProductrefid());
					stmt21.setFloat(3, o.getItem_qty());
					stmt21.setDate(4, date);
					stmt21.addBatch();
				
				PreparedStatement stmt10=conn.prepareStatement("select isnull(sum(Qty),0)-(select isnull(sum(Qty),0)  from StockOut where ProductRefId=?) as available "
						+ " from StockIn where ProductRefId=?");

				stmt10.setString(1, o.getProductrefid());
				stmt10.setString(2, o.getProductrefid());
				// Only items with Nstock 1 are checked. available is total StockIn less total
				// StockOut for the product, and this KOT's batched StockOut rows have not run yet,
				// so they are not counted. Example: 10 in and 7 out gives 3, so ordering 4 sets
				// the message "Available Qty for <name> is 3" and throws, rolling the whole KOT
				// back.
				if(o.getNstock()==1){
					ResultSet rs10=stmt10.executeQuery();
					if(rs10.next()){
						Integer available=rs10.getInt("available");
						if(o.getItem_qty()>rs10.getFloat("available")){
							result.setMessage("Available Qty for "+o.getPname()+" is "+available);
							throw new Exception();
						}
					}
				}
			}

			stmt2.executeBatch();
			stmt21.executeBatch();

			// Runs sp_kotno with the new master id, the business date and the company, each bound
			// as a string. The kot_no returned to the caller is read back from the master
			// afterwards, not taken from the value computed above.
			PreparedStatement st = conn.prepareStatement("exec sp_kotno ?,?,?");
			st.setString(1, String.valueOf(kotmid));
			st.setString(2, String.valueOf(date));
			st.setString(3, String.valueOf(og.getCompanyrefid()));
			st.execute();
			stmt.close();
			stmt = conn.prepareStatement("select kot_no from kotmaster where id='"
					+ kotmid + "'");
			ResultSet rs1 = stmt.executeQuery();
			rs1.next();

			// This stored number becomes BillNo. For DirectPrint it is passed to
			// updatePrintOption, which uses it as the bill's table number.
			kotno = rs1.getInt("kot_no");
			
			// Committed before billing because updatePrintOption opens its own connection and must
			// read the new details. If billing then fails, the KOT stays saved and only the bill
			// is rolled back.
			conn.commit();
			if(og.getPostype().equalsIgnoreCase("DirectPrint")){//direct print orders are billed right away with the details of the new KOT
				// The billed lines are re-read from the stored details, so they carry the database
				// ids that SaleDetails links to. Tax mode, service charges, steward commission,
				// stock flag, tobacco GST and service tax values are copied from the first
				// submitted order onto all of them.
				PreparedStatement stmt3=conn.prepareStatement("select * from kotdetails where KotMasterRefId=?");
				stmt3.setString(1, String.valueOf(kotmid));
				ResultSet rs3= stmt3.executeQuery();
				List<Order> orders=new ArrayList<>();
				while(rs3.next()){
					Order o=new Order();
					o.setId(rs3.getString("Id"));
					o.setProductrefid(rs3.getString("ProductRefId"));
					o.setItem_qty(rs3.getFloat("Item_qty"));
					o.setSale_rate(rs3.getFloat("Sale_rate"));
					o.setDisc_per(rs3.getFloat("Disc_per"));
					o.setDisc_amount(rs3.getFloat("Disc_amount"));
					o.setTax_per(rs3.getFloat("Tax_per"));
					o.setTaxamount(rs3.getFloat("Tax_Amount"));
					o.setKot_date(rs3.getTimestamp("Created_Date"));
					o.setPostaxtype(og.getOrders().get(0).getPostaxtype());
					o.setServicecharges(og.getOrders().get(0).getServicecharges());
					o.setServicetax(og.getOrders().get(0).getServicetax());
					o.setStewaredcomm(og.getOrders().get(0).getStewaredcomm());
					o.setStockneed(og.getOrders().get(0).getStockneed());
					o.setTobaccoGST(og.getOrders().get(0).getTobaccoGST());
					o.setTobaccoGSTAmt(og.getOrders().get(0).getTobaccoGSTAmt());
					o.setSTaxPercent(og.getOrders().get(0).getSTaxPercent());
					o.setSTaxAmt(og.getOrders().get(0).getSTaxAmt());
					orders.add(o);
				}
				og.setOrders(orders);
				// The billing result replaces this method's own, so its BillNo is the sale number,
				// not the KOT number.
				return updatePrintOption(og,kotno);
			}
			
			result.setIsError(false);
			result.setBillNo(kotno);
		} catch (Exception e) {
			log.error("uploadOrders", e);
			try {
				if(conn!=null)conn.rollback();
				
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} finally {
			try {
				if(conn!=null)conn.close();
				closeStatements(stmt,stmt21,stmt1,stmt2);
			} catch (SQLException e) {
				e.printStackTrace();
			} 
		}
		return result;
	}

	/**
	 * Closes each non-null statement; a close failure is printed and the rest are still closed. A
	 * null array is ignored.
	 */
	private static void closeStatements(PreparedStatement ... stmt) {
		if(stmt!=null){
			for(PreparedStatement st : stmt){
				try {
					if(st!=null)st.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Bills the given KOT lines as one sale in a single transaction. Each line must still be
	 * unprinted and have at least its requested quantity unbilled. It then inserts a SaleMaster
	 * row, an optional SaleAmountDetails row and one SaleDetails row per line. It closes fully
	 * billed lines and masters, writes stock rows for stock-tracked items and runs sp_saleno on
	 * the new sale. kotno is used only as the table number of DirectPrint bills, and any failure
	 * rolls back.
	 */
	public static UpdatePrintReturn updatePrintOption(OrderGroup og,Integer kotno) {
		UpdatePrintReturn result=new UpdatePrintReturn();
		Connection conn = null;
		PreparedStatement stmt = null , st= null;
		PreparedStatement stmt1 = null;
		PreparedStatement stmt2 = null , stmt3 = null;
		PreparedStatement stmt4 = null;
		PreparedStatement stmt5 = null;
		PreparedStatement stmt6 = null;
		try {
			conn = getConnection();
			conn.setAutoCommit(false);
			if(og.getOrders().isEmpty()){  //nothing to bill
           	result.setIsError(false);
            return result;
			}
			// Checks every line before writing anything. Example: 3 still unbilled with 4
			// requested gives -1 and aborts; an already printed line or an unknown id returns no
			// row and also aborts.
			for(Order o:og.getOrders()){
				st =conn.prepareStatement("select kd.id,kd.item_qty-(select isnull(sum(Itemqty),0) from SaleDetails where kd.ProductRefid=productrefid and "
						+ "KotdetailsRefid=kd.Id)-? as itemqty from kotdetails kd where kot_printstatus=0 and id=?");
				st.setFloat(1, o.getItem_qty());
				st.setString(2, o.getId());
				ResultSet rs=st.executeQuery();
				if(rs.next()){
					if(rs.getFloat("itemqty")<0){
						throw new Exception(); 
					}
				}else{
					throw new Exception();
				}
			}
	
			// One-row aggregate query, as in uploadOrders, giving the business date, the latest
			// SaleReturnMaster id or 1, the CASH customer and account, the first cashier and
			// counter, and the next sale number for the business date.
			stmt = conn
					.prepareStatement("select isnull(MAX(EOD_DATE),CONVERT (date, GETDATE())) as date,(select  isnull(Max(id),1)  from SaleReturnMaster) as returnid,"
							+ "(select  top 1 id as accountrefid from Customer where CustomerName='CASH') as customerrefid,"
							+ "(select  top 1 id as accountrefid from AccountsGroupMaster where AccountName='CASH') as accountrefid,"
							+ "(select top 1 id from cashier) as cashier,(select top 1 id from Counter) as counter,"
							+ "(select ISNULL(MAX(SaleNo),0)+1 from SaleMaster where SaleDate=(select isnull(MAX(EOD_DATE),CONVERT (date, GETDATE())) as date from EOD)) as saleno from EOD");

			ResultSet rs = stmt.executeQuery();
			rs.next(); 
			Date date = rs.getDate("date");
			String cashier = rs.getString("cashier");
			String counter = rs.getString("counter");
			Integer accountrefid=rs.getInt("accountrefid");
			String customerrefid=rs.getString("customerrefid");
			Integer returnid=rs.getInt("returnid");
			Integer saleno=rs.getInt("saleno");
	
			// The precomputed sale number is set before any insert, so a failed call can still
			// carry it while isError stays unset.
			result.setBillNo(saleno);
			// cover is the highest covers value among the table's open KOTs on the business date,
			// or 0 when there are none.
			stmt6=conn.prepareStatement("select isnull(max(covers),0) from KOTMaster where KotStatus=0 and Kot_Date=? and TableNoRefid=?");
			stmt6.setDate(1, date);
			stmt6.setString(2, og.getTablenorefid());
			ResultSet rs6 = stmt6.executeQuery();
			rs6.next();
			int cover=rs6.getInt(1);
			// 33 columns are matched by position to 33 placeholders, so a new column needs both a
			// name and a placeholder, and the bindings after it shift. The sale is inserted with
			// saleno 0 and SaleNoDisplay "N", and sp_saleno at the end receives its generated id.
			stmt1 = conn
					.prepareStatement(
							"insert into SaleMaster (CompanyRefId,saleno,SaleNoDisplay,SaleDate,SaleType,taxamount,coinage,netamount,  CashierRefId,CounterRefId,DeleteStatus,Modified_By,Grossamt,Nqty,Nitems,GrossamtNew,POSTypeRefid,TableRefid,StewardRefid,TableNo, PrintMobileStatus,POSServiceChargesPer,POSServiceChargesAmount,BillFinish,servicetaxPer,ServiceTaxAmount,created_by,covers,customerrefid,CTAmount,STAmount,ReportOnline,TobaccoGST) "
							+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
							Statement.RETURN_GENERATED_KEYS);
			stmt1.setString(1, og.getCompanyrefid());
			stmt1.setInt(2, 0);
			stmt1.setString(3, "N");
			
			stmt1.setDate(4, date);
			// Any non-null sale type is stored as CREDIT, and only null gives CASH; the same rule
			// sets the SaleAmountDetails type below.
			if (og.getSaletype() == null) {
				stmt1.setString(5, "CASH");
			} else {
				stmt1.setString(5, "CREDIT");
			}
			stmt1.setFloat(6, og.getTaxAmount());
			// coinage is the rounding adjustment and netamount the rounded total, both in float
			// arithmetic. Example: a total of 99.6 rounds half up to 100, giving coinage of about
			// 0.4 and netamount 100; 99.4 gives about -0.4 and 99.
			stmt1.setFloat(7, new BigDecimal(og.getTotal()).setScale(0,BigDecimal.ROUND_HALF_UP).floatValue()-og.getTotal());
			stmt1.setFloat(8, og.getTotal()+new BigDecimal(og.getTotal()).setScale(0,BigDecimal.ROUND_HALF_UP).floatValue()-og.getTotal());
			
			stmt1.setString(9, cashier);
			stmt1.setString(10, counter);
			stmt1.setInt(11, 1);
			stmt1.setString(12, "Mobile");
			stmt1.setFloat(13,og.getGrossAmount());
			stmt1.setFloat(14,og.getNqty());
			stmt1.setInt(15,og.getOrders().size());
			stmt1.setFloat(16,og.getGrossAmountNew());
			
			stmt1.setString(17, og.getPostyperefid());
			if(og.getPostype().equalsIgnoreCase("DirectPrint")) {//direct print orders have no table: store a null table reference and the KOT number as table no
				stmt1.setNull(18, Types.VARCHAR);
				stmt1.setString(20, kotno+"");}
			else {
				stmt1.setString(20, og.getTableno());
				stmt1.setString(18, og.getTablenorefid());
			}
			
			
			stmt1.setString(19, og.getStewardrefid());
			stmt1.setInt(21, 0);
			stmt1.setFloat(22, og.getServicechargesper());
			stmt1.setFloat(23, og.getServiceChargesAmt());
			stmt1.setInt(24, og.getBillStatus());
			stmt1.setFloat(25, 0);
			stmt1.setFloat(26, og.getServiceTaxAmount());
			stmt1.setString(27, "Mobile");
			stmt1.setInt(28, cover);
			// A customer supplied in og is used if present; otherwise the CASH customer looked up
			// above.
			if(og.getCustomerRefId()==null){
				stmt1.setString(29, customerrefid);
			}else{
				stmt1.setString(29, og.getCustomerRefId());
			}
			stmt1.setFloat(30, og.getCTAmount());
			stmt1.setFloat(31, og.getSTAmount());
			stmt1.setInt(32, 1);
			stmt1.setFloat(33, og.getTobaccoGSTAmt());
			stmt1.executeUpdate();
			ResultSet rsgen = stmt1.getGeneratedKeys();
			// smid is the new SaleMaster id, or -1 if no key came back. It links the payment row,
			// every SaleDetails row, the stock rows and sp_saleno.
			long smid=-1;
			if (rsgen.next()) {
				smid=rsgen.getLong(1);
	        }
			if(smid!=0) System.out.println("Generated key="+smid);
			if(og.getPostype().equalsIgnoreCase("DirectPrint") || og.getPostype().equalsIgnoreCase("SavePrint")){ 
				//payment details are recorded only for DirectPrint and SavePrint bills
				stmt5 = conn
						.prepareStatement("insert into SaleAmountDetails (SaleMasterRefId,CardAccountRefId,Saletype,SaleDate,Amount) values(?,?,?,?,?)");
				stmt5.setLong(1, smid);
				stmt5.setInt(2, accountrefid);
				if (og.getSaletype() == null) {
					stmt5.setString(3, "CASH");
				} else {
					stmt5.setString(3, "CREDIT");
				}
				stmt5.setDate(4, date);
				// Same rounded total as netamount. accountrefid came through getInt, so a missing
				// CASH account binds 0.
				stmt5.setDouble(5, og.getTotal()+new BigDecimal(og.getTotal()).setScale(0,BigDecimal.ROUND_HALF_UP).floatValue()-og.getTotal());
				stmt5.executeUpdate();
			}
			// 29 columns and 29 placeholders. KotdetailsRefid (parameter 18) ties each sale line
			// to its KOT detail; throughout this class, the unbilled quantity is the detail's
			// item_qty minus the summed ItemQty of the SaleDetails rows pointing at it. MRP and
			// SaleRate both take the order's sale rate.
			stmt2 = conn.prepareStatement("insert into SaleDetails (SaleMasterRefId,ProductRefId,SaleDate,MRP,ItemQty,TaxPercent,TaxAmt,SaleRate,  PurchaseRate,Modified_By,NetSaleRate,"
					+ "Landingcostprint, LandingcostAmountPrint,salerateprint,amountprint,Landingcost,WithoutTaxRate,  KotdetailsRefid,StewardRefid,kottime,stewardcomm,CTPer,STPer,"
					+ "CTAmount,STAmount,TobaccoGST,TobaccoGSTAmt,STaxPercent,STaxAmt) values(?,?,?,?,?,?,?,?,?,?,?,"
					+ "?,?,?,?,?,?,"
					+ "?,?,?,?,?,?,"
					+ "?,?,"
					+ "?,?,?,?)");
			for(Order o:og.getOrders()){
				stmt2.setString(1, String.valueOf(smid));
				stmt2.setString(2, o.getProductrefid());
				stmt2.setDate(3, date);
				stmt2.setFloat(4, o.getSale_rate());
				stmt2.setFloat(5, o.getItem_qty());
				stmt2.setFloat(6, o.getTax_per());
				stmt2.setFloat(7, o.getTaxamount());
				stmt2.setFloat(8, o.getSale_rate());
				stmt2.setFloat(9, 0);
				stmt2.setString(10, "Mobile");
				stmt2.setFloat(11, o.getNet_salerate());
				
				stmt2.setFloat(12, o.getLandingCostPrint());
				stmt2.setFloat(13, o.getGrossamtPrint());
				stmt2.setFloat(14, o.getLandingCostPrint());
				stmt2.setFloat(15, 0);
				stmt2.setFloat(16, o.getSingleRate3digit());
				stmt2.setFloat(17, o.getSingleRate());
				
				stmt2.setString(18, o.getId());
				stmt2.setString(19, og.getStewardrefid());
				stmt2.setTimestamp(20, o.getKot_date());
				stmt2.setFloat(21, o.getStewaredcomm());
				stmt2.setFloat(22, o.getCTPer());
				stmt2.setFloat(23, o.getSTPer());
				stmt2.setFloat(24, o.getCTamount());
				stmt2.setFloat(25, o.getSTamount());
				stmt2.setFloat(26, o.getTobaccoGST());
				stmt2.setFloat(27, o.getTobaccoGSTAmt());
				stmt2.setFloat(28, o.getSTaxPercent());
				stmt2.setFloat(29, o.getSTaxAmt());
				stmt2.addBatch();
			}

			stmt2.executeBatch();
			// Must run after the SaleDetails batch so the subquery counts this bill. Example: a
			// detail of 3 billed 3 reaches 0 and is marked printed, while one billed 2 stays open
			// with 1 left.
			stmt3=conn.prepareStatement("update kotdetails set kot_printstatus=1 where id in "
					+ "(select id from(select kd.id,kd.item_qty-(select isnull(sum(Itemqty),0) from SaleDetails where kd.ProductRefid=productrefid and KotdetailsRefid=kd.Id) as itemqty "
					+ "from kotdetails kd where kot_printstatus=0 and deletestatus=0)as tbl where itemqty=0)");
			stmt3.executeUpdate();
			// Applies to every open master in the database. It closes those with no unprinted,
			// undeleted detail, using status 1 for SavePrintSettlement and 2 otherwise.
			stmt4=conn.prepareStatement("update kotmaster set kotstatus=? where id in "
					+ "(select id from(select (select count(id) from kotdetails where kotmasterrefid=km.id and kot_printstatus=0 and deletestatus=0)as qty,id from kotmaster km where KotStatus=0) as tbl where qty=0)");
			
			if(og.getPostype().equalsIgnoreCase("SavePrintSettlement"))
				stmt4.setInt(1, 1);
			else
				stmt4.setInt(1, 2);
			stmt4.executeUpdate();
			
			// Only items with stockneed 1 write stock rows: one SA StockOut per line, plus one
			// stockout_productmaster row for the item's food costing product.
			for(Order o:og.getOrders()){
				if(o.getStockneed()==1){
					PreparedStatement st2=conn.prepareStatement("insert into stockout (companyrefid,saleid,ProductRefId,Qty,Stock_Date,Stock_type,created_by)"
							+ " values(?,?,?,?,?,'SA','Mobile')");
					st2.setString(1, og.getCompanyrefid());
					st2.setLong(2, smid);
					st2.setString(3, o.getProductrefid());
					st2.setFloat(4, o.getItem_qty());
					st2.setDate(5, date);
					st2.executeUpdate();
					
					PreparedStatement st1=conn.prepareStatement("select IssueQty/CostingQty as  qty,productmasterrefid  from FoodCostingProductDetails fpd "
							+ "inner join foodcostingproductmaster fpm on fpd.FoodCostingProductMasterRefId=fpm.id where FoodCostingProductMasterRefId in "
							+ "(select Id from foodcostingproductmaster where itemmasterrefid=?)");
					
					st1.setString(1, o.getProductrefid());
					ResultSet rs1=st1.executeQuery();
					// Only the first costing row is used. The per-item quantity is
					// IssueQty/CostingQty, multiplied by the quantity sold: issue 200 over costing
					// 10 gives 20, so selling 3 records 60.
					if(rs1.next()){
						float qty=rs1.getFloat("qty");
						PreparedStatement st3=conn.prepareStatement("insert into stockout_productmaster (companyRefid,saleid,productrefid,qty,Stock_Date,Stock_Type,created_by)"
								+ " values (?,?,?,?,?,'SA','Mobile')");
						st3.setString(1, og.getCompanyrefid());
						st3.setLong(2, smid);
						String s=rs1.getString("productmasterrefid");
						System.out.println(s);
						st3.setString(3, rs1.getString("productmasterrefid"));
						st3.setFloat(4, qty*o.getItem_qty());
						st3.setDate(5, date);
						st3.executeUpdate();
					}
				}
			}
	
			// Positional arguments: the sale id, company, business date, cashier, counter, latest
			// return id and POS type are bound as strings, and the rest are fixed literals. The
			// last argument is "1" for DirectPrint bills and "0" otherwise.
			PreparedStatement st1=conn.prepareStatement("exec sp_saleno ?,2,?,?,?,?,'','0',0,0,?,'1','1',?,?");
			st1.setString(1, String.valueOf(smid));
			st1.setString(2, String.valueOf(og.getCompanyrefid()));
			st1.setString(3, String.valueOf(date));
			st1.setString(4, String.valueOf(cashier));
			st1.setString(5, String.valueOf(counter));
			st1.setString(6, String.valueOf(returnid));
			st1.setString(7, String.valueOf(og.getPostyperefid()));
			st1.setString(8, og.getPostype().equalsIgnoreCase("DirectPrint")?"1":"0");
			st1.execute();
	
			conn.commit();
	
			result.setIsError(false);
		} catch (Exception e) {
			// On failure, every insert and update of the bill is rolled back; the result keeps any
			// bill number already set and isError is never set to false.
			log.error("uploadPrint", e);
			try {
				if(conn!=null) conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}finally {
		  try {
			if(conn!=null) conn.close();
		    if(stmt!=null) stmt.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
		return result;
}
	/**
	 * Cancels qty units of one unbilled KOT line in a single transaction, provided the line's
	 * unbilled quantity covers qty. An exact match flags the whole detail deleted, and a smaller
	 * qty reduces the detail. Either way, an audit row goes to kotdetails_delete with the order's
	 * kotmsg as reason, and qty goes back into StockIn as a PC entry on the business date. Fully
	 * billed details and emptied masters are then closed with status 2.
	 */
	public static UpdatePrintReturn deleteKot(Order o, Integer qty, String companyRefId) 
	{
		UpdatePrintReturn result = new UpdatePrintReturn();
		Connection conn = null;
		PreparedStatement stmt = null, st= null;
		PreparedStatement stmt1 = null;
		PreparedStatement stmt2 = null;
		PreparedStatement stmt3 = null;
		PreparedStatement stmt4 = null;
		PreparedStatement stmt5 = null;
		PreparedStatement stmt6 = null;
		try 
		{

			conn = getConnection();
			conn.setAutoCommit(false);
			if (Objects.isNull(o)) 
			{
				result.setIsError(true);
				result.setMessage("Order was empty");
				return result;
			}
			st = conn.prepareStatement("select kd.id,kd.item_qty-(select isnull(sum(Itemqty),0) from SaleDetails where kd.ProductRefid=productrefid and "
					+ "KotdetailsRefid=kd.Id) as itemqty from kotdetails kd where kot_printstatus=0 and id=?");
			st.setString(1, o.getId());
			ResultSet rs = st.executeQuery();
			Float availableQty=0f;

			if (rs.next()) 
			{
				availableQty = rs.getFloat("itemqty");
				// Example: 5 unbilled allows qty 2 or 5, while qty 6 gives -1 and aborts, as does
				// a printed or unknown id.
				if (availableQty - qty < 0) 
				{
					throw new Exception();
				}
			} 
			else 
			{
				throw new Exception();
			}

			// Same one-row header query as updatePrintOption. Here the business date dates the
			// StockIn entry, and the next sale number is returned as billNo.
			stmt = conn.prepareStatement("select isnull(MAX(EOD_DATE),CONVERT (date, GETDATE())) as date,(select  isnull(Max(id),1)  from SaleReturnMaster) as returnid,"
					+ "(select  top 1 id as accountrefid from Customer where CustomerName='CASH') as customerrefid,"
					+ "(select  top 1 id as accountrefid from AccountsGroupMaster where AccountName='CASH') as accountrefid,"
					+ "(select top 1 id from cashier) as cashier,(select top 1 id from Counter) as counter,"
					+ "(select ISNULL(MAX(SaleNo),0)+1 from SaleMaster where SaleDate=(select isnull(MAX(EOD_DATE),CONVERT (date, GETDATE())) as date from EOD)) as saleno from EOD");

			ResultSet rs1 = stmt.executeQuery();
			rs1.next();
			Date date = rs1.getDate("date");
			String cashier = rs1.getString("cashier");
			String counter = rs1.getString("counter");
			Integer accountrefid=rs1.getInt("accountrefid");
			String customerrefid=rs1.getString("customerrefid");
			Integer returnid=rs1.getInt("returnid");
			Integer saleno=rs1.getInt("saleno");


			result.setBillNo(saleno);
			// Compared as floats: with 3 unbilled and qty 3, DeleteStatus becomes 1 and the
			// quantities stay as they are; qty 2 instead subtracts from the row.
			if(availableQty.floatValue()==qty.floatValue())
			{
				stmt3 = conn.prepareStatement("update kotdetails set DeleteStatus=1 where id=?");
				stmt3.setString(1, String.valueOf(o.getId()));
				stmt3.executeUpdate();
			}
			else
			{
			stmt3 = conn.prepareStatement("update kotdetails set Tax_Amount=Tax_Amount-?,WithoutTax_Rate=?,Item_qty=Item_qty-? where id=?");
			// item_qty is overwritten with qty before the tax amount and single rate are read, so
			// the row loses exactly qty units: a detail of 5 cancelling 2 keeps 3.
			o.setItem_qty(qty.floatValue());
			stmt3.setFloat(1, o.getTaxamount());
			stmt3.setFloat(2, o.getSingleRate());
			stmt3.setFloat(3, o.getItem_qty());
			stmt3.setString(4, String.valueOf(o.getId()));
			stmt3.executeUpdate();
			}

			stmt2=conn.prepareStatement("insert into kotdetails_delete (KOTDetailsRefid,ItemsRefId,Item_qty,Sale_Rate,Disc_per,Disc_Amount,Tax_per,Tax_Amount,WithoutTax_Rate,Created_By,Reason) "
					+ "values(?,?,?,?,?,?,?,?,?,?,?)",Statement.RETURN_GENERATED_KEYS);
				// Set again so that the audit row records qty in both branches, including the
				// full-delete branch, where it was not set above.
				o.setItem_qty(qty.floatValue());
				stmt2.setString(1, String.valueOf(o.getId()));
				stmt2.setString(2, o.getProductrefid());
				stmt2.setFloat(3, o.getItem_qty());
				stmt2.setFloat(4, o.getSale_rate());
				stmt2.setFloat(5, o.getDisc_per());
				stmt2.setFloat(6, o.getDisc_amount());
				stmt2.setFloat(7, o.getTax_per());
				stmt2.setFloat(8, o.getTaxamount());
				stmt2.setFloat(9, o.getSingleRate());
				stmt2.setString(10, "Mobile");
				stmt2.setString(11, o.getKotmsg());
				stmt2.executeUpdate();

				stmt1 = conn.prepareStatement("INSERT INTO StockIn (CompanyRefId ,ProductRefId ,Qty ,SaleRate ,LoadStatus ,Stock_Date ,Stock_Type ,Created_Date ,Created_By ,Modified_Date ,Modified_By ) values(?,?,?,?,?,?,?,?,?,?,?)"); 
				stmt1.setString(1, companyRefId);
				stmt1.setString(2, o.getProductrefid());
				stmt1.setFloat(3, qty);
				stmt1.setFloat(4, o.getSale_rate());
				stmt1.setInt(5, 0);
				stmt1.setDate(6, date);
				stmt1.setString(7, "PC");
				stmt1.setTimestamp(8, new Timestamp(System.currentTimeMillis()));
				stmt1.setString(9, "Mobile");
				stmt1.setTimestamp(10, new Timestamp(System.currentTimeMillis()));
				stmt1.setString(11, "Mobile");
				stmt1.executeUpdate();
				// Same closing steps as updatePrintOption. Deleted details are left out of both
				// counts, so a master whose lines are all deleted or billed is closed with status
				// 2.
				stmt5=conn.prepareStatement("update kotdetails set kot_printstatus=1 where id in "
						+ "(select id from(select kd.id,kd.item_qty-(select isnull(sum(Itemqty),0) from SaleDetails where kd.ProductRefid=productrefid and KotdetailsRefid=kd.Id) as itemqty "
						+ "from kotdetails kd where kot_printstatus=0 and deletestatus=0)as tbl where itemqty=0)");
				stmt5.executeUpdate();
				stmt4=conn.prepareStatement("update kotmaster set kotstatus=? where id in "
						+ "(select id from(select (select count(id) from kotdetails where kotmasterrefid=km.id and kot_printstatus=0 and deletestatus=0)as qty,id from kotmaster km where KotStatus=0) as tbl where qty=0)");
				stmt4.setInt(1, 2);
				stmt4.executeUpdate();

			conn.commit();
			result.setIsError(false);
		}catch (Exception e) 
		{
			log.error("deletekot",e);
			try 
			{
				if(conn!=null) conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} finally {
			try {
				if(conn!=null) conn.close();
				closeStatements(st, stmt,stmt1,stmt2,stmt3,stmt4,stmt5);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Saves a feedback form and returns "1" on success or "0" on failure. The open bill
	 * (BillFinish 0) of the form's table and POS type supplies its display number and date; with
	 * none, both stay empty strings. Created_Date is today as yyyy-MM-dd and Created_By is the
	 * form's Name, while Modified_Date and Modified_By hold the bill date and display number.
	 */
	public static String addfeedback(Feedback f) {
		Connection conn = null;
		PreparedStatement stmt = null,stmt1=null,stmt2=null,stmt3=null,stmt4=null,stmt5=null,stmt6=null,stmt7=null;
		String accrefid="",cusid="",parentid="",companyid="",saledate="",saleno="";
		String res="0";
		try {
			conn=getConnection();
			conn.setAutoCommit(false);
			
			stmt3=conn.prepareStatement("select salenodisplay,saledate from salemaster  where tableno=? and POSTypeRefid=? and BillFinish=0");
			stmt3.setString(1, f.tableno);
			stmt3.setString(2, f.POSTypeRefid);
			ResultSet result=stmt3.executeQuery();
			if(result.next()){
				saleno=result.getString("salenodisplay");
				saledate=result.getString("saledate");
			}
			
			stmt2 = conn
					.prepareStatement(
							"Insert into Feedback (Name,Mobile,Email,Suggestion,Birthday,Ambience,Promptness,Courtesy,Food,Beverge,Created_Date,Created_By,Modified_Date,Modified_By) "
							+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			stmt2.setString(1, f.Name);
			stmt2.setString(2, f.Mobile);
			stmt2.setString(3, f.Email);
			stmt2.setString(4, f.Suggestion);
			stmt2.setTimestamp(5, f.Birthday);
			stmt2.setFloat(6, f.Ambience);
			stmt2.setFloat(7, f.Promptness);
			stmt2.setFloat(8, f.Courtesy);
			stmt2.setFloat(9, f.Food);
			stmt2.setFloat(10, f.Beverge);
			synchronized (inputFormat) { stmt2.setString(11, inputFormat.format(System.currentTimeMillis())); }
			stmt2.setString(12, f.Name);
			stmt2.setString(13, saledate);
			stmt2.setString(14, saleno);
			stmt2.execute();
			conn.commit();
			
		}catch(Exception e){
			log.error("addfeedback", e);
			try {
					if(conn!=null) conn.rollback();
				} 
			catch (SQLException e1) {
					e1.printStackTrace();
				}
			e.printStackTrace();
			// The finally block still runs after this return and closes the connection.
			return "0";
			}
			finally{
			 try {
					if(conn!=null) conn.close();
					if(stmt!=null) stmt.close();
					
				} catch (SQLException e) {
				e.printStackTrace();
			}
		}
			return "1";
		}
	/**
	 * Returns the active customers with only id, name and mobile number filled in; any failure
	 * yields an empty list. The broad catch in finally also absorbs the case where no connection
	 * was opened.
	 */
	public static List<Customer> getAllCustomer(){
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = getConnection();
			stmt = conn.prepareStatement("select * from Customer where Activestatus=1");
			ResultSet rs = stmt.executeQuery();
			List<Customer> al=new ArrayList<Customer>();
			while(rs.next()) {
				Customer cust= new Customer();
				cust.mobileno=rs.getString("mobileno");
				cust.CustomerName=rs.getString("CustomerName");
				cust.id=rs.getLong("Id");
				al.add(cust);
			}
			return al;
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<Customer>();
		}finally {
			try {
				conn.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the isstock value of one item as a string, the last row read if there are several,
	 * and null when the item is not found or on failure.
	 */
	public static String checkstock(String itemId) {
		Connection conn = null;
		PreparedStatement stmt = null;
		String isStock=null;
		try {
			conn = getConnection();
			stmt = conn.prepareStatement("select isstock from itemmaster where id=? ");
	        stmt.setString(1,itemId);
			ResultSet rs = stmt.executeQuery();
			while(rs.next()) {
			isStock=rs.getString("isstock");
			}
			return isStock;
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				if(conn!=null) conn.close();
				if(stmt!=null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;


	}


}
