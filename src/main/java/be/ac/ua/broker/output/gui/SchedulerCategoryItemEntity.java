/*
 * Chart entity for one Gantt bar that keeps the bar's SubTask and a ToolTipGenerator. Its tooltip
 * is built from the sub-task each time it is asked for, not taken from the toolTipText passed to
 * the superclass.
 */
package be.ac.ua.broker.output.gui;

import be.ac.ua.broker.input.tasks.SubTask;

import java.awt.geom.Rectangle2D;

import org.jfree.chart.entity.CategoryItemEntity;
import org.jfree.data.gantt.GanttCategoryDataset;

/**
 * Represents the entities that are shown in the GUI (Gantt chart).
 * 
 * 
 */
public class SchedulerCategoryItemEntity extends CategoryItemEntity {

	private static final long serialVersionUID = 1L;
	private ToolTipGenerator tooltipgenerator;
	private SubTask sub;

	public SchedulerCategoryItemEntity(final Rectangle2D area, final String toolTipText, final String urlText,
			final GanttCategoryDataset dataset, final int series, final Comparable<?> category, final int categoryIndex,
			SubTask subtask, ToolTipGenerator tooltipGenerator) {
		super(area, toolTipText, urlText, dataset, series, category, categoryIndex);
		this.tooltipgenerator = tooltipGenerator;
		this.sub = subtask;

	}

	/**
	 * tooltipgenerator must be non-null, or this throws NullPointerException whenever the chart
	 * asks for a tooltip.
	 */
	@Override
	public String getToolTipText() {
		return tooltipgenerator.generateToolTip(sub);
	}

}
