package be.ac.ua.broker.input.pricing;

import be.ac.ua.broker.utils.InstanceNotAvailableException;

import java.util.Date;

/**
 * An interface that may be used for all pricings
 *
 */
public interface PriceWatch {

	/**
	 * Update the pricing information based on the input file
	 */
	public void update();

	/**
	 *
	 * Reveals the type of pricing data that has been stored locally
	 *
	 * Implementation should return all possible values that reflect the
	 * different implementations
	 *
	 * @return the model this implementation was configured with
	 */
	public String getPricingModel();

	/**
	 * Obtain the price associated with a given instance specification
	 *
	 * @param inst a valid specification of an instance
	 * @return the price for those parameters
	 *
	 * @throws InstanceNotAvailableException may be thrown when the specified parameters do not have a match
	 */
	public Price getPrice(InstanceSpecification inst) throws InstanceNotAvailableException;

	/**
	 * Obtain the price associated with a given instance specification
	 *
	 * @param inst
	 * 			a valid specification of an instance
	 * @param timestamp
	 * 			the date for the price
	 * @return the price for those parameters
	 *
	 * @throws InstanceNotAvailableException may be thrown when the specified parameters do not have a match
	 */
	public Price getPrice(InstanceSpecification inst, Date timestamp) throws InstanceNotAvailableException;
}
