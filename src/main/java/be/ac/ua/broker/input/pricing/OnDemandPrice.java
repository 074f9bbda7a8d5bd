package be.ac.ua.broker.input.pricing;

/**
 * An on-demand price for EC2
 *
 */
public class OnDemandPrice extends Price {

	/**
	 * The hourly amount is the whole on-demand price.
	 */
	public OnDemandPrice(double hourly) {
		super(hourly);
	}

	@Override
	public String getPricingModel() {
		return EC2Constants.ONDEMAND;
	}
}
