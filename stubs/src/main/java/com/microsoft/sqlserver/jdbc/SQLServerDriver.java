/*
 * Stand-in for Microsoft's SQL Server JDBC driver, which cannot be had here: it registers under the
 * driver's own name, takes jdbc:sqlserver URLs and hands on to an H2 file database in MSSQLServer
 * mode, one for each databaseName, kept in the folder named by the system property
 * sqlserver.standin.dir (by default sqlserver-standin in the user's home). A new database gets the
 * schema.sql of the classpath and the two stored procedures below. AUTO_SERVER lets a second
 * process open the same database while the service runs. SQL that SQL Server takes and H2 does not
 * is rewritten on its way in (see OUTER_AGGREGATE).
 */
package com.microsoft.sqlserver.jdbc;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLServerDriver implements Driver {

	private static final Pattern DATABASE = Pattern.compile(";databaseName=([^;]+)", Pattern.CASE_INSENSITIVE);
	private final Driver h2 = new org.h2.Driver();
	/**
	 * SQL Server lets a subquery in the select list name an aggregate of the outer query over EOD;
	 * H2 does not, so the stand-in computes that aggregate in a subquery of its own.
	 */
	private static final String OUTER_AGGREGATE = "Kot_Date=isnull(MAX(EOD_DATE),CONVERT (date, GETDATE()))";
	private static final String OWN_AGGREGATE = "Kot_Date=(select isnull(MAX(EOD_DATE),CONVERT (date, GETDATE())) from EOD)";

	static {
		try {
			DriverManager.registerDriver(new SQLServerDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		Matcher m = DATABASE.matcher(url);
		String dir = System.getProperty("sqlserver.standin.dir", System.getProperty("user.home") + File.separator + "sqlserver-standin");
		File file = new File(dir, m.find() ? m.group(1) : "master").getAbsoluteFile();
		synchronized (SQLServerDriver.class) {
			boolean created = !new File(file.getPath() + ".mv.db").exists();
			Connection con = h2.connect("jdbc:h2:" + file.getPath() + ";MODE=MSSQLServer;AUTO_SERVER=TRUE", info);
			if (created) {
				try (Statement st = con.createStatement()) {
					st.execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
					st.execute("CREATE ALIAS sp_kotno FOR '" + SQLServerDriver.class.getName() + ".spKotno'");
					st.execute("CREATE ALIAS sp_saleno FOR '" + SQLServerDriver.class.getName() + ".spSaleno'");
				}
			}
			return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] { Connection.class },
					(proxy, method, args) -> {
						if (method.getName().equals("prepareStatement")) {
							args[0] = ((String) args[0]).replace(OUTER_AGGREGATE, OWN_AGGREGATE);
						}
						try {
							return method.invoke(con, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
					});
		}
	}

	/** sp_kotno: gives the KOT the next KOT number of its date. */
	public static void spKotno(Connection con, String kotId, String date, String companyRefId) throws SQLException {
		try (PreparedStatement st = con.prepareStatement(
				"update KOTMaster set Kot_No=(select isnull(max(Kot_No),0)+1 from KOTMaster where Kot_Date=? and Id<>?) where Id=?")) {
			st.setString(1, date);
			st.setString(2, kotId);
			st.setString(3, kotId);
			st.executeUpdate();
		}
	}

	/** sp_saleno: gives the bill the next sale number of its date; the other arguments are left alone. */
	public static void spSaleno(Connection con, String saleId, String... unused) throws SQLException {
		int saleNo;
		try (PreparedStatement st = con.prepareStatement(
				"select isnull(max(SaleNo),0)+1 from SaleMaster where SaleDate=(select SaleDate from SaleMaster where Id=?)")) {
			st.setString(1, saleId);
			ResultSet rs = st.executeQuery();
			rs.next();
			saleNo = rs.getInt(1);
		}
		try (PreparedStatement st = con.prepareStatement("update SaleMaster set SaleNo=?, SaleNoDisplay=? where Id=?")) {
			st.setInt(1, saleNo);
			st.setString(2, String.valueOf(saleNo));
			st.setString(3, saleId);
			st.executeUpdate();
		}
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith("jdbc:sqlserver:");
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
