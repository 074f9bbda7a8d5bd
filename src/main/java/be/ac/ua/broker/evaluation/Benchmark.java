/*
 * Drives a benchmark of the broker: for every instance type and OS in the EC2 mappings, it builds
 * a random workload in the chosen input folder and runs the full input, scheduling, allocation and
 * output pipeline once per scheduling and allocation version. Timings and costs go to a results
 * CSV, and the generated task records go to a tasks CSV. run owns the loops and the CSV writers.
 * runBroker does one pipeline pass and leaves its timer, price tree and parsed task count in
 * fields that writeResultsToFile then reads, so each result row must be written straight after its
 * runBroker call.
 */
package be.ac.ua.broker.evaluation;

import be.ac.ua.broker.allocation.Allocator;
import be.ac.ua.broker.allocation.AllocatorOptions;
import be.ac.ua.broker.allocation.spot.model.SpotModelOptions;
import be.ac.ua.broker.input.pricing.EC2Constants;
import be.ac.ua.broker.input.pricing.EC2Specifications;
import be.ac.ua.broker.input.pricing.PricingManager;
import be.ac.ua.broker.input.tasks.TaskCollection;
import be.ac.ua.broker.input.tasks.specification.TaskReader;
import be.ac.ua.broker.output.gui.ScheduleGUI;
import be.ac.ua.broker.output.textual.PriceCalculator;
import be.ac.ua.broker.output.textual.PriceDescriptorNode;
import be.ac.ua.broker.scheduling.region.RegionAllocator;
import be.ac.ua.broker.scheduling.region.RegionWorkloadCollection;
import be.ac.ua.broker.scheduling.workload.SchedulerOptions;
import be.ac.ua.broker.scheduling.workload.SchedulerResultCollection;
import be.ac.ua.broker.utils.ExecutionTimer;
import be.ac.ua.broker.utils.FolderUtils;
import be.ac.ua.broker.utils.InputVerifier;
import be.ac.ua.broker.utils.InstanceNotAvailableException;
import be.ac.ua.broker.utils.InvalidInputException;
import be.ac.ua.broker.utils.UnknownObjectException;

import com.csvreader.CsvWriter;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

public class Benchmark {

    /**
     * Opened anew in run for each instance type and OS pair and closed after that pair's last
     * step; both write methods assume the current writers are open.
     */
    private CsvWriter csvWriterResults;
    private CsvWriter csvWriterTasks;
    /**
     * Task records generated but not yet written; writeTasksToFile empties it, and the retry path
     * in run replaces its last entries.
     */
    private List<String[]> taskArr = new ArrayList<String[]>();

    /**
     * Replaced on every runBroker call, so its phase timings describe only the latest pipeline
     * pass.
     */
    private ExecutionTimer timer;
    /**
     * Price tree of the latest pass; writeResultsToFile reads its total and looks for on-demand,
     * reserved and spot nodes among its direct children.
     */
    private PriceDescriptorNode tree;
    /**
     * Tasks parsed by the latest runBroker call; this count, not the loop index, fills the first
     * results column.
     */
    private int numberOfTasksRead;

    public static void main(String[] args) {

        System.out.println("================================");
        System.out.println("= BenchmarkRunner              =");
        System.out.println("================================");

        Benchmark runner = new Benchmark(BenchmarkOptions.USE_WLM1);

        if (BenchmarkOptions.USE_WLM1) {
            runner.run(BenchmarkOptions.BENCHMARKING_REGION, BenchmarkOptions.OUTPUT_FOLDER_WM1 + "results", BenchmarkOptions.OUTPUT_FOLDER_WM1 + "tasks");
        }
        else {
            runner.run(BenchmarkOptions.BENCHMARKING_REGION, BenchmarkOptions.OUTPUT_FOLDER_WM2 + "results", BenchmarkOptions.OUTPUT_FOLDER_WM2 + "tasks");
        }

    }

    /**
     * Must run before run: it empties the chosen model's input and output folders and the spot
     * model output folder, including that folder's subfolders, so files from an earlier benchmark
     * are not parsed or mixed with new output.
     */
    public Benchmark(boolean wlm1) {
        // Clear input and output folders

        if (wlm1) {
            FolderUtils.removeFilesInFolder(BenchmarkOptions.FOLDER_WM1);
            FolderUtils.removeFilesInFolder(BenchmarkOptions.OUTPUT_FOLDER_WM1);
        }
        else {
            FolderUtils.removeFilesInFolder(BenchmarkOptions.FOLDER_WM2);
            FolderUtils.removeFilesInFolder(BenchmarkOptions.OUTPUT_FOLDER_WM2);
        }

        FolderUtils.removeFilesAndFoldersInFolder(SpotModelOptions.OUTPUT_FOLDER);

    }

