package be.ac.ua.broker.utils;

public class InvalidInputException extends Exception {

	/*
	 * This exception is used to indicate that provided input is invalid
	 */
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The message is the only detail carried. InputVerifier puts the rejected value in it.
	 */
	public InvalidInputException(String msg) {
		super(msg);
	}
}
