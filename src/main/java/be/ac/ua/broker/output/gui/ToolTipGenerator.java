/*
 * Builds HTML tooltip text for one SubTask. Its own dates, price and task hour come first, then
 * fields of its TaskSpecification, one "key=value" pair per line. SchedulerCategoryItemEntity
 * calls generateToolTip each time a chart bar needs its tooltip.
 */
package be.ac.ua.broker.output.gui;

import be.ac.ua.broker.input.pricing.EC2Constants;
import be.ac.ua.broker.input.pricing.ReservedPrice;
import be.ac.ua.broker.input.tasks.SubTask;
import be.ac.ua.broker.input.tasks.TaskSpecification;
import be.ac.ua.broker.utils.DateUtility;

import org.jfree.chart.labels.IntervalCategoryToolTipGenerator;

/**
 * The tooltipgenerator is linked with the GUI and is responsible
 * for generating tooltip descriptions for the subtasks that are
 * represented in the GUI.
 * 
 * 
 */
public class ToolTipGenerator extends IntervalCategoryToolTipGenerator {

	private static final long serialVersionUID = 1L;

	public ToolTipGenerator() {
	}

	public String generateToolTip(SubTask subtask) {
		TaskSpecification t = subtask.getSpecification();
		// Swing renders text starting with "<html>" as HTML, so each "<br>" becomes a line break.
		StringBuffer str = new StringBuffer("<html>");
		str.append("name=" + t.getName() + "<br>");
		str.append("start=" + DateUtility.dateToString(subtask.getStartDate()) + "<br>");
		str.append("end=" + DateUtility.dateToString(subtask.getEndDate()) + "<br>");
		// Without a price, the price, fixedprice and type lines are all left out.
		if (subtask.getPrice() != null) {
			str.append("price=" + subtask.getPrice().getHourlyPrice() + "<br>");
			// The cast requires that any price whose model equals RESERVED is a ReservedPrice; any
			// other class throws ClassCastException here.
			if (subtask.getPrice().getPricingModel().equals(EC2Constants.RESERVED)) {
				ReservedPrice pr = (ReservedPrice) subtask.getPrice();
				str.append("fixedprice=" + pr.getFixedPrice() + "<br>");
			}
			str.append("type=" + subtask.getPrice().getPricingModel() + "<br>");
		}
		// The hour and spec fields below are added whether or not a price was set.
		str.append("hour=" + subtask.getTaskHour() + "<br>");
		str.append("description=" + t.getDescription() + "<br>");
		str.append("instance=" + t.getInstanceSpecification().getInstance() + "<br>");
		str.append("region=" + t.getInstanceSpecification().getRegion() + "<br>");
		str.append("os=" + t.getInstanceSpecification().getOS() + "<br>");
		str.append("deadline=" + DateUtility.dateToString(t.getDeadline()) + "<br>");
		str.append("spotallowed=" + t.isSpotAllowed() + "<br>");
		str.append("</html>");
		return str.toString();
	}
}
