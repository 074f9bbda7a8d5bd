/*
 * Holds the display strings for pricing models, instance types, operating systems and regions that
 * the pricing code uses as shared keys. EC2Specifications maps each instance, OS and region label
 * to an Amazon identifier, and the price watches pass these labels into CSV lookups.
 */
package be.ac.ua.broker.input.pricing;

/**
 * A simple class that describes a few known EC2 constants
 *
 * Lists different instance types, sizes, operating systems, etc
 *
 */
public class EC2Constants {

	/**
	 * Returned by getPricingModel in the price watches and Price subclasses.
	 */
	public static final String ONDEMAND = "On-Demand";
	public static final String RESERVED = "Reserved";
	public static final String SPOT = "Spot";

	// instances
	public static final String STANDARD_SMALL = "Standard - Small";
	public static final String STANDARD_LARGE = "Standard - Large";
	public static final String STANDARD_EXTRALARGE = "Standard - Extra Large";
	public static final String MICRO_MICRO = "Micro - Micro";
	public static final String HIGHMEMORY_EXTRALARGE = "High Memory - Extra Large";
	public static final String HIGHMEMORY_DOUBLEEXTRALARGE = "High Memory - Double Extra Large";
	public static final String HIGHMEMORY_QUADRUPLEEXTRALARGE = "High Memory - Quadruple Extra Large";
	public static final String HIGHCPU_MEDIUM = "High CPU - Medium";
	public static final String HIGHCPU_EXTRALARGE = "High CPU - Extra Large";
	/**
	 * In initInstances, the two cluster types pair only with LINUX and USEAST.
	 */
	public static final String CLUSTERCOMPUTE_QUADRUPLEEXTRALARGE = "Cluster Compute - Quadruple Extra Large";
	public static final String CLUSTERGPU_QUADRUPLEEXTRALARGE = "Cluster GPU - Quadruple Extra Large";

	// os
	public static final String LINUX = "Linux/Unix";
	/**
	 * Mapped to "windows" and "linux" in EC2Specifications.
	 */
	public static final String WINDOWS = "Windows";

	// regions
    public static final String USEAST = "US - N.Virginia";
    /**
     * Each region label maps to a code such as "us-west-1".
     */
    public static final String USWEST = "US - N.California";
    public static final String EU = "EU - Ireland";
    public static final String ASIASOUTH = "APAC - Singapore";
    public static final String ASIANORTH = "APAC - Tokyo";

	public static String NOTAVAILABLE = "NA";
}
