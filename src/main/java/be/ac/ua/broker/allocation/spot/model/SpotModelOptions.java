package be.ac.ua.broker.allocation.spot.model;

public class SpotModelOptions {

	// DESCRIPTION: Size of SRC 
	public static final int MAX_RECORD = 60000;	
	/**
	 * One slot per 0.001 of bid, which caps the sweep at bids around 2.0.
	 */
	public static final int MAX_GRAN_BID = 2000;
	/**
	 * Number of start hours simulated per bid.
	 */
	public static final int MAX_SIMU_RECORD = 500;
	/**
	 * One simulation step is one minute.
	 */
	public static final int INTERVAL_SIMU = 60; // 1h 
	
	// DESCRIPTION: Setting Checkpointing Scheme
	public static final int MAX_CHECKPOINT = 2;
	public static final int OPT_CKPT = 0;
	public static final int HR_CKPT = 1;
	/**
	 * TIME_CHKOVERHEAD, TIME_CHECKPOINT, TIME_WAITING and TIME_RECOVERY are in minutes. A
	 * checkpoint costs TIME_CHECKPOINT + TIME_CHKOVERHEAD = 5.05 minutes.
	 */
	public static final double TIME_CHKOVERHEAD = 0.05;
	public static final int TIME_CHECKPOINT = 5;
	public static final int TIME_WAITING = 0; // delays after the bid price becomes lower than original price
	public static final int TIME_RECOVERY = 10; // recovery time after a failure occurs

	// DESCRIPTION:	Setting Parameters Related to Distributions
	public static final int MAX_DIST_AR = 100;
	public static final int MAX_DIST_UR = 100;
	public static final int MAX_DIST_EX = 1000;
	public static final int INTERVAL_EX = 60;
	public static final int MAX_DIST_GW = 1000;
	public static final int INTERVAL_GW = 1;
	public static final int MAX_DIST_TC = 1000;
	public static final double INTERVAL_TC = 0.01;

	// DESCRIPTION:	Setting Parameters Related to Report & Graphing
	public static final int CENTRAL_W = 164;
	public static final int INTERVAL_W = 10;
	public static final int RANGE_W = 60;

	// DESCRIPTION: Setting Input/Output Folders, and result selection
	public static final String INPUT_FOLDER = "input/pricing/spot/";
	public static final String OUTPUT_FOLDER = "output/spotmodel/";
	/**
	 * Compared exactly, case included, with column 2 of results.csv.
	 */
	public static final String CHECKPOINTING_SCHEME = "H";
	public static final Double CONFIDENCE_LEVEL = 0.99;
	
	/**
	 * Not final, so it can be switched at runtime.
	 */
	public static boolean PRINTOUTPUT = true;
}
