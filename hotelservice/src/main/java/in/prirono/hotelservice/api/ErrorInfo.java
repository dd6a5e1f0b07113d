/*
 * Holds one error as an ErrorCode, an optional message and an optional list of data strings.
 * Constructors that take one data string add it only when it is non-empty, so datas otherwise
 * stays null. toString joins the parts and skips any that are null.
 */
package in.prirono.hotelservice.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.cxf.common.util.StringUtils;

public class ErrorInfo {

private ErrorCode code;
private String message;
private List<String> datas;

public ErrorInfo() {
// blank
}

public ErrorInfo(ErrorCode argCode) {
 this.setCode(argCode);
}

public ErrorInfo(String data) {
this(ErrorCode.EC_UNKNOWN  ,  data);

}

/**
 * Delegates the data to the two-argument constructor and then sets the message. For example, code
 * C, message "m" and data "d" print as "C: m [d]".
 */
public ErrorInfo(ErrorCode argCode,String message,  String data) {
this(argCode ,  data);
this.message = message;
}


public ErrorInfo(ErrorCode argCode,String data) {
 this.setCode(argCode);
 if (!StringUtils.isEmpty(data)) {
 this.datas = new ArrayList<String>(1);
 this.datas.add(data);
 }
}

public ErrorInfo(ErrorCode argCode, List<String> errData) {
	this.setCode(argCode);
 this.setDatas(errData);
}

/**
 * Arrays.asList returns a fixed-size list backed by the array, so adding to or removing from datas
 * throws, and later writes to the array show through.
 */
public ErrorInfo(ErrorCode argCode, String[] errData) {
 this(argCode, Arrays.asList(errData));
}

public ErrorInfo(ErrorCode argCode,String message, List<String> errData) {
	 this.setCode(argCode);
	 this.setMessage(message);
	 this.setDatas(errData);
	}

public ErrorCode getCode() {
return code;
}

public void setCode(ErrorCode code) {
this.code = code;
}

public String getMessage() {
	return message;
	}
	
	public void setMessage(String message) {
	this.message = message;
	}

public List<String> getDatas() {
return datas;
}

public void setDatas(List<String> datas) {
this.datas = datas;
}

@Override
public String toString() {
return code + (message != null ? ": " + message : "") + (datas != null ? " " + datas : "");
}
}
