/*
 * Static settings read by Benchmark and RandomWorkloadGenerator: folders, start date, phase names,
 * workload model choice and step counts.
 */
package be.ac.ua.broker.evaluation;

import be.ac.ua.broker.utils.DateUtility;

import java.util.Date;

public class BenchmarkOptions {

	/**
	 * The generator turns each into a one-in-ceil(1/p) draw, so 0.5 gives one in two.
	 */
	public static Double PROBABILITY_SPOT_ALLOWED_TASK = 0.5;
	public static Double PROBABILITY_LATE_DEADLINE_TASK = 0.5;

	public static Boolean USE_GUI = false;
	public static Boolean USE_SYSOUT = true;

	public static String FOLDER_WM1 = "input/benchmark/tasks/wm1/";
	public static String FOLDER_WM2 = "input/benchmark/tasks/wm2/";

	public static Date startDate = DateUtility.toDate("2010-04-04 00:00");

	public static String OUTPUT_FOLDER_WM1 = "output/benchmark/wm1/";
	public static String OUTPUT_FOLDER_WM2 = "output/benchmark/wm2/";

	public static String PHASE_INPUT = "input";
	public static String PHASE_SCHEDULING = "scheduling";
	public static String PHASE_ALLOCATION = "allocation";
	public static String PHASE_OUTPUT = "output";

	public static boolean USE_WLM1 = false;
	/**
	 * When true, every step uses a new workload instead of adding to the previous one.
	 */
	public static boolean BENCH_ALTER = false;
	public static Integer MAX_NUMBER_OF_TASKS = 10;
	public static Integer NUMBER_OF_TASKS_PER_RUN = 1;
	public static String BENCHMARKING_REGION = "US - N.Virginia";
}
