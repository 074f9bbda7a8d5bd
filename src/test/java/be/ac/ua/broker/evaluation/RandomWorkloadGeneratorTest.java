/*
 * Generates one random task per workload model into separate temporary folders and reads each
 * folder back with TaskReader, checking the parsed task against the string array the generator
 * returned. The assertions use index 0 as the name, 2 as the instance, 3 as the OS, 5 as the
 * length and 6 as the spot flag. The deadline must fall within a year after START, and a model 2
 * task must have fewer hours of work than hours until its deadline.
 */
package be.ac.ua.broker.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import be.ac.ua.broker.Fixtures;
import be.ac.ua.broker.input.pricing.EC2Constants;
import be.ac.ua.broker.input.tasks.Task;
import be.ac.ua.broker.input.tasks.TaskCollection;
import be.ac.ua.broker.input.tasks.TaskSpecification;
import be.ac.ua.broker.input.tasks.specification.TaskReader;
import be.ac.ua.broker.utils.DateUtility;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RandomWorkloadGeneratorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void randomTasksOfBothModelsAreReadBack() throws Exception {
		// Separate folders make each parse see only the one task written for that model.
		String wm1 = folder.newFolder("wm1").getPath() + "/";
		String wm2 = folder.newFolder("wm2").getPath() + "/";
		RandomWorkloadGenerator generator = new RandomWorkloadGenerator(wm1, wm2, Fixtures.START,
				BenchmarkOptions.PROBABILITY_SPOT_ALLOWED_TASK, BenchmarkOptions.PROBABILITY_LATE_DEADLINE_TASK);
		String[] described1 = generator.addRandomWM1Task(EC2Constants.USEAST, EC2Constants.HIGHCPU_MEDIUM, EC2Constants.LINUX);
		String[] described2 = generator.addRandomWM2Task(EC2Constants.USEAST, EC2Constants.STANDARD_SMALL, EC2Constants.WINDOWS);

		for (String[] described : new String[][] { described1, described2 }) {
			// The reference comparison picks the folder the array was written to.
			TaskCollection coll = new TaskReader().parseInputDir(described == described1 ? wm1 : wm2, Fixtures.START);
			assertEquals(1, coll.getTasks().size());
			Task task = coll.getTasks().get(0);
			TaskSpecification spec = task.getTaskSpecification();
			assertEquals("benchTask0", spec.getName());
			assertEquals(described[0], spec.getName());
			assertEquals(described[2], spec.getInstanceSpecification().getInstance());
			assertEquals(described[3], spec.getInstanceSpecification().getOS());
			assertEquals(EC2Constants.USEAST, spec.getInstanceSpecification().getRegion());
			assertEquals(Boolean.parseBoolean(described[6]), spec.isSpotAllowed());

			int hours = DateUtility.getNumberOfHoursBetween(Fixtures.START, spec.getDeadline());
			// 8760 is the number of hours in a 365-day year.
			assertTrue("deadline in " + hours + " hours", hours >= 0 && hours <= 8760);
			int length = task.getWorkload().getLength();
			assertEquals(Integer.parseInt(described[5]), length);
			if (described == described2) {
				// Math.max keeps a deadline at START from asking for negative work: then only a
				// length of 0 passes, and a deadline 10 hours out allows at most 9 hours.
				assertTrue(length + " hours of work in " + hours, length < Math.max(hours, 1));
			}
		}
	}
}
