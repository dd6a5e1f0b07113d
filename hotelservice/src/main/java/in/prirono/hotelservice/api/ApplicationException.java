/*
 * Unchecked exception that carries a list of ErrorInfo entries, so one throw can report several
 * coded errors. Most constructors build a one-element list and fall back to ErrorCode.EC_UNKNOWN
 * when no code is given. toString prints the class name and then one line per entry.
 */
package in.prirono.hotelservice.api;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class ApplicationException extends RuntimeException {
private static final long serialVersionUID = 1L;
private List<ErrorInfo> errors;

/**
 * Leaves the error list null until setErrors supplies one.
 */
public ApplicationException() {
//empty constructor
}
/**
 * Keeps the caller's list itself rather than a copy, and the exception's own message stays null.
 */
public ApplicationException(List<ErrorInfo> errs) {
 this.errors = errs;
}

public ApplicationException(ErrorInfo errInfo) {
super (errInfo.toString());
 this.errors = new ArrayList<ErrorInfo>(1);
 this.errors.add(errInfo);
}

public ApplicationException(ErrorInfo errInfo, Throwable err) {
super (errInfo.toString(), err);
 this.errors = new ArrayList<ErrorInfo>(1);
 this.errors.add(errInfo);
}

public ApplicationException(String errInfo) {
 this(new ErrorInfo(errInfo));
}

public ApplicationException(ErrorCode errCode,String errInfo) {
 this(new ErrorInfo(errCode, errInfo));
}

public ApplicationException(String errInfo, Exception err) {
 super (errInfo, err);
 this.errors = new ArrayList<ErrorInfo>(1);
 this.errors.add(new ErrorInfo(ErrorCode.EC_UNKNOWN, errInfo));
}

public ApplicationException(Throwable err) {
this(ErrorCode.EC_UNKNOWN, err);
}

public ApplicationException(ErrorCode errCode, Throwable err) {
super (errCode.toString(), err);
 this.errors = new ArrayList<ErrorInfo>(1);
 // The entry's data is the cause's message, which may be null; ErrorInfo then keeps no data list.
 this.errors.add(new ErrorInfo(errCode, err.getMessage()));
}

public List<ErrorInfo> getErrors() {
return errors;
}

public void setErrors(List<ErrorInfo> errors) {
this.errors = errors;
}

@Override
public String toString() {
 StringBuilder retVal = new StringBuilder(ApplicationException.class.getName());
 for (ErrorInfo errInfo : this.errors) {
  retVal.append("\n").append(errInfo.toString());
 }
 return retVal.toString();
}
}
