/*
 * Runs the whole broker pipeline once from main. Task files are parsed into one collection, tasks
 * are split by region and each region is scheduled, and an Allocator chooses pricing models for
 * the merged results. The outcome is then shown as printed text plus a CSV price overview, as a
 * Swing window, or both. The static flags pick the workload model and the outputs.
 * USE_WORKLOAD_MODEL_ONE drives the input directory, the schedulers and the Allocator alike.
 * PricingManager.setup is called after parsing and before any region is allocated.
 */
package be.ac.ua.broker.main;

import be.ac.ua.broker.allocation.Allocator;
import be.ac.ua.broker.allocation.AllocatorOptions;
import be.ac.ua.broker.input.pricing.PricingManager;
import be.ac.ua.broker.input.tasks.TaskCollection;
import be.ac.ua.broker.input.tasks.specification.TaskReader;
import be.ac.ua.broker.output.gui.ScheduleGUI;
import be.ac.ua.broker.output.textual.PriceCalculator;
import be.ac.ua.broker.output.textual.PriceDescriptorNode;
import be.ac.ua.broker.output.textual.SchedulePrinter;
import be.ac.ua.broker.scheduling.region.RegionAllocator;
import be.ac.ua.broker.scheduling.region.RegionWorkloadCollection;
import be.ac.ua.broker.scheduling.workload.SchedulerOptions;
import be.ac.ua.broker.scheduling.workload.SchedulerResultCollection;
import be.ac.ua.broker.utils.DateUtility;
import be.ac.ua.broker.utils.InstanceNotAvailableException;
import be.ac.ua.broker.utils.InvalidInputException;

import com.csvreader.CsvWriter;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;
import java.util.List;

/**
 * The EC2Broker class contains the method that should be used to run
 * the full schedule process.
 *
 */
public class EC2Broker {
	public static boolean USE_WORKLOAD_MODEL_ONE = true; // use workload model two otherwise
	/**
	 * Start of the scheduling window; it is given to the parsed task collection and to the result
	 * collection.
	 */
	public static Date startDate = DateUtility.toDate("2010-04-04 00:00");

	/**
	 * Used only when PRINT_TO_FILE is true; otherwise the schedule goes to System.out.
	 */
	private static String OUTPUT_SCHEDULE_FILE = "output/schedule/schedule.txt";
	private static boolean PRINT_TO_FILE = false;
	private static boolean SHOW_TEXTUAL_OUTPUT = false;
	/**
	 * With these defaults only the GUI is shown; the schedule text and the CSV price overview are
	 * skipped.
	 */
	private static boolean SHOW_GRAPHICAL_OUTPUT = true;

	public static void main(String[] args) {
		System.out.println("================================");
		System.out.println("= EC2 Broker                   =");
		System.out.println("================================");
		try {
			System.out.println("Parsing input files");
			TaskReader reader = new TaskReader();
			String inputDir = TaskReader.INPUT_DIR_WM2;
			if (USE_WORKLOAD_MODEL_ONE) {
				inputDir = TaskReader.INPUT_DIR_WM1;
			}
			// Names starting with "." are skipped, and a missing directory yields an empty
			// collection rather than an error.
			TaskCollection coll = reader.parseInputDir(inputDir, startDate);

			System.out.println("Scheduling tasks");
			PricingManager.setup();

			RegionAllocator regionAllocator = new RegionAllocator(coll);
			List<RegionWorkloadCollection> workloadCollections = regionAllocator.allocateRegions();
			// Results span from startDate to the latest deadline among the parsed tasks.
			SchedulerResultCollection results = new SchedulerResultCollection(startDate, coll.getLatestDeadline());
			// Per region the schedule function is executed.
			for (RegionWorkloadCollection regionWorkloadCollection : workloadCollections) {
				// Each region is scheduled on its own with spot-optimized options, and its results
				// are merged into one collection.
				results.addAll(regionWorkloadCollection.schedule(USE_WORKLOAD_MODEL_ONE, SchedulerOptions.SPOTOPTIMIZED));
			}

			System.out.println("Determining Prices");
			Allocator pricingModelDeterminator = new Allocator(USE_WORKLOAD_MODEL_ONE);
			SchedulerResultCollection resultsWithPrices = pricingModelDeterminator.allocate(AllocatorOptions.SPOT, results);

			// show text output
			if (SHOW_TEXTUAL_OUTPUT) {
				try {
					SchedulePrinter printer;
					if (PRINT_TO_FILE) {
						File file = new File(OUTPUT_SCHEDULE_FILE);
						// A file that cannot be opened throws FileNotFoundException, an
						// IOException caught below, so the rest of the text output and the CSV are
						// skipped.
						printer = new SchedulePrinter(new PrintStream(file));
					} else {
						printer = new SchedulePrinter(System.out);
					}
					printer.print(resultsWithPrices);

					PriceCalculator calc = new PriceCalculator(results);
					PriceDescriptorNode tree = calc
							.createTree(PriceCalculator.OS, PriceCalculator.INSTANCETYPE, PriceCalculator.REGION,
									PriceCalculator.PRICINGMODEL);
					// The CSV tree is grouped OS, then instance type, then region, then pricing
					// model.
					CsvWriter csvWriter = new CsvWriter("output/schedule/priceoverview.csv");
					tree.toFile(csvWriter);
					csvWriter.close();

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Graphical representation
			if (SHOW_GRAPHICAL_OUTPUT) {
				System.out.println("Opening gui");
				ScheduleGUI gui = new ScheduleGUI();
				// render returns once the frame is visible, so "Finished" prints while the window
				// stays open.
				gui.render(resultsWithPrices);
			}
			System.out.println("Finished");
		} catch (InvalidInputException e) {
			// Either failure prints its stack trace and skips every later step of the run.
			e.printStackTrace();
		} catch (InstanceNotAvailableException e) {
			e.printStackTrace();
		}
	}
}
