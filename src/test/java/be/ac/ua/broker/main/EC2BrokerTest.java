/*
 * Runs EC2Broker.main end to end on a folder holding one generated 3-hour task, with the workload
 * model 1 input folder and four private static output switches redirected for the run. set changes
 * a private field by reflection and returns its previous value, so the finally block can restore
 * the input folder and every switch even when an assertion fails. The run must print the task's
 * three hours on one on-demand resource and write a price overview totalling three on-demand
 * hours.
 */
package be.ac.ua.broker.main;

import static org.junit.Assert.assertTrue;

import be.ac.ua.broker.input.pricing.EC2Constants;
import be.ac.ua.broker.input.tasks.generation.wm1.TaskHoursGenerator;
import be.ac.ua.broker.input.tasks.specification.TaskReader;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EC2BrokerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static Object set(String name, Object value) throws Exception {
		// getDeclaredField with setAccessible reaches private fields, and get and set take null
		// because the fields are static.
		Field field = EC2Broker.class.getDeclaredField(name);
		field.setAccessible(true);
		Object old = field.get(null);
		field.set(null, value);
		return old;
	}

	@Test
	public void wholeRunPrintsTheScheduleOfTheTaskFolder() throws Exception {
		File tasks = folder.newFolder("tasks");
		new TaskHoursGenerator(tasks.getPath() + "/", "render", "Render", EC2Constants.STANDARD_SMALL, "",
				EC2Constants.LINUX, "2010-04-05 00:00", "3", "false");
		File schedule = new File(folder.getRoot(), "schedule.txt");
		// main writes the price overview to this fixed path under the working directory, not into
		// the temporary folder.
		File overview = new File("output/schedule/priceoverview.csv");
		// Remembered so that an overview existing before the test is kept and only one created by
		// this run is deleted.
		boolean hadOverview = overview.exists();

		String inputDir = TaskReader.INPUT_DIR_WM1;
		TaskReader.INPUT_DIR_WM1 = tasks.getPath() + "/";
		Object graphical = set("SHOW_GRAPHICAL_OUTPUT", false);
		Object textual = set("SHOW_TEXTUAL_OUTPUT", true);
		Object toFile = set("PRINT_TO_FILE", true);
		Object file = set("OUTPUT_SCHEDULE_FILE", schedule.getPath());
		try {
			EC2Broker.main(new String[0]);

			List<String> lines = Files.readAllLines(schedule.toPath());
			assertTrue(lines.toString(), lines.contains("Instance: US - N.Virginia:Linux/Unix:Standard - Small"));
			assertTrue(lines.toString(), lines.contains("On-Demand resource [0] <X:render:0><X:render:1><X:render:2>"));
			// Three hours at 0.085 each; the row must match the string form of the double exactly,
			// so the total must come out bit for bit the same.
			assertTrue(Files.readAllLines(overview.toPath()).contains("Total Price," + 3 * 0.085));
		} finally {
			TaskReader.INPUT_DIR_WM1 = inputDir;
			set("SHOW_GRAPHICAL_OUTPUT", graphical);
			set("SHOW_TEXTUAL_OUTPUT", textual);
			set("PRINT_TO_FILE", toFile);
			set("OUTPUT_SCHEDULE_FILE", file);
			if (!hadOverview) {
				overview.delete();
			}
		}
	}
}
