/*
 * Records which instance type, region and OS failed and exposes them through getters; no message
 * is passed to Exception, so getMessage returns null.
 */
package be.ac.ua.broker.utils;

import be.ac.ua.broker.input.pricing.InstanceSpecification;

/**
 * This exception indicates that the requested instance and OS,region 
 * combination is not available from the provider.
 */
public class InstanceNotAvailableException extends Exception {

	
	private static final long serialVersionUID = 1L;
	
	private String fInstance;
	private String fRegion;
	private String fOS;
	
	public InstanceNotAvailableException(String instance, String region, String os){
		fInstance = instance;
		fRegion = region;
		fOS = os;
	}

	/**
	 * Leaves region and OS null, so callers reading getRegion or getOS must handle null.
	 */
	public InstanceNotAvailableException(String instance){
		fInstance = instance;
	}
	
	public InstanceNotAvailableException(InstanceSpecification inst){
		fInstance = inst.getInstance();
		fRegion = inst.getRegion();
		fOS = inst.getOS();
	}

	public String getInstance(){
		return fInstance;
	}
	
	public String getRegion(){
		return fRegion;
	}
	
	public String getOS(){
		return fOS;
	}
}
