/*
 * Turns JDBC result rows into objects of a class named at construction, using reflection. mapRows
 * advances the ResultSet with next and calls mapRow for each row. mapRow creates an instance with
 * the no-argument constructor and passes its public fields, inherited ones included, to map.
 */
package in.prirono.hotelservice.api;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class MyResultMapper<T>  {
			
	String classname;
	public MyResultMapper(String classname){
		this.classname=classname;
		
	}
	public MyResultMapper(Class<?> cla){
		this.classname=cla.getName();
		
	}

	// Copies each column into the field whose name matches the column label, ignoring case
	public void map(T row, Field[] fieldList, ResultSet rs) throws IllegalArgumentException, IllegalAccessException, SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		int count = meta.getColumnCount();
		// JDBC numbers columns from 1, hence the inclusive loop from 1 to the column count.
		for (int j = 1; j <= count; j++) {
			String colname = meta.getColumnLabel(j);
			System.out.println(colname);
			StringBuffer sb = new StringBuffer();
			for (Field f : fieldList) {
				String fname = f.getName();				
				try {
					// For example, a column labelled PNAME matches a field pname of type
					// java.lang.String and is filled with rs.getString("pname"). The value is
					// fetched by the field name, not by the label.
					if (fname.equalsIgnoreCase(colname)) {
						String ftyp = f.getType().getName();
						sb.append("fieldname " + fname + " type " + ftyp);
						// Primitive getters return 0 for SQL NULL, so a null numeric column
						// arrives as 0 rather than null. A field whose type is not in this chain
						// is left untouched.
						if (Long.class.getName().equalsIgnoreCase(ftyp)) 
							f.set(row, rs.getLong(fname)); 
						else if (Integer.class.getName().equalsIgnoreCase(ftyp)) 
							f.set(row, rs.getInt(fname)); 
						else if (String.class.getName().equalsIgnoreCase(ftyp)) 
							f.set(row, rs.getString(fname)); 
						else if (Double.class.getName().equalsIgnoreCase(ftyp)) 
							f.set(row, rs.getDouble(fname)); 
						else if (Float.class.getName().equalsIgnoreCase(ftyp)) 
							f.set(row, rs.getFloat(fname)); 
						else if (BigDecimal.class.getName().equalsIgnoreCase(ftyp)) 
							f.set(row, rs.getBigDecimal(fname)); 
						else if (Timestamp.class.getName().equalsIgnoreCase(ftyp)) 
							f.set(row, rs.getTimestamp(fname)); 
						else if (Date.class.getName().equalsIgnoreCase(ftyp)) 
							f.set(row, rs.getDate(fname));						
						// Stops at the first matching field, so each column fills at most one
						// field.
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();throw e;
				}
				 
			}			
			System.out.println(sb.toString());
		}
	}

	public List<T> mapRows(ResultSet rs) throws SQLException {
		List<T> rows =new ArrayList<T>();
		while (rs.next()) {
			rows.add(mapRow(rs));
		}
		return rows;
	}

	public T mapRow(ResultSet rs) throws SQLException {
		T row = null;
		try {
			System.out.println("Row");
			// If the class cannot be found or instantiated, the trace is printed and null is
			// returned for that row. If map fails, the partly filled row is returned.
			row = (T) Class.forName(classname).newInstance();
			try {
				map(row,row.getClass().getFields(),rs);
			} catch (IllegalArgumentException e) {				
				e.printStackTrace();
			} catch (IllegalAccessException e) {				
				e.printStackTrace();
			}			
		} catch (InstantiationException e) {			
			e.printStackTrace();
		} catch (IllegalAccessException e) {			
			e.printStackTrace();
		} catch (ClassNotFoundException e) {			
			e.printStackTrace();
		}
		
		
		return row;
	}
}
