/*
 * Tests the workload schedulers by writing task input files into a temporary folder, reading them
 * back from Fixtures.START with TaskReader, and scheduling them through Fixtures.schedule. A
 * shared check walks the USEAST collections and requires every non-dummy task hour to appear
 * exactly once, at an hour index before its task's deadline. The check returns each hour's slot,
 * and the spot test uses those slots to check ordering. Two further tests call RealOptimizer
 * directly and sort WorkloadWM1 parts.
 */
package be.ac.ua.broker.scheduling.workload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import be.ac.ua.broker.Fixtures;
import be.ac.ua.broker.input.pricing.EC2Constants;
import be.ac.ua.broker.input.tasks.SubTask;
import be.ac.ua.broker.input.tasks.Task;
import be.ac.ua.broker.input.tasks.TaskCollection;
import be.ac.ua.broker.input.tasks.WorkloadWM1;
import be.ac.ua.broker.input.tasks.WorkloadWM2;
import be.ac.ua.broker.input.tasks.generation.wm1.TaskHoursGenerator;
import be.ac.ua.broker.input.tasks.TaskSpecification;
import be.ac.ua.broker.input.tasks.generation.wm2.TaskGenerator;
import be.ac.ua.broker.input.tasks.specification.TaskReader;
import be.ac.ua.broker.scheduling.workload.wm2.RealOptimizer;
import be.ac.ua.broker.utils.DateUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TaskSchedulerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes one Linux, standard-small, USEAST task file for workload model 1 into the temporary
	 * folder, passing the length and spot flag as strings.
	 */
	private void wm1(String name, int length, String deadline, boolean spot) {
		new TaskHoursGenerator(folder.getRoot().getPath() + "/", name, name, EC2Constants.STANDARD_SMALL,
				EC2Constants.USEAST, EC2Constants.LINUX, deadline, String.valueOf(length), String.valueOf(spot));
	}

	/**
	 * Checks that every task hour lands exactly once, in a slot before its task's deadline.
	 *
	 * @return the slot (collection, hour) of each task hour
	 */
	private Map<SubTask, int[]> checkEveryHourOnceBeforeDeadline(TaskCollection coll, SchedulerResultCollection results) {
		// A model 1 task counts its length, while a model 2 task counts the sizes of all its hour
		// lists added up, so hours of sizes 3, 3 and 1 give 7.
		int expected = 0;
		for (Task task : coll.getTasks()) {
			expected += task.getWorkload() instanceof WorkloadWM1 ? task.getWorkload().getLength()
					: ((WorkloadWM2) task.getWorkload()).getWorkload().stream().mapToInt(List::size).sum();
		}
		// Keys compare by identity, so the same SubTask object placed twice collapses to one
		// entry, while distinct but equal sub-tasks stay separate.
		Map<SubTask, int[]> slots = new IdentityHashMap<SubTask, int[]>();
		int count = 0;
		// Only USEAST collections are walked, which is enough because every task these tests
		// schedule is generated in USEAST.
		List<ScheduledTaskCollection> colls = Fixtures.collections(results, EC2Constants.USEAST);
		for (int c = 0; c < colls.size(); c++) {
			List<SubTask> subTasks = colls.get(c).getSubTasks();
			for (int hour = 0; hour < subTasks.size(); hour++) {
				SubTask sub = subTasks.get(hour);
				if (!sub.isDummy()) {
					count++;
					slots.put(sub, new int[] { c, hour });
					// With a deadline 24 hours after START, available is 24 and only hour indices
					// 0 to 23 pass.
					int available = DateUtility.getNumberOfHoursBetween(Fixtures.START, sub.getSpecification().getDeadline());
					assertTrue(sub.getSpecification().getName() + " in hour " + hour, hour < available);
				}
			}
		}
		// A lower count means hours were dropped and a higher one means extra hours were placed.
		assertEquals(expected, count);
		// A map smaller than count means some sub-task object sits in more than one slot.
		assertEquals(expected, slots.size());
		return slots;
	}

	@Test
	public void workloadModelOneHoursLandOnceBeforeTheirDeadline() throws Exception {
		wm1("a", 10, "2010-04-05 00:00", false);
		wm1("b", 20, "2010-04-05 00:00", true);
		wm1("c", 30, "2010-04-05 00:00", false);
		wm1("d", 5, "2010-04-06 00:00", true);
		wm1("e", 3, "2010-04-06 00:00", false);
		for (String version : new String[] { "basic", "optimized", "spot" }) {
			// Input is parsed anew for each version, so each scheduling run gets its own task
			// objects.
			TaskCollection coll = new TaskReader().parseInputDir(folder.getRoot().getPath() + "/", Fixtures.START);
			// spot-allowed tasks first, so that only the spot version's rule puts the others before them
			Collections.sort(coll.getTasks(), Comparator.comparing((Task t) -> !t.getTaskSpecification().isSpotAllowed()));
			Map<SubTask, int[]> slots = checkEveryHourOnceBeforeDeadline(coll, Fixtures.schedule(coll, true, version));

			// Within each pair of tasks sharing a deadline (a, b, c and then d, e), every non-spot
			// hour must come before every spot hour, by collection first and then by hour. For
			// example, o = [0, 5] and s = [0, 7] pass, but o = [1, 0] and s = [0, 9] fail.
			if (version.equals("spot")) {
				for (SubTask spot : slots.keySet()) {
					for (SubTask other : slots.keySet()) {
						if (spot.isSpotEnabled() && !other.isSpotEnabled()
								&& spot.getSpecification().getDeadline().equals(other.getSpecification().getDeadline())) {
							int[] s = slots.get(spot);
							int[] o = slots.get(other);
							assertTrue(other.getSpecification().getName() + " after " + spot.getSpecification().getName(),
									o[0] < s[0] || (o[0] == s[0] && o[1] < s[1]));
						}
					}
				}
			}
		}
	}

	@Test
	public void workloadModelTwoHoursLandOnce() throws Exception {
		String dir = folder.getRoot().getPath() + "/";
		// a task that needs every hour up to its deadline, and one with hours to spare
		new TaskGenerator(dir, "full", "full", EC2Constants.STANDARD_SMALL, EC2Constants.USEAST, EC2Constants.LINUX,
				"2010-04-05 00:00", "24", dir + "full.load", "false");
		new TaskGenerator(dir, "spare", "spare", EC2Constants.STANDARD_SMALL, EC2Constants.USEAST, EC2Constants.LINUX,
				"2010-04-06 00:00", "10", dir + "spare.load", "true");
		// The full task needs 24 hours before the earlier deadline, and the spare task needs 10
		// hours before the later one.
		TaskCollection coll = new TaskReader().parseInputDir(dir, Fixtures.START);
		assertEquals(2, coll.getTasks().size());
		checkEveryHourOnceBeforeDeadline(coll, Fixtures.schedule(coll, false, "optimized"));
	}

	/**
	 * A workload model 2 task of 3 available hours, with the given number of sub-tasks in each of its hours.
	 */
	private static WorkloadWM2 hours(int... sizes) throws Exception {
		// A model 1 fixture task supplies the specification that all the sub-tasks share.
		TaskSpecification spec = Fixtures.wm1Task("t", EC2Constants.STANDARD_SMALL, EC2Constants.LINUX, EC2Constants.USEAST, 1, 3, false)
				.getTaskSpecification();
		List<List<SubTask>> hours = new ArrayList<List<SubTask>>();
		for (int size : sizes) {
			// Each hour holds size references to one SubTask instance, copied into an ArrayList so
			// that the list can be changed.
			hours.add(new ArrayList<SubTask>(Collections.nCopies(size, new SubTask(0, spec))));
		}
		return new WorkloadWM2(spec, hours, 3);
	}

	@Test
	public void workloadModelTwoDivisionNeedsTheFewestInstances() throws Exception {
		RealOptimizer optimizer = new RealOptimizer(false);
		// This task has no hours at all.
		optimizer.add(hours());
		optimizer.add(hours(3, 3, 1));
		optimizer.add(hours(2));
		// only the last division of the last task, its third hour, fills each hour with 3
		List<ScheduledTaskCollection> colls = optimizer.determineOptimal();
		// The three tasks hold 0 + 3 + 3 + 1 + 2 = 9 sub-tasks, which fill exactly three
		// collections of three hours each, with no dummies.
		assertEquals(3, colls.size());
		for (ScheduledTaskCollection coll : colls) {
			assertEquals(Arrays.asList(false, false, false), coll.getSubTasks().stream().map(SubTask::isDummy).collect(Collectors.toList()));
		}
	}

	@Test
	public void workloadModelOnePartsSortByDeadline() throws Exception {
		TaskSpecification early = Fixtures.wm1Task("early", EC2Constants.STANDARD_SMALL, EC2Constants.LINUX, null, 2, 10, false)
				.getTaskSpecification();
		TaskSpecification late = Fixtures.wm1Task("late", EC2Constants.STANDARD_SMALL, EC2Constants.LINUX, null, 2, 20, false)
				.getTaskSpecification();
		List<WorkloadWM1> parts = new ArrayList<WorkloadWM1>(Arrays.asList(
				new WorkloadWM1(late, Arrays.asList(new SubTask(0, late)), 5),
				new WorkloadWM1(early, Arrays.asList(new SubTask(0, early)), 5)));
		// The early task was built with 10 against the late task's 20 and was added second, so the
		// sort on WorkloadWM1 must move its part to the front.
		Collections.sort(parts);
		assertEquals(early.getDeadline(), parts.get(0).getDeadline());
	}
}
