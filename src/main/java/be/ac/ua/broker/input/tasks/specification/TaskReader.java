package be.ac.ua.broker.input.tasks.specification;

import be.ac.ua.broker.input.pricing.InstanceSpecification;
import be.ac.ua.broker.input.tasks.SubTaskCollection;
import be.ac.ua.broker.input.tasks.Task;
import be.ac.ua.broker.input.tasks.TaskCollection;
import be.ac.ua.broker.input.tasks.TaskSpecification;
import be.ac.ua.broker.input.tasks.Workload;
import be.ac.ua.broker.input.tasks.WorkloadWM1;
import be.ac.ua.broker.input.tasks.generation.wm2.TaskGenerator;
import be.ac.ua.broker.utils.DateUtility;
import be.ac.ua.broker.utils.InvalidInputException;

import com.csvreader.CsvReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The TaskReader class is responsible for parsing task specifications. 
 * It can parse a specification that is located in a single file, or an
 * entire directory with specifications.
 *
 */
public class TaskReader {
	/**
	 * Names are joined to this path with no separator added, so directory paths passed to
	 * parseInputDir must end with "/".
	 */
	public static String INPUT_DIR_WM2 = "input/tasks/wm2/task/";
	public static String INPUT_DIR_WM1 = "input/tasks/wm1/task/";

	/**
	 * Parses an input directory containing different input files with
	 * task specifications.
	 * @param inputDir
	 * @param start
	 * @return
	 * @throws InvalidInputException
	 */
	public TaskCollection parseInputDir(String inputDir, Date start) throws InvalidInputException {
		// The collection is built even when the directory cannot be listed, so a missing input
		// directory gives an empty collection rather than an error.
		TaskCollection taskCollection = new TaskCollection(start);
		File dir = new File(inputDir);
		// list() returns null when the path is not a directory or cannot be read; its order is not
		// defined, so tasks are added in no fixed order.
		String[] children = dir.list();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				String filename = children[i];
				// Names starting with "." are skipped.
				if (!filename.startsWith(".")) {
					// createTask returns null for a file that gives none of the required labels,
					// and that result is still added.
					Task task = createTask(inputDir + filename);
					taskCollection.addTask(task);
				}
			}
			return taskCollection;
		}
		return taskCollection;
	}

	/**
	 * Parses a single input file with a task specification.
	 * @param filePath
	 * @param start
	 * @return
	 * @throws InvalidInputException
	 */
	public TaskCollection parseInputFile(String filePath, Date start) throws InvalidInputException {
		TaskCollection taskCollection = new TaskCollection(start);
		Task task = createTask(filePath);
		taskCollection.addTask(task);
		return taskCollection;
	}

	/**
	 * createTask allows to create a Task starting from a file that is
	 * located at a specified location
	 * 
	 * @param filePath
	 * @return Task, or null when the file specifies none of the required parameters
	 * @throws InvalidInputException
	 */
	private Task createTask(String filePath) throws InvalidInputException {
		Workload wl = null;
		String wlLocation = null;
		String nm = null;
		String desc = null;
		String instance = null;
		String region = null;
		String os = null;
		Date dead = null;
		boolean spotAllowed = false;
		int length = 0;
		CsvReader fReader = null;
		try {
			fReader = new CsvReader(filePath);
			while (fReader.readRecord()) {
				// get the columns
				int cols = fReader.getColumnCount();
				List<String> content = new ArrayList<String>();
				for (int i = 0; i < cols; i++) {
					content.add(fReader.get(i));
				}
				// Every record needs at least two columns; a one-column row throws
				// IndexOutOfBoundsException. Labels match case-insensitively and a repeated label
				// overwrites the earlier value.
				String label = content.get(0);
				String value = content.get(1);

				if (label.equalsIgnoreCase(TaskGenerator.TASK_NAME)) {
					nm = value;
				} else if (label.equalsIgnoreCase(TaskGenerator.TASK_DESCRIPTION)) {
					desc = value;
				} else if (label.equalsIgnoreCase(TaskGenerator.TASK_INSTANCE)) {
					instance = value;
				} else if (label.equalsIgnoreCase(TaskGenerator.TASK_REGION)) {
					region = value;
				} else if (label.equalsIgnoreCase(TaskGenerator.TASK_OS)) {
					os = value;
				} else if (label.equalsIgnoreCase(TaskGenerator.TASK_DEADLINE)) {
					dead = DateUtility.toDate(value);
				} else if (label.equalsIgnoreCase(TaskGenerator.TASK_WORKLOAD)) {
					wlLocation = value;
				} else if (label.equalsIgnoreCase(TaskGenerator.TASK_SPOT)) {
					// Any value other than "true", in any case, gives false.
					spotAllowed = Boolean.parseBoolean(value);
				} else if (label.equalsIgnoreCase(TaskGenerator.TASK_LENGTH)) {
					// A non-integer value throws NumberFormatException, which is not caught here.
					length = Integer.parseInt(value);
				}

			}
		} catch (FileNotFoundException e) {
			// Read errors are printed and not rethrown; the checks below see only the labels read
			// before the failure.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fReader != null) {
				fReader.close();
			}
		}

		// Name, description, instance, OS and deadline are required. Region is optional, spot
		// defaults to false and length defaults to 0.
		if (nm != null && desc != null && instance != null && os != null && dead != null) {
			InstanceSpecification instSpec;
			if (region == null) {
				instSpec = new InstanceSpecification(instance, os);
			} else {
				instSpec = new InstanceSpecification(instance, os, region);
			}
			TaskSpecification spec = new TaskSpecification(nm, desc, instSpec, dead, spotAllowed);
			// A workload file gives a per-hour workload (model two). Without one, a single
			// SubTaskCollection of the given length is used.
			if (wlLocation != null) {
				WorkloadReader wlReader = new WorkloadReader();
				wl = wlReader.getWorkload(wlLocation, spec.getInstanceSpecification().getInstance(), spec);
			} else {
				SubTaskCollection coll = new SubTaskCollection(length, spec);
				wl = new WorkloadWM1(spec, coll);
			}
			return new Task(spec, wl);
		} else if (!(nm == null && desc == null && instance == null && os == null && dead == null)) {
			throw new IllegalArgumentException("A required task parameter was not given");
		}

		return null;
	}

}
