/*
 * Price variant that reports the spot pricing model for a given hourly rate.
 */
package be.ac.ua.broker.input.pricing;

public class SpotPrice extends Price {

	public SpotPrice(double hourly) {
		super(hourly);
	}

	@Override
	public String getPricingModel() {
		return EC2Constants.SPOT;
	}

}
