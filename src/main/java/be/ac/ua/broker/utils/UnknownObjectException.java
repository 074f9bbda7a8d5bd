package be.ac.ua.broker.utils;

/**
 * Replaces java.rmi.activation.UnknownObjectException, which was removed
 * from the JDK in Java 17.
 * 
 * This exception indicates that an unknown object (such as a timer) was requested.
 */
public class UnknownObjectException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnknownObjectException(String msg) {
		super(msg);
	}
}
