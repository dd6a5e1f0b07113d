/*
 * Maps JDBC result rows onto new instances of a class named at construction, using reflection.
 * mapRows advances the cursor and calls mapRow once per row. mapRow creates an instance and hands
 * its public fields to map, which matches each column label to a field name ignoring case. The
 * cursor must already be on a row before map or mapRow is called.
 */
package com.belnofen.servlet.lib;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class MyResultMapper <T>{
	/**
	 * Fully qualified class name that mapRow later loads with Class.forName.
	 */
	String classname;
	public MyResultMapper(String name){
		classname = name;
	}
	public MyResultMapper(Class<?> type){
		classname=type.getName();
	}
	/**
	 * For each column, only the first field whose name equals the label ignoring case is used, and
	 * its value is read by the field's name. A primitive field such as long has the type name
	 * "long", matches no branch and keeps its default value.
	 */
	public void map(T row, Field[] fields, ResultSet rs  ) throws IllegalArgumentException, IllegalAccessException, SQLException{
		ResultSetMetaData meta = rs.getMetaData();
		int count = meta.getColumnCount();
		for (int j = 1;j<=count ; j++)
		{
			String colname = meta.getColumnLabel(j);
			System.out.println(colname);
			StringBuffer sb = new StringBuffer();
			for (Field f : fields){
			String fname = f.getName();
			
			try{
			if (fname.equalsIgnoreCase(colname )){
				
				String ftyp = f.getType().getName();
				sb.append("fieldname "+fname +" type "+ ftyp);
				if (Long.class.getName().equalsIgnoreCase(ftyp)){
					f.set(row, rs.getLong(fname));
					break;
				}
				if (Integer.class.getName().equalsIgnoreCase(ftyp)){
					f.set(row, rs.getInt(fname));
					break;
				}
				if (String.class.getName().equalsIgnoreCase(ftyp)){
					f.set(row, rs.getString(fname));
					break;
				}
				if (Double.class.getName().equalsIgnoreCase(ftyp)){
					f.set(row, rs.getDouble(fname));
					break;
				}
				if (Float.class.getName().equalsIgnoreCase(ftyp)){
					f.set(row, rs.getFloat(fname));
					break;
				}
				if (BigDecimal.class.getName().equalsIgnoreCase(ftyp)){
					f.set(row, rs.getBigDecimal(fname));
					break;
				}
				if (Timestamp.class.getName().equalsIgnoreCase(ftyp)){
					f.set(row, rs.getTimestamp(fname));
					break;
				}
				if (Date.class.getName().equalsIgnoreCase(ftyp)){
					f.set(row, rs.getDate(fname));
					break;
				}
				// Any other field type leaves the field unset and ends the search for this column.
				break;
			}
			}catch (Exception e){
				e.printStackTrace();
				throw e;
			}
			
		}
			System.out.println(sb.toString());
		}
	}
	public List<T> mapRows(ResultSet rs) throws SQLException{
		List<T> rows = new ArrayList<>();
		// Reads until the cursor is exhausted.
		while (rs.next()){
		rows.add(mapRow(rs));
		}
		return rows;
	}
	public T mapRow (ResultSet rs) throws SQLException{
		T row = null;
		try {
			System.out.println("Row");
			// The class needs a public no-argument constructor; if loading or creating it fails,
			// the error is printed and thrown as an SQLException.
			row =  (T) Class.forName( classname).newInstance();
			try {
				// getFields returns only public fields, inherited ones included. Reflection errors
				// here are printed, and the partly filled row is still returned.
				map(row, row.getClass().getFields(), rs);
			} catch (IllegalArgumentException e) {
				
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				
				e.printStackTrace();
			}
		} catch (InstantiationException e) {
			
			e.printStackTrace();
			throw new SQLException(e);
		} catch (IllegalAccessException e) {
			
			e.printStackTrace();
			throw new SQLException(e);
		} catch (ClassNotFoundException e) {
		
			e.printStackTrace();
			throw new SQLException(e);
		}
		return row;
		
	}
}
