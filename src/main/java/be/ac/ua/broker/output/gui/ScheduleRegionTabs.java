package be.ac.ua.broker.output.gui;

import be.ac.ua.broker.input.pricing.EC2Specifications;
import be.ac.ua.broker.input.tasks.SubTask;
import be.ac.ua.broker.scheduling.workload.ScheduledTaskCollection;
import be.ac.ua.broker.scheduling.workload.SchedulerResult;
import be.ac.ua.broker.scheduling.workload.SchedulerResultCollection;

import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.gantt.Task;
import org.jfree.data.gantt.TaskSeries;
import org.jfree.data.gantt.TaskSeriesCollection;

/**
 * ScheduleRegionTabs represents a Panel where each region is a tab.
 * As each region can be represented by a Gantt chart, the
 * contents of the tab will be a Gantt chart of the given region.
 *
 */
public class ScheduleRegionTabs extends JTabbedPane {

	private static final long serialVersionUID = 1L;

	public ScheduleRegionTabs(SchedulerResultCollection result) {

		// Tabs follow the key order of the region mapping. Regions with no results, or with empty
		// results, get no tab.
		Set<String> regions = EC2Specifications.getRegionMapping().keySet();

		for (String reg : regions) {
			if (result.get(reg) != null && !result.get(reg).isEmpty()) {
				TaskSeries series = toTaskSeries(result.get(reg), reg, result.getStartDate(), result.getEndDate());
				TaskSeriesCollection coll = new TaskSeriesCollection();
				coll.add(series);
				// No legend, tooltips on, no URLs.
				JFreeChart chart = ChartFactory.createGanttChart("", "Instance", "Time", coll, false, true, false);
				ChartPanel panel = new ChartPanel(chart);
				// Lets the time axis be dragged to pan along long schedules.
				chart.getCategoryPlot().setRangePannable(true);
				// ScheduleRenderer replaces the default Gantt renderer for this chart.
				chart.getCategoryPlot().setRenderer(new ScheduleRenderer());
				panel.setDisplayToolTips(true);
				addTab(reg, null, panel);
			}
		}

		PriceTree priceTree = new PriceTree(result);
		// The price tab is always added last, even when no region has results.
		addTab("Price Overview", new JScrollPane(priceTree.getTree()));
	}
	
	/**
	 * Transforms a schedule result to a task series (containing all tasks
	 * for a region).
	 * @param res
	 * @param reg
	 * @param start
	 * @param end
	 * @return
	 */
	public TaskSeries toTaskSeries(List<SchedulerResult> res, String reg, Date start, Date end) {
		TaskSeries all = new TaskSeries(reg);
		all.setDescription(reg);
		if (res != null) {
			for (SchedulerResult schedulerResult : res) {
				String label = schedulerResult.getInstanceSpecification().getIdentifier();
				List<ScheduledTaskCollection> taskColls = schedulerResult.getScheduledTaskCollections();
				int count = 0;
				for (ScheduledTaskCollection scheduledTaskCollection : taskColls) {
					// count keeps the keys distinct among one result's collections, since each key
					// becomes a chart row. count restarts for each result.
					String key = label + "+" + scheduledTaskCollection.getPricingModel() + " [" + count + "]";
					// The task spans the whole schedule window, and its subtasks form the bars.
					Task taskInst = new Task(key, start, end);
					List<SubTask> subTasks = scheduledTaskCollection.getSubTasks();
					for (SubTask subTask : subTasks) {
						// Dummy subtasks are left out of the chart.
						if (!subTask.isDummy()) {
							taskInst.addSubtask(subTask);
						}
					}
					all.add(taskInst);
					count++;
				}
			}
			return all;
		}
		return all;
	}
}
