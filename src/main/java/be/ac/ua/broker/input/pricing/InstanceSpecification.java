package be.ac.ua.broker.input.pricing;

import be.ac.ua.broker.utils.InputVerifier;
import be.ac.ua.broker.utils.InvalidInputException;

/**
 * A specification of an instance. Implemented by the OS, instance and region types.
 * Only value and supported types are allowed.
 *
 * @see EC2Constants
 *
 */
public class InstanceSpecification {
	private String fInstance;
	private String fRegion;
	private String fOS;

	/**
	 * Create an instance specification without region information
	 *
	 * @param instance the value string of the instance type
	 * @param os the value string of the os type
	 *
	 * @throws InvalidInputException one or more of the inputs is wrong or unsupported
	 */
	public InstanceSpecification(String instance, String os) throws InvalidInputException {
		// Instance and OS are checked before any field is set, so a bad value leaves no half-built
		// object.
		InputVerifier.instanceExists(instance);
		InputVerifier.osExists(os);

		this.fInstance = instance;
		// The region stays null here; getIdentifier then starts with "null", and price lookups by
		// region cannot match a column.
		this.fOS = os;
	}

	/**
	 * Create an instance specification
	 *
	 * @param instance the value string of the instance type
	 * @param os the value string of the os type
	 * @param region the value string of the region
	 *
	 * @throws InvalidInputException one or more of the inputs is wrong or unsupported
	 */
	public InstanceSpecification(String instance, String os, String region) throws InvalidInputException {
		this(instance, os);
		InputVerifier.regionExists(region);
		this.fRegion = region;
	}

	/**
	 * @return the instance type
	 */
	public String getInstance() {
		return fInstance;
	}

	/**
	 * @return the region
	 */
	public String getRegion() {
		return fRegion;
	}

	/**
	 * @return the operating system
	 */
	public String getOS() {
		return fOS;
	}

	/**
	 * Set the region for this instance
	 *
	 * @param region valid region
	 * @throws InvalidInputException region value is not supported
	 */
	public void setRegion(String region) throws InvalidInputException {
		InputVerifier.regionExists(region);
		// Changes the identifier, so price watch caches treat the result as a different entry.
		this.fRegion = region;
	}

	/**
	 * Generate a unique identifier for a given instance specification
	 *
	 * @return the identifier in the form region:os:instance
	 */
	public String getIdentifier() {
		// Price watches cache by this string, so two specifications with equal fields share one
		// cached price.
		return fRegion + ":" + fOS + ":" + fInstance;
	}
}
