/*
 * Round-trips tasks through the two generators and TaskReader. A workload model 1 task written
 * with an empty region is read back with all its fields and a null region, and its time frame and
 * hour numbering are checked. A model 2 task also writes a workload file, whose rows are checked
 * against per-instance bounds and then against the whole-unit loads the reader stores. A file
 * lacking required fields must make parseInputFile throw IllegalArgumentException with a fixed
 * message.
 */
package be.ac.ua.broker.input.tasks.specification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import be.ac.ua.broker.Fixtures;
import be.ac.ua.broker.input.pricing.EC2Constants;
import be.ac.ua.broker.input.pricing.EC2Specifications;
import be.ac.ua.broker.input.tasks.Task;
import be.ac.ua.broker.input.tasks.TaskCollection;
import be.ac.ua.broker.input.tasks.TaskSpecification;
import be.ac.ua.broker.input.tasks.WorkloadWM1;
import be.ac.ua.broker.input.tasks.WorkloadWM2;
import be.ac.ua.broker.input.tasks.generation.wm1.TaskHoursGenerator;
import be.ac.ua.broker.input.tasks.generation.wm2.TaskGenerator;
import be.ac.ua.broker.utils.DateUtility;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tasks written by the generators and read back by the TaskReader.
 */
public class TaskReaderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void workloadModelOneTaskIsReadBack() throws Exception {
		// Folder paths are passed with a trailing separator, as every caller in these tests does.
		String dir = folder.getRoot().getPath() + "/";
		// The empty region string is expected to be read back as no region at all.
		new TaskHoursGenerator(dir, "render", "Render frames", EC2Constants.STANDARD_SMALL, "", EC2Constants.LINUX,
				"2010-04-06 12:00", "30", "true");
		TaskCollection coll = new TaskReader().parseInputDir(dir, Fixtures.START);

		assertEquals(1, coll.getTasks().size());
		Task task = coll.getTasks().get(0);
		TaskSpecification spec = task.getTaskSpecification();
		assertEquals("render", spec.getName());
		assertEquals("Render frames", spec.getDescription());
		assertEquals(EC2Constants.STANDARD_SMALL, spec.getInstanceSpecification().getInstance());
		assertEquals(EC2Constants.LINUX, spec.getInstanceSpecification().getOS());
		assertNull(spec.getInstanceSpecification().getRegion());
		assertEquals(DateUtility.toDate("2010-04-06 12:00"), spec.getDeadline());
		assertTrue(spec.isSpotAllowed());
		WorkloadWM1 workload = (WorkloadWM1) task.getWorkload();
		assertEquals(30, workload.getLength());
		// The time frame counts the hours from START to the deadline: 2010-04-04 00:00 to
		// 2010-04-06 12:00 is 60 hours.
		assertEquals(60, workload.getHoursTimeFrame());
		// Task hours are numbered from 0, so the 30th sub-task has hour 29.
		assertEquals(29, workload.getTasks().getTask(29).getTaskHour());
	}

	@Test
	public void workloadModelTwoTaskAndItsWorkloadAreReadBack() throws Exception {
		String dir = folder.getRoot().getPath() + "/";
		String workloadFile = dir + "load.csv";
		new TaskGenerator(dir, "crunch", "Crunch numbers", EC2Constants.HIGHCPU_MEDIUM, EC2Constants.EU,
				EC2Constants.WINDOWS, "2010-04-05 00:00", "12", workloadFile, "false");

		// one row an hour, one column per instance type, a walk bounded by the compute units
		List<String> rows = Files.readAllLines(new File(workloadFile).toPath());
		// One header row plus one row per hour of the 12-hour length gives 13.
		assertEquals(13, rows.size());
		String[] header = rows.get(0).split(",");
		assertEquals("Hour", header[0]);
		// The header is Hour followed by one column per instance type known to EC2Specifications.
		assertEquals(EC2Specifications.getInstanceTypeMapping().size() + 1, header.length);
		// Compute units of the three sampled instance types, in the same order as the instances
		// array.
		double[] units = { 1, 5, 33.5 };
		String[] instances = { EC2Constants.STANDARD_SMALL, EC2Constants.HIGHCPU_MEDIUM, EC2Constants.CLUSTERGPU_QUADRUPLEEXTRALARGE };
		for (int i = 0; i < instances.length; i++) {
			int column = java.util.Arrays.asList(header).indexOf(instances[i]);
			// The bound is 2 * ceil(20 / units): 40 for Standard - Small, 8 for High-CPU Medium
			// and 2 for the GPU type, since 20 / 33.5 rounds up to 1.
			double upper = 2 * Math.ceil(20 / units[i]);
			for (int hour = 1; hour <= 12; hour++) {
				String[] row = rows.get(hour).split(",");
				// The Hour column counts from 0 while the data rows start at row 1.
				assertEquals(String.valueOf(hour - 1), row[0]);
				double load = Double.parseDouble(row[column]);
				assertTrue(instances[i] + " load " + load, load >= 0 && load < upper);
			}
		}

		// the task file sits beside its workload file, which the reader skips
		TaskCollection coll = new TaskReader().parseInputDir(dir, Fixtures.START);
		// Exactly one task shows that the reader skipped load.csv in the same folder.
		assertEquals(1, coll.getTasks().size());
		Task task = coll.getTasks().get(0);
		assertEquals(EC2Constants.EU, task.getTaskSpecification().getInstanceSpecification().getRegion());
		WorkloadWM2 workload = (WorkloadWM2) task.getWorkload();
		assertEquals(12, workload.getLength());
		int column = java.util.Arrays.asList(header).indexOf(EC2Constants.HIGHCPU_MEDIUM);
		for (int hour = 0; hour < 12; hour++) {
			// Each stored load is the file's value rounded up to a whole number; e.g. 3.2 in the
			// file must read back as 4.
			long expected = Math.round(Math.ceil(Double.parseDouble(rows.get(hour + 1).split(",")[column])));
			assertEquals(expected, workload.getWorkload(hour));
		}
	}

	@Test
	public void fileMissingARequiredFieldIsRefused() throws Exception {
		File file = folder.newFile("incomplete.csv");
		// The file gives name, instance, os and length, but no description and no deadline.
		Files.write(file.toPath(), "name,half\ninstance,Standard - Small\nos,Linux/Unix\nlength,3\n".getBytes());
		try {
			new TaskReader().parseInputFile(file.getPath(), Fixtures.START);
			fail("a task without description and deadline was read");
		} catch (IllegalArgumentException e) {
			// The message is compared exactly, so a change to the reader's wording breaks this
			// test.
			assertEquals("A required task parameter was not given", e.getMessage());
		}
	}
}
