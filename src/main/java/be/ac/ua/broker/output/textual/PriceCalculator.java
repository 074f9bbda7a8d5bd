/*
 * Builds a tree of summed prices from a scheduler result, grouping every non-dummy subtask by up
 * to four attributes (region, OS, instance type or pricing model) in the order the caller chooses.
 * createTree fills the level-1 map and then calls handleNextLevel, which recurses depth-first;
 * each depth refills its own map from the parent group's subtasks and clears it afterwards. Each
 * node's price is the sum from calculateTotalPrice over that group. Build the calculator with a
 * result, then call createTree.
 */
package be.ac.ua.broker.output.textual;

import be.ac.ua.broker.input.pricing.EC2Constants;
import be.ac.ua.broker.input.pricing.EC2Specifications;
import be.ac.ua.broker.input.pricing.Price;
import be.ac.ua.broker.input.pricing.ReservedPrice;
import be.ac.ua.broker.input.tasks.SubTask;
import be.ac.ua.broker.scheduling.workload.ScheduledTaskCollection;
import be.ac.ua.broker.scheduling.workload.SchedulerResult;
import be.ac.ua.broker.scheduling.workload.SchedulerResultCollection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class for making a price tree structure.
 */
public class PriceCalculator {

	/**
	 * The four accepted level keys for createTree. A level string that matches none of them adds
	 * no subtasks, so that level and every level below it get no nodes.
	 */
	public static String REGION = "region";
	public static String OS = "os";
	public static String INSTANCETYPE = "instanceType";
	public static String PRICINGMODEL = "pricingModel";

	private PriceDescriptorNode priceTree;
	private SchedulerResultCollection schedule;
	/**
	 * One grouping map per tree depth, keyed by the attribute value. The maps are shared across
	 * recursive calls, so each must be empty before a parent group fills it.
	 */
	private Map<String, List<SubTask>> mapLevel1 = new HashMap<String, List<SubTask>>();
	private Map<String, List<SubTask>> mapLevel2 = new HashMap<String, List<SubTask>>();
	private Map<String, List<SubTask>> mapLevel3 = new HashMap<String, List<SubTask>>();
	private Map<String, List<SubTask>> mapLevel4 = new HashMap<String, List<SubTask>>();

	public PriceCalculator(SchedulerResultCollection result) {
		this.schedule = result;
	}

	/**
	 * Creates a tree consisting of nodes. Every node represents a level of priorities defined.
	 * 
	 * @param level1 The first degree level having the highest priority.
	 * @param level2 The second degree level having the second highest priority.
	 * @param level3 The third degree level having the third highest priority.
	 * @param level4 The fourth degree level having the forth highest priority.
	 * @return the root element of the tree.
	 */
	public PriceDescriptorNode createTree(String level1, String level2, String level3, String level4) {

		priceTree = new PriceDescriptorNode("Total Price");
		List<PriceDescriptorNode> childs = new ArrayList<PriceDescriptorNode>();

		// Regions are visited in the key order of the region mapping. Regions with no schedule are
		// skipped.
		Set<String> regions = EC2Specifications.getRegionMapping().keySet();
		for (String reg : regions) {
			List<SchedulerResult> regionSchedules = schedule.get(reg);
			if (regionSchedules != null) {
				for (SchedulerResult schedulerResult : regionSchedules) {
					List<ScheduledTaskCollection> taskColl = schedulerResult.getScheduledTaskCollections();
					if (taskColl != null) {
						for (ScheduledTaskCollection scheduledTaskCollection : taskColl) {
							List<SubTask> subs = scheduledTaskCollection.getSubTasks();
							for (SubTask subTask : subs) {
								if (!subTask.isDummy()) {
									mapLevel(level1, 1, subTask);
								}
							}
						}
					}
				}
			}
		}
		// The root price is the sum of the level-1 group totals, so subtasks left out of level 1
		// are not counted in it.
		double totalPriceAll = 0.0;
		for (Map.Entry<String, List<SubTask>> entry : mapLevel1.entrySet()) {
			double totalPrice = this.calculateTotalPrice(entry.getValue());
			PriceDescriptorNode child1 = new PriceDescriptorNode(entry.getKey(), totalPrice);

			List<PriceDescriptorNode> childs1 = handleNextLevel(2, entry.getValue(), level1, level2, level3, level4);
			child1.addChildren(childs1);
			childs.add(child1);
			totalPriceAll = totalPriceAll + totalPrice;
		}
		priceTree.addChildren(childs);
		priceTree.setPrice(totalPriceAll);
		// Clearing lets createTree be called again without adding the previous run's subtasks.
		this.mapLevel1.clear();
		return priceTree;
	}

	private void mapLevel(String levelString, int levelnumber, SubTask subTask) {

		if (REGION.equals(levelString)) {
			this.addToMap(
					levelnumber,
					subTask.getSpecification().getInstanceSpecification().getRegion(),
					subTask);
		} else if (OS.equals(levelString)) {
			this.addToMap(levelnumber, subTask.getSpecification().getInstanceSpecification().getOS(), subTask);
		} else if (INSTANCETYPE.equals(levelString)) {
			this.addToMap(levelnumber, subTask.getSpecification().getInstanceSpecification().getInstance(), subTask);
		} else if (PRICINGMODEL.equals(levelString)) {
			// Subtasks without a price are not placed in any pricing-model group.
			if (!subTask.isDummy() && subTask.getPrice() != null) {
				this.addToMap(levelnumber, subTask.getPrice().getPricingModel(), subTask);
			}
		}
	}

