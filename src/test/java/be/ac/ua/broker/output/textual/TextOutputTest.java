/*
 * Prints a small priced schedule and checks both text outputs. pricedSchedule puts two on-demand
 * and two spot-allowed hours of Standard - Small Linux in US East and prices them with
 * optimalspot, which splits them over a spot and an on-demand resource. The SchedulePrinter output
 * is matched line by line, and the price tree built with OS, instance type, region and pricing
 * model levels must total the on-demand and spot prices of the task hours. Its CSV form must give
 * one row per node with its price.
 */
package be.ac.ua.broker.output.textual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import be.ac.ua.broker.Fixtures;
import be.ac.ua.broker.allocation.Allocator;
import be.ac.ua.broker.input.pricing.EC2Constants;
import be.ac.ua.broker.input.pricing.InstanceSpecification;
import be.ac.ua.broker.input.pricing.PricingManager;
import be.ac.ua.broker.input.tasks.SubTask;
import be.ac.ua.broker.scheduling.workload.ScheduledTaskCollection;
import be.ac.ua.broker.scheduling.workload.SchedulerResultCollection;

import com.csvreader.CsvWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The text output of EC2Broker (SHOW_TEXTUAL_OUTPUT): the schedule and the price overview.
 */
public class TextOutputTest {

	/**
	 * Tolerance for comparing summed prices.
	 */
	private static final double DELTA = 1e-9;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Two on-demand and two spot hours share a collection, which optimalspot splits.
	 */
	private SchedulerResultCollection pricedSchedule() throws Exception {
		return new Allocator(true).allocate("optimalspot", Fixtures.schedule(Fixtures.collection(
				Fixtures.wm1Task("a", EC2Constants.STANDARD_SMALL, EC2Constants.LINUX, EC2Constants.USEAST, 2, 24, false),
				Fixtures.wm1Task("b", EC2Constants.STANDARD_SMALL, EC2Constants.LINUX, EC2Constants.USEAST, 2, 24, true)),
				true, "optimized"));
	}

	@Test
	public void schedulePrinterShowsEachResourceAndItsHours() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Printing goes to an in-memory stream so the lines can be compared.
		new SchedulePrinter(new PrintStream(out)).print(pricedSchedule());
		List<String> lines = Arrays.asList(out.toString().split("\n"));

		assertTrue(lines.contains("Region: " + EC2Constants.USEAST));
		assertTrue(lines.contains("Instance: US - N.Virginia:Linux/Unix:Standard - Small"));
		// Each angle-bracket group is one hour slot: the spot resource holds hours 0 and 1 of b in
		// its last two slots, and the on-demand resource holds those of a in its first two.
		assertTrue(lines.toString(), lines.contains("Spot resource [0] <0><0><X:b:0><X:b:1>"));
		assertTrue(lines.toString(), lines.contains("On-Demand resource [1] <X:a:0><X:a:1><0><0>"));
	}

	@Test
	public void priceTreeTotalsAddUpAndGoToCsv() throws Exception {
		SchedulerResultCollection results = pricedSchedule();
		double spot = 0;
		InstanceSpecification small = new InstanceSpecification(EC2Constants.STANDARD_SMALL, EC2Constants.LINUX, EC2Constants.USEAST);
		for (ScheduledTaskCollection coll : Fixtures.collections(results, EC2Constants.USEAST)) {
			for (SubTask sub : Fixtures.taskHours(coll)) {
				// Spot prices depend on each hour's start date, so the expected spot total is
				// summed from the prices the allocator set.
				if (sub.isSpotEnabled()) {
					spot += sub.getPrice().getHourlyPrice();
				}
			}
		}

		// Levels nest in the order given, so the region node lies three levels below the total and
		// the pricing models are its children.
		PriceDescriptorNode tree = new PriceCalculator(results).createTree(PriceCalculator.OS, PriceCalculator.INSTANCETYPE,
				PriceCalculator.REGION, PriceCalculator.PRICINGMODEL);
		// Two on-demand hours of task a at the fixed on-demand rate.
		double onDemand = 2 * PricingManager.getOnDemandPrice(small).getHourlyPrice();
		assertEquals("Total Price", tree.getDescription());
		assertEquals(onDemand + spot, tree.getPrice(), DELTA);
		// Each of the top three levels has one child, since there is one OS, one instance type and
		// one region.
		PriceDescriptorNode region = tree.getChildren().get(0).getChildren().get(0).getChildren().get(0);
		assertEquals(EC2Constants.USEAST, region.getDescription());
		assertEquals(2, region.getChildren().size());
		for (PriceDescriptorNode model : region.getChildren()) {
			assertEquals(model.getDescription().equals(EC2Constants.SPOT) ? spot : onDemand, model.getPrice(), DELTA);
		}

		File csv = new File(folder.getRoot(), "priceoverview.csv");
		CsvWriter writer = new CsvWriter(csv.getPath());
		tree.toFile(writer);
		writer.close();
		List<String> rows = Files.readAllLines(csv.toPath());
		// Six rows: the total, the OS, the instance type, the region and the two pricing models,
		// each node written before its children.
		assertEquals(6, rows.size());
		assertEquals("Total Price," + tree.getPrice(), rows.get(0));
		assertEquals("Linux/Unix," + tree.getPrice(), rows.get(1));
		assertEquals("Standard - Small," + tree.getPrice(), rows.get(2));
		assertEquals("US - N.Virginia," + tree.getPrice(), rows.get(3));
		assertTrue(rows.contains("On-Demand," + onDemand));
	}
}
