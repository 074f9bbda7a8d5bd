package be.ac.ua.broker.allocation.spot.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import be.ac.ua.broker.input.pricing.EC2Constants;
import be.ac.ua.broker.input.pricing.InstanceSpecification;
import be.ac.ua.broker.utils.DateUtility;
import be.ac.ua.broker.utils.FolderUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class SpotModelTest {

	@Test
	public void bidComesFromTheSimulatedResults() throws Exception {
		String folder = SpotModelOptions.OUTPUT_FOLDER + "us-east-1.linux.m1.small";
		// Old results are removed so that this run simulates, rather than reading back an earlier
		// file.
		FolderUtils.removeFilesAndFoldersInFolder(folder);
		InstanceSpecification small = new InstanceSpecification(EC2Constants.STANDARD_SMALL, EC2Constants.LINUX, EC2Constants.USEAST);

		// 20 task hours within 72 available hours
		double bid = new SpotModel().executeSimulation(small, 20, 72).getHourlyPrice();

		// the lowest bid whose hour-checkpointed run of 1200 minutes ends within 72 hours in 99% of the starts,
		// at a price per hour of use below the bid
		List<Double> bids = new ArrayList<Double>();
		// Columns as used here: 0 type, 1 bid, 2 checkpointing scheme, 3 task minutes, 4
		// probability, 5 completion minutes, 7 price per hour of use. 20 hours is 1200 minutes,
		// and 72 hours is 4320.
		for (String line : Files.readAllLines(new File(folder, "results.csv").toPath())) {
			String[] row = line.split(",");
			if (row[0].equals("us-east-1.linux.m1.small") && row[2].equals("H") && row[3].equals("1200.0")
					&& row[4].equals("0.99") && Double.parseDouble(row[5]) < 72 * 60
					&& Double.parseDouble(row[7]) < Double.parseDouble(row[1])) {
				bids.add(Double.parseDouble(row[1]));
			}
		}
		assertFalse(bids.isEmpty());
		// Zero tolerance: the bid must be taken from the file exactly.
		assertEquals(Collections.min(bids), bid, 0);

		// no run of 600 minutes ends within 10 hours
		try {
			new SpotModel().executeSimulation(small, 10, 10);
			fail("a bid was given for a task that cannot finish in time");
		} catch (Exception e) {
			// The failure is recognised by its message alone.
			assertEquals("No Bid Determined", e.getMessage());
		}

		// that length was simulated beside the first, which is read back without a new simulation
		assertEquals(bid, new SpotModel().executeSimulation(small, 20, 72).getHourlyPrice(), 0);
	}

	/**
	 * Simulates a task of 60 minutes on 270 cycles of 120 minutes: 3 minutes at $0.05 (at $0.06 without the short
	 * period), 1 at $0.06, 115 at $0.05 and 1 at $0.06.
	 *
	 * @return the folder of the results
	 */
	private File simulate(boolean shortPeriod) throws Exception {
		String instance = shortPeriod ? "test.short" : "test.none";
		File history = new File("target", instance + ".csv");
		List<String> lines = new ArrayList<String>();
		long first = DateUtility.toDate("2010-04-03 00:00").getTime();
		for (int cycle = 0; cycle < 270; cycle++) {
			// Each cycle lasts 120 minutes, so 270 cycles cover 540 hours of history.
			long start = first + cycle * 120 * 60000L;
			lines.add(DateUtility.dateToString(new Date(start)) + "," + (shortPeriod ? "0.05" : "0.06"));
			lines.add(DateUtility.dateToString(new Date(start + 3 * 60000L)) + ",0.06");
			lines.add(DateUtility.dateToString(new Date(start + 4 * 60000L)) + ",0.05");
			lines.add(DateUtility.dateToString(new Date(start + 119 * 60000L)) + ",0.06");
		}
		Files.write(history.toPath(), lines);
		FolderUtils.removeFilesAndFoldersInFolder(SpotModelOptions.OUTPUT_FOLDER + instance);
		// 60 is the task length in minutes.
		new Simulator().simulate(history.getPath(), instance, 60);
		return new File(SpotModelOptions.OUTPUT_FOLDER + instance);
	}

	@Test
	public void checkpointingSchemesCountWorkAndPriceAlike() throws Exception {
		File without = simulate(false);

		// an availability period too short to checkpoint in saves nothing, and loses nothing saved before it
		String optimal = "result_60minutes/result_01_opt_ckpt.csv";
		List<String> rowsWith = Files.readAllLines(new File(simulate(true), optimal).toPath());
		List<String> rowsWithout = Files.readAllLines(new File(without, optimal).toPath());
		assertEquals(rowsWithout.subList(2, rowsWithout.size()), rowsWith.subList(2, rowsWith.size()));

		// both schemes give the price per hour of use in dollars: near the $0.05 paid
		for (String line : Files.readAllLines(new File(without, "results.csv").toPath())) {
			String[] row = line.split(",");
			// The header row starts with "type".
			if (!row[0].equals("type")) {
				// The row is the failure message. The tolerance of 0.025 allows prices from 0.025
				// to 0.075.
				assertEquals(line, 0.05, Double.parseDouble(row[7]), 0.025);
			}
		}
	}
}
