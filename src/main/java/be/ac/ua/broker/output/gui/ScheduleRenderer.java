package be.ac.ua.broker.output.gui;

import be.ac.ua.broker.input.tasks.SubTask;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.CategoryItemRendererState;
import org.jfree.chart.renderer.category.GanttRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.gantt.Task;
import org.jfree.data.gantt.TaskSeriesCollection;

/**
 * Renders the Gantt chart of a region: every task hour (sub-task) that is
 * drawn gets an entity whose tooltip describes that task hour.
 *
 */
public class ScheduleRenderer extends GanttRenderer {

	private static final long serialVersionUID = 1L;

	private ToolTipGenerator toolTipGenerator = new ToolTipGenerator();

	// index of the next sub-task bar of the item that is being drawn
	private int subTaskIndex;

	@Override
	public void drawItem(Graphics2D g2, CategoryItemRendererState state, Rectangle2D dataArea, CategoryPlot plot,
			CategoryAxis domainAxis, ValueAxis rangeAxis, CategoryDataset dataset, int row, int column, int pass) {
		subTaskIndex = 0;
		super.drawItem(g2, state, dataArea, plot, domainAxis, rangeAxis, dataset, row, column, pass);
	}

	/**
	 * The sub-task bars of an item are drawn in order, each adding one entity.
	 */
	@Override
	protected void addItemEntity(EntityCollection entities, CategoryDataset dataset, int row, int column,
			Shape hotspot) {
		TaskSeriesCollection tasks = (TaskSeriesCollection) dataset;
		Task task = tasks.getSeries(row).get((String) dataset.getColumnKey(column));
		if (task != null && subTaskIndex < task.getSubtaskCount()) {
			SubTask subTask = (SubTask) task.getSubtask(subTaskIndex++);
			entities.add(new SchedulerCategoryItemEntity(hotspot.getBounds2D(), null, null, tasks, row,
					dataset.getColumnKey(column), column, subTask, toolTipGenerator));
		} else {
			super.addItemEntity(entities, dataset, row, column, hotspot);
		}
	}
}
