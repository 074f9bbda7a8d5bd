package be.ac.ua.broker.input.pricing;

/**
 * A generic Price reflecting the amount to pay for a certain product
 *
 */
public abstract class Price {

	private double amount;

	public Price(double hourly) {
		// Stored as a per-hour amount.
		amount = hourly;
	}

	public double getHourlyPrice() {
		return amount;
	}

	/**
	 * Print the prices for this object
	 */
	public void print() {
		// Writes to standard output.
		System.out.println("Hourly=" + amount);
	}

	public abstract String getPricingModel();
}