    /**
     * For each instance and OS pair, MAX_NUMBER_OF_TASKS steps run. Without BENCH_ALTER,
     * NUMBER_OF_TASKS_PER_RUN tasks are added per step and kept, so with the defaults 10 and 1 the
     * steps parse 1, 2, ..., 10 tasks. With BENCH_ALTER, the folder is emptied after every step,
     * so each step starts from new tasks. An IOException from a CSV writer is printed and ends the
     * whole run.
     */
    public void run(String reg, String outputResults, String outputTasks) {
        // The generator holds the counters that name tasks; reset is called whenever the matching
        // input folder is emptied, so names restart at benchTask0.
        RandomWorkloadGenerator workloadGenerator = new RandomWorkloadGenerator(BenchmarkOptions.FOLDER_WM1, BenchmarkOptions.FOLDER_WM2,
                BenchmarkOptions.startDate, BenchmarkOptions.PROBABILITY_SPOT_ALLOWED_TASK, BenchmarkOptions.PROBABILITY_LATE_DEADLINE_TASK);
        try {

            // Formats the progress percentage with at most two decimals, for example 7 of 120
            // gives 5.83.
            DecimalFormat formatter = new DecimalFormat("###.##");
            Set<String> instances = EC2Specifications.getInstanceTypeMapping().keySet();
            Set<Map.Entry<String, String>> osEntries = EC2Specifications.getOSMapping().entrySet();
            // Counts every result row the run will write: one per instance, OS entry, step,
            // scheduling version and allocation version, for example 2 instances, 2 OS entries, 10
            // steps, 2 scheduling and 3 allocation versions give 240.
            int totalCounter = instances.size() * osEntries.size() * BenchmarkOptions.MAX_NUMBER_OF_TASKS * InputVerifier.getSchedulingVersions().size() * InputVerifier.getAllocationsVersions().size();
            int counter = 1;

            for (String inst : instances) {
                for (Map.Entry<String, String> os : osEntries) {

                    // File names join the prefix with region, instance type and the OS mapping
                    // value, while tasks are generated with the OS mapping key.
                    csvWriterResults = new CsvWriter(outputResults + "(" + reg + "-" + inst + "-" + os.getValue() + ").csv");
                    // Column order must match the record built in writeResultsToFile.
                    String[] headerResults = {"NumerOfTasks", "TypeOfScheduling", "TypeOfAllocation", "TotalTiming", "InputPhaseTiming", "SchedulingPhaseTiming", "AllocationTiming", "OutputTime", "TotalCost", "OnDemandCost", "ReservedCost", "SpotCost"};
                    csvWriterResults.writeRecord(headerResults);
                    csvWriterResults.flush();

                    csvWriterTasks = new CsvWriter(outputTasks + "(" + reg + "-" + inst + "-" + os.getValue() + ").csv");
                    String[] headerTasks = {"TaskName", "Region", "Instance", "OS", "Deadline", "Length", "SpotAllowed"};
                    csvWriterTasks.writeRecord(headerTasks);
                    csvWriterTasks.flush();

                    for (int i = 0; i < BenchmarkOptions.MAX_NUMBER_OF_TASKS; i++) {
                        if (BenchmarkOptions.USE_WLM1) {

                            boolean success = false;

                            // Without BENCH_ALTER, the new tasks are generated once before the
                            // retry loop, so a failed attempt regenerates them in the catch block
                            // rather than adding more.
                            if (!BenchmarkOptions.BENCH_ALTER) {
                                for (int j = 0; j < BenchmarkOptions.NUMBER_OF_TASKS_PER_RUN; j++) {
                                    taskArr.add(workloadGenerator.addRandomWM1Task(reg, inst, os.getKey()));
                                }
                            }

                            // Repeats until a pass with the spot-optimized scheduler and spot
                            // allocation completes without InstanceNotAvailableException.
                            while (!success) {

                                try {

                                    // With BENCH_ALTER, the tasks are generated inside the try, so
                                    // each attempt adds a new batch.
                                    if (BenchmarkOptions.BENCH_ALTER) {
                                        for (int j = 0; j < BenchmarkOptions.NUMBER_OF_TASKS_PER_RUN; j++) {
                                            taskArr.add(workloadGenerator.addRandomWM1Task(reg, inst, os.getKey()));
                                        }
                                    }

                                    // This first pass only checks that the workload can be served;
                                    // its timings are never written, and task records and measured
                                    // passes follow only once it succeeds.
                                    runBroker(BenchmarkOptions.FOLDER_WM1, SchedulerOptions.SPOTOPTIMIZED, AllocatorOptions.SPOT, i);
                                    success = true;
                                    // Flushes and clears taskArr, so each record reaches the tasks
                                    // CSV once.
                                    writeTasksToFile();

                                    // Each scheduling and allocation version pair reruns the
                                    // pipeline on the same input folder and writes one row from
                                    // the timer, tree and task count that this runBroker call just
                                    // left in the fields.
                                    for (String schedulingVersion : InputVerifier.getSchedulingVersions()) {
                                        for (String allocationVersion : InputVerifier.getAllocationsVersions()) {
                                            runBroker(BenchmarkOptions.FOLDER_WM1, schedulingVersion, allocationVersion, i);
                                            writeResultsToFile(schedulingVersion, allocationVersion, numberOfTasksRead);
                                            System.err.println(counter + "/" + totalCounter + " done! (" + formatter.format(((double) counter / totalCounter) * 100.0d) + "%)");
                                            counter++;
                                        }
                                    }

                                }
                                catch (InstanceNotAvailableException e) {

                                    // Drops the last NUMBER_OF_TASKS_PER_RUN records and adds a
                                    // task regenerated under the most recent task name, so the
                                    // next attempt parses a different workload.
                                    if (!BenchmarkOptions.BENCH_ALTER) {
                                        for (int j = 0; j < BenchmarkOptions.NUMBER_OF_TASKS_PER_RUN; j++) {
                                            taskArr.remove(taskArr.size() - 1); // the record of the task it replaces
                                            taskArr.add(workloadGenerator.modifyCurrentWM1Task(reg, inst, os.getKey()));
                                        }
                                    }

                                }

                            }

                        }
                        else {

                            // Same flow as the WM1 branch, using the WM2 folder and generator
                            // methods, whose generator is also given a workload CSV path per task.
                            boolean success = false;

                            if (!BenchmarkOptions.BENCH_ALTER) {
                                for (int j = 0; j < BenchmarkOptions.NUMBER_OF_TASKS_PER_RUN; j++) {
                                    taskArr.add(workloadGenerator.addRandomWM2Task(reg, inst, os.getKey()));
                                }
                            }

                            while (!success) {

                                try {

                                    if (BenchmarkOptions.BENCH_ALTER) {
                                        for (int j = 0; j < BenchmarkOptions.NUMBER_OF_TASKS_PER_RUN; j++) {
                                            taskArr.add(workloadGenerator.addRandomWM2Task(reg, inst, os.getKey()));
                                        }
                                    }

                                    runBroker(BenchmarkOptions.FOLDER_WM2, SchedulerOptions.SPOTOPTIMIZED, AllocatorOptions.SPOT, i);
                                    success = true;
                                    writeTasksToFile();

                                    for (String schedulingVersion : InputVerifier.getSchedulingVersions()) {
                                        for (String allocationVersion : InputVerifier.getAllocationsVersions()) {
                                            runBroker(BenchmarkOptions.FOLDER_WM2, schedulingVersion, allocationVersion, i);
                                            writeResultsToFile(schedulingVersion, allocationVersion, numberOfTasksRead);
                                            System.err.println(counter + "/" + totalCounter + " done! (" + formatter.format(((double) counter / totalCounter) * 100.0d) + "%)");
                                            counter++;
                                        }
                                    }

                                }
                                catch (InstanceNotAvailableException e) {

                                    if (!BenchmarkOptions.BENCH_ALTER) {
                                        for (int j = 0; j < BenchmarkOptions.NUMBER_OF_TASKS_PER_RUN; j++) {
                                            taskArr.remove(taskArr.size() - 1); // the record of the task it replaces
                                            taskArr.add(workloadGenerator.modifyCurrentWM2Task(reg, inst, os.getKey()));
                                        }
                                    }

                                }

                            }

                        }

                        // With BENCH_ALTER, the input folder and task counters are reset after
                        // every step, so the next step starts from an empty workload.
                        if (BenchmarkOptions.BENCH_ALTER) {
                            if (BenchmarkOptions.USE_WLM1) {
                                FolderUtils.removeFilesInFolder(BenchmarkOptions.FOLDER_WM1);
                                workloadGenerator.reset();
                            }
                            else {
                                FolderUtils.removeFilesInFolder(BenchmarkOptions.FOLDER_WM2);
                                workloadGenerator.reset();
                            }
                        }

                    }

                    csvWriterResults.close();
                    csvWriterTasks.close();

                    // Without BENCH_ALTER, the accumulated workload is dropped only here, so the
                    // next instance and OS pair starts again from a single batch.
                    if (!BenchmarkOptions.BENCH_ALTER) {
                        if (BenchmarkOptions.USE_WLM1) {
                            FolderUtils.removeFilesInFolder(BenchmarkOptions.FOLDER_WM1);
                            workloadGenerator.reset();
                        }
                        else {
                            FolderUtils.removeFilesInFolder(BenchmarkOptions.FOLDER_WM2);
                            workloadGenerator.reset();
                        }
                    }

                }
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs one pipeline pass on the tasks in inputDir and times its four phases under the
     * BenchmarkOptions phase names. InstanceNotAvailableException passes to the caller for a
     * retry. InvalidInputException and UnknownObjectException are wrapped in
     * IllegalStateException, which is unchecked, so it escapes the IOException handler in run and
     * stops the benchmark.
     */
    public synchronized void runBroker(String inputDir, String schedulingType, String allocationType, int numberOfTasks) throws InstanceNotAvailableException {

        // A fresh timer per call keeps earlier passes out of this row's timings.
        timer = new ExecutionTimer();

        if (BenchmarkOptions.USE_SYSOUT) {
            System.out.println("INPUT [START]");
        }

        timer.startTiming(BenchmarkOptions.PHASE_INPUT);

        TaskReader reader = new TaskReader();

        try {

            TaskCollection coll = reader.parseInputDir(inputDir, BenchmarkOptions.startDate);
            // Stored for writeResultsToFile; without BENCH_ALTER it grows from step to step.
            numberOfTasksRead = coll.getTasks().size();

            // INIT PRICING MANAGER
            PricingManager.setup();

            // Pricing setup happens before the input timer stops, so its cost counts as input
            // time.
            timer.stopTiming(BenchmarkOptions.PHASE_INPUT);

            if (BenchmarkOptions.USE_SYSOUT) {
                System.out.println("INPUT [END]");
            }

            if (BenchmarkOptions.USE_SYSOUT) {
                System.out.println("SCHEDULING [START]");
            }

            timer.startTiming(BenchmarkOptions.PHASE_SCHEDULING);

            // Tasks are first split per region; each region's workload is scheduled on its own and
            // all results merge into one collection running from the start date to the latest task
            // deadline.
            RegionAllocator regionAllocator = new RegionAllocator(coll);
            List<RegionWorkloadCollection> workloadCollections = regionAllocator.allocateRegions();

            SchedulerResultCollection results = new SchedulerResultCollection(BenchmarkOptions.startDate, coll.getLatestDeadline());

            for (RegionWorkloadCollection regionWorkloadCollection : workloadCollections) {
                results.addAll(regionWorkloadCollection.schedule(BenchmarkOptions.USE_WLM1, schedulingType));
            }

            timer.stopTiming(BenchmarkOptions.PHASE_SCHEDULING);

            if (BenchmarkOptions.USE_SYSOUT) {
                System.out.println("SCHEDULING [END]");
            }

            if (BenchmarkOptions.USE_SYSOUT) {
                System.out.println("ALLOCATION [START]");
            }

            timer.startTiming(BenchmarkOptions.PHASE_ALLOCATION);

            // The priced collection returned here is what the GUI renders, while the price tree
            // below is built from results.
            Allocator pricingModelDeterminator = new Allocator(BenchmarkOptions.USE_WLM1);
            SchedulerResultCollection resultsWithPrices = pricingModelDeterminator.allocate(allocationType, results);

            timer.stopTiming(BenchmarkOptions.PHASE_ALLOCATION);

            if (BenchmarkOptions.USE_SYSOUT) {
                System.out.println("ALLOCATION [END]");
            }

            if (BenchmarkOptions.USE_SYSOUT) {
                System.out.println("OUTPUT [START]");
            }

            timer.startTiming(BenchmarkOptions.PHASE_OUTPUT);

            PriceCalculator calc = new PriceCalculator(results);

            // Grouping keys start with pricing model, then instance type, region and OS.
            tree = calc.createTree(PriceCalculator.PRICINGMODEL, PriceCalculator.INSTANCETYPE, PriceCalculator.REGION, PriceCalculator.OS);

            timer.stopTiming(BenchmarkOptions.PHASE_OUTPUT);

            if (BenchmarkOptions.USE_SYSOUT) {
                System.out.println("OUTPUT [END]");
            }

            // With the GUI enabled, each pass waits until y or yes, in any case, is typed on the
            // console.
            if (BenchmarkOptions.USE_GUI) {
                ScheduleGUI gui = new ScheduleGUI();
                gui.render(resultsWithPrices);
                Scanner sc = new Scanner(System.in);

                String answer = "";

                do {
                    System.out.print("type y/yes to continue ...");
                    answer = sc.next();
                }
                while (!(answer.equalsIgnoreCase("y") || answer.equalsIgnoreCase("yes")));
            }

        }
        catch (InvalidInputException e) {
            throw new IllegalStateException(e); // no results to write for this run
        }
        catch (UnknownObjectException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds one results row from the fields left by the latest runBroker call, so it must follow
     * that call. An UnknownObjectException or IOException is printed and the benchmark carries on,
     * possibly without this row.
     */
    public void writeResultsToFile(String schedulingType, String allocationType, int numberOfTasks) {
        try {

            String totalTime = String.valueOf(timer.getTotalElapsedTimeInSeconds());
            String inputTime = String.valueOf(timer.getElapsedTimeInSeconds(BenchmarkOptions.PHASE_INPUT));
            String schedulingTime = String.valueOf(timer.getElapsedTimeInSeconds(BenchmarkOptions.PHASE_SCHEDULING));
            String allocationTime = String.valueOf(timer.getElapsedTimeInSeconds(BenchmarkOptions.PHASE_ALLOCATION));
            String outputTime = String.valueOf(timer.getElapsedTimeInSeconds(BenchmarkOptions.PHASE_OUTPUT));

            String totalPrice = String.valueOf(tree.getPrice());
            // Pricing models absent from the tree keep 0.0, so every row still has all twelve
            // columns.
            String ondemandPrice = "0.0";
            String reservedPrice = "0.0";
            String spotPrice = "0.0";

            List<PriceDescriptorNode> children = tree.getChildren();

            for (PriceDescriptorNode priceDescriptorNode : children) {

                // Descriptions match ignoring case; a child that is none of the three pricing
                // models is skipped.
                if (priceDescriptorNode.getDescription().equalsIgnoreCase(EC2Constants.ONDEMAND)) {
                    ondemandPrice = String.valueOf(priceDescriptorNode.getPrice());
                }
                else if (priceDescriptorNode.getDescription().equalsIgnoreCase(EC2Constants.RESERVED)) {
                    reservedPrice = String.valueOf(priceDescriptorNode.getPrice());
                }
                else if (priceDescriptorNode.getDescription().equalsIgnoreCase(EC2Constants.SPOT)) {
                    spotPrice = String.valueOf(priceDescriptorNode.getPrice());
                }

            }

            if (BenchmarkOptions.USE_SYSOUT) {
                System.out.println("Total Time In Seconds = " + totalTime);
                System.out.println("Input Phase In Seconds = " + inputTime);
                System.out.println("Scheduling Phase In Seconds = " + schedulingTime);
                System.out.println("Allocation Phase In Seconds = " + allocationTime);
                System.out.println("Output Phase In Seconds = " + outputTime);
                System.out.println("Total Price In Dollars = " + totalPrice);
                System.out.println("OnDemand Price In Dollars = " + ondemandPrice);
                System.out.println("Reserved Price In Dollars = " + reservedPrice);
                System.out.println("Spot Price In Dollars = " + spotPrice);
            }
            String[] resultsRec = {String.valueOf(numberOfTasks), schedulingType, allocationType, totalTime, inputTime, schedulingTime, allocationTime, outputTime, totalPrice, ondemandPrice, reservedPrice, spotPrice};
            csvWriterResults.writeRecord(resultsRec);
            csvWriterResults.flush();

        }
        catch (UnknownObjectException e1) {
            e1.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes every pending task record, then clears the list so none is written twice; if a write
     * fails, the stack trace is printed and the list is left as it was.
     */
    public void writeTasksToFile() {
        try {

            for (String[] rec : taskArr) {
                csvWriterTasks.writeRecord(rec);
            }
            csvWriterTasks.flush();
            taskArr.clear();

        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

}
