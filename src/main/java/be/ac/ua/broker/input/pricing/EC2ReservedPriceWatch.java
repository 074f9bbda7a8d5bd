package be.ac.ua.broker.input.pricing;

import be.ac.ua.broker.utils.InstanceNotAvailableException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A simple class to quickly retrieve the price of an index in the CSV file
 *
 */
public class EC2ReservedPriceWatch implements PriceWatch {

	/**
	 * Static, so a path given to any constructor also applies to every later update on every
	 * instance.
	 */
	public static String RESERVED_INPUT = "input/pricing/reserved/reserved.csv";
	private Map<String, ReservedPrice> cache = new HashMap<>();
	private CSVHandler handler = new CSVHandler();

	public EC2ReservedPriceWatch() {
		update();
	}

	/**
	 * @param inputLocation the location of the reserved.csv file to base all pricing information on
	 */
	public EC2ReservedPriceWatch(String inputLocation) {
		RESERVED_INPUT = inputLocation;
		update();
	}

	/**
	 * Obtain the reserved price associated with a given instance specification
	 *
	 * @param inst a valid specification of an instance
	 * @return the reserved price for those parameters
	 *
	 * @throws InstanceNotAvailableException may be thrown when the specified parameters do not have a match
	 */
	@Override
	public ReservedPrice getPrice(InstanceSpecification inst) throws InstanceNotAvailableException {

		String id = inst.getIdentifier();

		if (cache.get(id) == null) {
			String hourlyValue = handler.getValue(inst.getInstance(), inst.getRegion(), inst.getOS());
			// "Fixed" must appear in the second header row; both lookups must succeed or nothing
			// is cached and InstanceNotAvailableException propagates.
			String fixedValue = handler.getValue(inst.getInstance(), inst.getRegion(), "Fixed");

			ReservedPrice priceObj = new ReservedPrice(Double.valueOf(hourlyValue), Double.valueOf(fixedValue));
			cache.put(id, priceObj);
		}

		return cache.get(id);
	}

	/**
	 * Update the reserved pricing information based on the input file
	 */
	@Override
	public void update() {
		// Cleared first so prices cached from the previous file do not outlive the reparse.
		cache.clear();
		handler.parse(RESERVED_INPUT);
	}

	@Override
	public String getPricingModel() {
		return EC2Constants.RESERVED;
	}

	@Override
	public Price getPrice(InstanceSpecification inst, Date timestamp)
			throws InstanceNotAvailableException {

		// Reserved prices do not vary with time, so the timestamp is ignored.
		return getPrice(inst);
	}
}
