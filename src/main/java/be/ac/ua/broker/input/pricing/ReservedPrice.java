package be.ac.ua.broker.input.pricing;

/**
 * A reserved price for EC2, with an hourly and a fixed part
 *
 */
public class ReservedPrice extends Price {

	private Double fFixed;

	public ReservedPrice(double hourly, double fixed) {
		super(hourly);
		// The one-time part, read from the "Fixed" column of the reserved CSV.
		fFixed = fixed;
	}

	/**
	 * @return the fixed price
	 */
	public double getFixedPrice() {
		// Unboxed here from the stored Double.
		return fFixed;
	}

	/**
	 * Print the prices for this object
	 */
	@Override
	public void print() {
		super.print();
		System.out.println("Fixed= " + fFixed);
	}

	@Override
	public String getPricingModel() {
		return EC2Constants.RESERVED;
	}
}