	/**
	 * Groups the given subtasks by the attribute for levelNr and builds one node per group. Levels
	 * 2 and 3 recurse with levelNr + 1, and level 4 makes leaf nodes. Any other levelNr returns an
	 * empty list.
	 */
	private List<PriceDescriptorNode> handleNextLevel(int levelNr, List<SubTask> values,
			String level1, String level2, String level3, String level4) {

		List<PriceDescriptorNode> childs = new ArrayList<PriceDescriptorNode>();

		if (levelNr == 2) {
			for (SubTask subTask : values) {
				mapLevel(level2, 2, subTask);
			}

			// Entries come from a HashMap, so sibling node order is not fixed.
			for (Map.Entry<String, List<SubTask>> newEntry : mapLevel2.entrySet()) {

				double totalPrice = this.calculateTotalPrice(newEntry.getValue());
				PriceDescriptorNode child1 = new PriceDescriptorNode(newEntry.getKey(), totalPrice);
				List<PriceDescriptorNode> childs1 = handleNextLevel(
						3, newEntry.getValue(), level1, level2, level3, level4);
				child1.addChildren(childs1);
				childs.add(child1);
			}
			// handleNextLevel(2, ...) runs once per level-1 group. Without this clear, the next
			// group's children would also contain the subtasks of the groups before it.
			this.mapLevel2.clear();
			return childs;
		}
		if (levelNr == 3) {
			for (SubTask subTask : values) {
				mapLevel(level3, 3, subTask);
			}

			for (Map.Entry<String, List<SubTask>> newEntry : mapLevel3.entrySet()) {

				double totalPrice = this.calculateTotalPrice(newEntry.getValue());
				PriceDescriptorNode child1 = new PriceDescriptorNode(newEntry.getKey(), totalPrice);
				List<PriceDescriptorNode> childs1 = handleNextLevel(
						4, newEntry.getValue(), level1, level2, level3, level4);
				child1.addChildren(childs1);
				childs.add(child1);
			}

			// The recursion at level 3 finishes and clears mapLevel3 before the loop at level 2
			// moves on, so each level-2 group starts with an empty level-3 map.
			this.mapLevel3.clear();
			return childs;
		}
		if (levelNr == 4) {
			for (SubTask subTask : values) {
				mapLevel(level4, 4, subTask);
			}
			for (Map.Entry<String, List<SubTask>> newEntry : mapLevel4.entrySet()) {
				double totalPrice = this.calculateTotalPrice(newEntry.getValue());
				PriceDescriptorNode child1 = new PriceDescriptorNode(newEntry.getKey(), totalPrice);
				childs.add(child1);
			}
			this.mapLevel4.clear();
			return childs;
		}
		return childs;
	}

	/**
	 * Sums one price per subtask. For a reserved price this is the fixed price plus the hourly
	 * price; for any other pricing model it is the hourly price alone. Example: a reserved subtask
	 * with fixed 100 and hourly 0.5 plus an on-demand subtask with hourly 0.2 gives 100.7.
	 */
	private double calculateTotalPrice(List<SubTask> subs) {
		double returnValue = 0;

		for (SubTask subTask : subs) {
			Price p = subTask.getPrice();
			if (EC2Constants.RESERVED.equalsIgnoreCase(p.getPricingModel())) {
				ReservedPrice resP = (ReservedPrice) p;
				returnValue += resP.getFixedPrice() + resP.getHourlyPrice();
			} else {
				returnValue += p.getHourlyPrice();
			}
		}
		return returnValue;
	}

	/**
	 * Appends the subtask to the list under key in the map for levelNr, creating the list on first
	 * use. A levelNr outside 1 to 4 changes nothing.
	 */
	private void addToMap(int levelNr, String key, SubTask sub) {
		if (levelNr == 1) {
			List<SubTask> list1 = this.mapLevel1.get(key);
			if (list1 == null) {
				list1 = new ArrayList<SubTask>();
			}
			list1.add(sub);
			this.mapLevel1.put(key, list1);
		}
		if (levelNr == 2) {
			List<SubTask> list2 = this.mapLevel2.get(key);
			if (list2 == null) {
				list2 = new ArrayList<SubTask>();
			}
			list2.add(sub);
			this.mapLevel2.put(key, list2);
		}
		if (levelNr == 3) {
			List<SubTask> list3 = this.mapLevel3.get(key);
			if (list3 == null) {
				list3 = new ArrayList<SubTask>();
			}
			list3.add(sub);
			this.mapLevel3.put(key, list3);
		}
		if (levelNr == 4) {
			List<SubTask> list4 = this.mapLevel4.get(key);
			if (list4 == null) {
				list4 = new ArrayList<SubTask>();
			}
			list4.add(sub);
			this.mapLevel4.put(key, list4);
		}
	}

}
