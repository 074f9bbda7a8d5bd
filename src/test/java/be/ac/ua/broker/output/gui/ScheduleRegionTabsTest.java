/*
 * Builds the tabbed view for a priced EU schedule of two on-demand tasks and checks there is one
 * chart tab for the region plus a price overview tree. The chart is drawn off screen into an image
 * with a ChartRenderingInfo, which collects the entities added while drawing. The tooltip of every
 * SchedulerCategoryItemEntity is reduced to name:hour, and that set must equal the task hours read
 * from the schedule, so each of the five hours is shown with its tooltip.
 */
package be.ac.ua.broker.output.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import be.ac.ua.broker.Fixtures;
import be.ac.ua.broker.allocation.Allocator;
import be.ac.ua.broker.input.pricing.EC2Constants;
import be.ac.ua.broker.input.tasks.SubTask;
import be.ac.ua.broker.scheduling.workload.ScheduledTaskCollection;
import be.ac.ua.broker.scheduling.workload.SchedulerResultCollection;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JScrollPane;
import javax.swing.JTree;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.entity.ChartEntity;
import org.junit.Test;

public class ScheduleRegionTabsTest {

	@Test
	public void everyTaskHourInARegionTabHasItsTooltip() throws Exception {
		SchedulerResultCollection schedule = Fixtures.schedule(Fixtures.collection(
				Fixtures.wm1Task("render", EC2Constants.STANDARD_SMALL, EC2Constants.LINUX, EC2Constants.EU, 3, 24, false),
				Fixtures.wm1Task("backup", EC2Constants.STANDARD_LARGE, EC2Constants.WINDOWS, EC2Constants.EU, 2, 24, false)),
				true, "basic");
		// Only on-demand is allowed, so every tooltip must carry type=On-Demand.
		SchedulerResultCollection priced = new Allocator(true).allocate("onlyondemand", schedule);

		ScheduleRegionTabs tabs = new ScheduleRegionTabs(priced);
		assertEquals(2, tabs.getTabCount());
		assertEquals(EC2Constants.EU, tabs.getTitleAt(0));
		assertEquals("Price Overview", tabs.getTitleAt(1));
		JTree tree = (JTree) ((JScrollPane) tabs.getComponentAt(1)).getViewport().getView();
		assertTrue(tree.getModel().getRoot().toString().startsWith("Total Price ["));

		ChartPanel panel = (ChartPanel) tabs.getComponentAt(0);
		// Drawing with a rendering info is what records the chart entities; the image only gives
		// the chart a surface of a fixed size.
		ChartRenderingInfo info = new ChartRenderingInfo();
		BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = image.createGraphics();
		panel.getChart().draw(g2, new Rectangle2D.Double(0, 0, 800, 600), info);
		g2.dispose();

		Set<String> hours = new HashSet<String>();
		for (Object entity : info.getEntityCollection().getEntities()) {
			if (entity instanceof SchedulerCategoryItemEntity) {
				String tip = ((ChartEntity) entity).getToolTipText();
				assertTrue(tip, tip.startsWith("<html>name=") && tip.contains("type=On-Demand")
						&& tip.contains("region=" + EC2Constants.EU));
				// Keeps only the name and hour fields; e.g. name=render with hour=2 becomes
				// render:2.
				hours.add(tip.replaceAll("<html>name=([^<]*)<br>.*<br>hour=(\\d+)<br>.*", "$1:$2"));
			}
		}
		Set<String> expected = new HashSet<String>();
		for (ScheduledTaskCollection coll : Fixtures.collections(priced, EC2Constants.EU)) {
			for (SubTask sub : Fixtures.taskHours(coll)) {
				expected.add(sub.getSpecification().getName() + ":" + sub.getTaskHour());
			}
		}
		// Three render hours plus two backup hours.
		assertEquals(5, expected.size());
		assertEquals(expected, hours);
	}
}
