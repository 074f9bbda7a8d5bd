package be.ac.ua.broker.allocation.spot.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import be.ac.ua.broker.input.pricing.EC2Constants;
import be.ac.ua.broker.input.pricing.InstanceSpecification;
import be.ac.ua.broker.utils.FolderUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class SpotModelTest {

	@Test
	public void bidComesFromTheSimulatedResults() throws Exception {
		String folder = SpotModelOptions.OUTPUT_FOLDER + "us-east-1.linux.m1.small";
		FolderUtils.removeFilesAndFoldersInFolder(folder);
		InstanceSpecification small = new InstanceSpecification(EC2Constants.STANDARD_SMALL, EC2Constants.LINUX, EC2Constants.USEAST);

		// 10 task hours within 72 available hours
		double bid = new SpotModel().executeSimulation(small, 10, 72).getHourlyPrice();

		// the lowest bid whose hour-checkpointed run of 600 minutes ends within 72 hours in 99% of the starts
		List<Double> bids = new ArrayList<Double>();
		for (String line : Files.readAllLines(new File(folder, "results.csv").toPath())) {
			String[] row = line.split(",");
			if (row[0].equals("us-east-1.linux.m1.small") && row[2].equals("H") && row[3].equals("600.0")
					&& row[4].equals("0.99") && Double.parseDouble(row[5]) < 72 * 60
					&& Double.parseDouble(row[7]) < Double.parseDouble(row[1])) {
				bids.add(Double.parseDouble(row[1]));
			}
		}
		assertFalse(bids.isEmpty());
		assertEquals(Collections.min(bids), bid, 0);

		// another length is simulated beside it; the first is then read back without a new simulation
		new SpotModel().executeSimulation(small, 20, 72);
		assertEquals(bid, new SpotModel().executeSimulation(small, 10, 72).getHourlyPrice(), 0);

		// no run of 600 minutes ends within 10 hours
		try {
			new SpotModel().executeSimulation(small, 10, 10);
			fail("a bid was given for a task that cannot finish in time");
		} catch (Exception e) {
			assertEquals("No Bid Determined", e.getMessage());
		}
	}
}
