/*
 * Writes a task definition CSV like the hourly-task generator, with an extra workload_file row.
 * After closing that file it builds an hourly random workload at the given workload path, one row
 * per hour of the task length. main takes nine positional arguments and treats a non-null
 * description as success. The constructor catches checked errors from validation, writing and
 * workload generation, and leaves the description null when any of them occurs.
 */
package be.ac.ua.broker.input.tasks.generation.wm2;

import be.ac.ua.broker.utils.DateUtility;
import be.ac.ua.broker.utils.InputVerifier;
import be.ac.ua.broker.utils.InstanceNotAvailableException;
import be.ac.ua.broker.utils.InvalidInputException;

import com.csvreader.CsvWriter;

import java.io.IOException;

public class TaskGenerator {
	public static String DEFAULT_OUTPUT_FOLDER = "input/tasks/wm2/task/";
	/**
	 * Read by each WorkloadGenerator to get the compute units that bound the random loads.
	 */
	public static String COMPUTE_INSTANCE_INPUT_FILE = "input/general/EC2ComputeInstances.csv";
	public static String TASK_NAME = "name";
	public static String TASK_DESCRIPTION = "decription";
	public static String TASK_INSTANCE = "instance";
	public static String TASK_REGION = "region";
	public static String TASK_OS = "os";
	public static String TASK_DEADLINE = "deadline";
	public static String TASK_LENGTH = "length";
	public static String TASK_WORKLOAD = "workload_file";
	public static String TASK_SPOT = "spot_allowed";
	/**
	 * Non-null only when both the task file and the workload file have been written.
	 */
	private String[] arrDescription;
	
	public static void main(String[] args) {
		// Exactly nine arguments; region may be an empty string to leave out the region row.
		if (args.length != 9) {
			System.err.println("Usage: TaskGenerator <"+TASK_NAME+"> <"+TASK_DESCRIPTION+"> " +
					"<"+TASK_INSTANCE+"> <"+TASK_REGION+"> <"+TASK_OS+"> <"+TASK_DEADLINE+"> " +
					"<"+TASK_LENGTH+"> <"+TASK_WORKLOAD+"> <"+TASK_SPOT+">");
			System.exit(1);
		}
		System.out.println("================================");
		System.out.println("= Task Generator               =");
		System.out.println("================================");
		
		TaskGenerator generator = new TaskGenerator(DEFAULT_OUTPUT_FOLDER,
							args[0], args[1],
							args[2], args[3],
							args[4], args[5],
							args[6], args[7],
							args[8]);
		if (generator.getArrayDescription() == null) {
			// the error has been printed
			System.exit(1);
		}
		System.out.println("Finished Generating Task.");
	}
	
	public TaskGenerator(String outputFolder,
						String taskName, String taskDescription,
						String taskInstance, String taskRegion,
						String taskOS, String taskDeadline,
						String taskLength, String taskWorkload, String spotAllowed) {
		InputVerifier.setup();
		CsvWriter csvWriter = new CsvWriter(outputFolder+taskName+".csv");
		try {
			String[] arr1 = {TASK_NAME, taskName};
			String[] arr2 = {TASK_DESCRIPTION, taskDescription};
			InputVerifier.instanceExists(taskInstance);
			String[] arr3 = {TASK_INSTANCE, taskInstance};
			InputVerifier.osExists(taskOS);
			String[] arr5 = {TASK_OS, taskOS};
			// An empty region skips both this check and the region row.
			if (!"".equals(taskRegion)) {
				InputVerifier.regionExists(taskRegion);
			}
			String[] arr6 = {TASK_DEADLINE, DateUtility.dateToString(DateUtility.toDate(taskDeadline))};
			String[] arr7 = {TASK_LENGTH, taskLength};
			// The workload path is recorded as given and is the same path WorkloadGenerator writes
			// to.
			String[] arr8 = {TASK_WORKLOAD, taskWorkload};
			String[] arr9 = {TASK_SPOT, spotAllowed};
			
			csvWriter.writeRecord(arr1);
			csvWriter.writeRecord(arr2);
			csvWriter.writeRecord(arr3);
			if (!"".equals(taskRegion)) {
				String[] arr4 = {TASK_REGION, taskRegion};
				csvWriter.writeRecord(arr4);
			}
			csvWriter.writeRecord(arr5);
			csvWriter.writeRecord(arr6);
			csvWriter.writeRecord(arr7);
			csvWriter.writeRecord(arr8);
			csvWriter.writeRecord(arr9);
			csvWriter.flush();
			// The task file is closed before workload generation starts, so a workload failure
			// leaves the task CSV on disk while the description stays null.
			csvWriter.close();
		
			WorkloadGenerator workloadGen = new WorkloadGenerator(COMPUTE_INSTANCE_INPUT_FILE);
			// The length must parse as an int; "24" gives 24 data rows for hours 0 to 23. A
			// non-integer throws NumberFormatException, which none of the catch clauses below
			// handle.
			workloadGen.createWorkload(taskWorkload, Integer.parseInt(taskLength));
			
			String[] arrDesc = { taskName, taskRegion, taskInstance, taskOS, taskDeadline, taskLength, spotAllowed };
			arrDescription = arrDesc;
		} catch (InvalidInputException e1) {
			e1.printStackTrace();
		} catch (InstanceNotAvailableException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			csvWriter.close();
		}
	}
	
	public String[] getArrayDescription(){
		return this.arrDescription;
	}
}
