import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.function.DoubleFunction;

import org.junit.jupiter.api.Test;

/**
 * Each test runs approach2.main on a settings file written into the working folder (target/),
 * then calls the routines. Probabilities of 0 and 1 make the demand certain. Costs: local 0, h
 * w0 = 1, another DSLAM 2 * w0 = 2, root w0 + w1 = 5.
 */
class Approach2Test {

	/* D0 requests items 0 and 1, D1 items 0 and 2 */
	static final String PROBABILITY = "1 1 0 0\n1 0 1 0\n";
	/**
	 * The same demand as PROBABILITY, as arrays: one row per DSLAM, one column per item.
	 */
	static final int[][] DEMAND = { { 1, 1, 0, 0 }, { 1, 0, 1, 0 } };

	/*
	 * Three DSLAMs with UplinkCapacity 1. D0: item 0 local, item 2 from h; D1: item 3 from the root;
	 * D2: items 0 and 1 from other DSLAMs, each of which sends at most one
	 */
	static final int[][] PLACEMENT = { { 1, 1, 0, 0 }, { 1, 0, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 1, 0 }, { 1, 1, 1, 1 } };
	/**
	 * One row per DSLAM of requested items: D0 wants 0 and 2, D1 item 3, D2 items 0 and 1.
	 */
	static final int[][] SAMPLE = { { 1, 0, 1, 0 }, { 0, 0, 0, 1 }, { 1, 1, 0, 0 } };

	static void runThreeDslams() throws IOException {
		// One row of probabilities per DSLAM, matching NumberOfNodes=3.
		run("0 0 0 0\n0 0 0 0\n0 0 0 0\n", "NumberOfNodes=3", "UplinkCapacity=1");
	}

	/* Later lines of a settings file override earlier ones */
	static void run(String probability, String... settings) throws IOException {
		String text = "NumberOfNodes=2\nNumberOfContent=4\nUplinkCapacity=2\nCostDslamConsumer=1\n"
				+ "CostRootDslam=4\nStorageCapacityI=1\nStorageCapacityH=1\nZipfExponent=1.0\n"
				+ "ZipfExponentArr=0.6,1.2\nOptimization_Average=2\nOptimization_Steps=1\n"
				+ "RCost_Heuristic=0\nExhausive_Search=0\nTrace_Solution=0\n"
				+ "ProbabilityFile=test_prob.txt\nOutputFile=test_output.txt\n";
		for (int i = 0; i < settings.length; i++) {
			text += settings[i] + "\n";
		}
		// Every test writes these same files in the working folder, so tests running concurrently
		// would mix their inputs.
		Files.writeString(Path.of("test_settings.txt"), text);
		Files.writeString(Path.of("test_prob.txt"), probability);
		approach2.main(new String[] { "test_settings.txt" });
	}

	/* rows lines of tab-separated integers starting at line from */
	static int[][] matrix(List<String> lines, int from, int rows) {
		int[][] y = new int[rows][];
		for (int i = 0; i < rows; i++) {
			// String.split drops the empty cell after a row's final tab.
			String[] cells = lines.get(from + i).split("\t");
			y[i] = new int[cells.length];
			for (int j = 0; j < cells.length; j++) {
				y[i][j] = Integer.parseInt(cells[j]);
			}
		}
		return y;
	}

	static int rowSum(int[] row) {
		int sum = 0;
		for (int j = 0; j < row.length; j++) {
			sum += row[j];
		}
		return sum;
	}

	@Test
	void runWritesOptimumAndSummary() throws IOException {
		run(PROBABILITY, "Exhausive_Search=1");
		// D0 holds 1, D1 holds 2, h holds 0: both requests for item 0 come from h. The root row is
		// printed as the search leaves it.
		String output = Files.readString(Path.of("test_output.txt"));
		assertTrue(output.contains("Content location: \r\n0\t1\t0\t0\t\r\n0\t0\t1\t0\t\r\n1\t0\t0\t0\t\r\n"), output);
		// Two requests for item 0 come from h, at w0 = 1 each.
		assertTrue(output.contains("Opt cost: 2.0\r\n"), output);
		// LP: D0 and D1 hold 0, h holds 1, D1's item 2 from the root. PP: D0 holds 0, D1 holds 1,
		// h holds 2.
		assertEquals("LowerBound\t LP\t PP\r\n2.0\t6.0\t5.0", Files.readString(Path.of("f1test_output.txt")));
		// A missing probability file, or a summary that cannot be written, ends the run
		assertThrows(IOException.class, () -> run(PROBABILITY, "ProbabilityFile=missing.txt"));
		// runs/ exists, so the main output has a folder to go to.
		Files.createDirectories(Path.of("runs"));
		assertThrows(IOException.class, () -> run(PROBABILITY, "OutputFile=runs/test_output.txt"));
	}

	@Test
	void exhaustiveSearchVisitsEachPlacementOnce() throws IOException {
		// D0 stores 2 of 4 items and h stores 1: C(4,2) * C(4,1) = 6 * 4 = 24 placements.
		run("1 1 1 0\n", "NumberOfNodes=1", "StorageCapacityI=2", "Exhausive_Search=1", "Trace_Solution=1");
		assertEquals(24, approach2.ecountCom);
		List<String> lines = Files.readAllLines(Path.of("test_output.txt"));
		Set<String> seen = new HashSet<String>();
		double cheapest = Double.MAX_VALUE;
		for (int k = 0; k < lines.size(); k++) {
			if (lines.get(k).startsWith("A possible solution")) {
				// Rows are D0, h and the root, and the cost line follows the three rows.
				int[][] y = matrix(lines, k + 1, 3);
				assertEquals(2, rowSum(y[0]));
				assertEquals(1, rowSum(y[1]));
				seen.add(Arrays.deepToString(y));
				cheapest = Math.min(cheapest, Double.parseDouble(lines.get(k + 4).substring("Opt cost: ".length())));
			}
		}
		assertEquals(24, seen.size());
		// D0 holds two of the requested items and h the third
		assertEquals(1.0, cheapest);
		assertEquals(cheapest, approach2.ecopt);
		for (int j = 0; j < 3; j++) {
			// Each requested item is stored exactly once between D0 and h.
			assertEquals(1, approach2.eyopt[0][j] + approach2.eyopt[1][j]);
		}
	}

	@Test
	void routingCostOfPlacement() throws IOException {
		runThreeDslams();
		// Sample 1 is a second demand in which D1 and D2 both want item 1.
		int[][][] d = { SAMPLE, { { 0, 0, 0, 0 }, { 0, 1, 0, 0 }, { 0, 1, 0, 0 } } };
		int[][][] x = new int[3][5][4];
		// x is indexed [requester][source][item]. Costs: 0 + 1 for D0, 5 for D1, 2 + 2 for D2,
		// total 10.
		assertEquals(10.0, approach2.fCost(PLACEMENT, SAMPLE, 1, x, null));
		assertEquals(1, x[0][0][0]);
		assertEquals(1, x[0][3][2]);
		assertEquals(1, x[1][4][3]);
		assertEquals(1, x[2][1][0]);
		assertEquals(1, x[2][0][1]);
		// The heuristic takes item 0 from D0, whose uplink is then full, so item 1 comes from the
		// root
		assertEquals(13.0, approach2.fCost_heuristic(PLACEMENT, SAMPLE, 1, x));
		assertEquals(1, x[2][0][0]);
		assertEquals(1, x[2][4][1]);
		// Sample 1: D1 gets item 1 from D0, D2 from the root
		assertEquals(8.5, approach2.averageCost(PLACEMENT, d, 1, approach2.RCOST_OPTIMAL));
		assertEquals(10.0, approach2.averageCost(PLACEMENT, d, 1, approach2.RCOST_HEURISTIC));
	}

	@Test
	void heuristicPlacements() throws IOException {
		run(PROBABILITY, "StorageCapacityI=2");
		double[][] aPij = { { 0.1, 0.9, 0.5, 0 }, { 0.8, 0.2, 0.7, 0 } };
		// Storage of D0, D1 and h, as set by StorageCapacityI=2 and StorageCapacityH=1.
		int[] sto = { 2, 2, 1 };
		// Starts as all 1s, so any cell a routine leaves unset shows as 1.
		int[][] y = new int[4][4];
		for (int i = 0; i < 4; i++) {
			Arrays.fill(y[i], 1);
		}
		approach2.heuristicLP(2, 4, sto, aPij, y);
		// Each DSLAM keeps its two likeliest items: D0 those at 0.9 and 0.5, D1 those at 0.8 and
		// 0.7.
		assertArrayEquals(new int[][] { { 0, 1, 1, 0 }, { 1, 0, 1, 0 }, { 0, 0, 0, 1 }, { 1, 1, 1, 1 } }, y);
		approach2.heuristicGP(2, 4, sto, aPij, y);
		assertArrayEquals(new int[][] { { 1, 1, 0, 0 }, { 1, 1, 0, 0 }, { 0, 0, 1, 0 }, { 1, 1, 1, 1 } }, y);
		// Zipf 1.0 over 4 slots gives copies {2, 1, 1, 0}: item 1 to D0, item 2 to D1, item 3 to h
		int[][] pp = { { 1, 1, 0, 0 }, { 1, 0, 1, 0 }, { 0, 0, 0, 1 }, { 1, 1, 1, 1 } };
		approach2.heuristicPP(2, 4, sto, aPij, y);
		assertArrayEquals(pp, y);
		// PP2 must agree with PP on this input.
		approach2.heuristicPP2(2, 4, sto, aPij, y);
		assertArrayEquals(pp, y);
	}

	@Test
	void optimalPlacementForOneDemand() throws IOException {
		run(PROBABILITY);
		int[][][] x = new int[2][4][4];
		int[][] y = new int[4][4];
		// Matches the exhaustive optimum of 2.0 for the same demand.
		assertEquals(2.0, approach2.fCostOptCache(DEMAND, 2, x, y, null));
		assertArrayEquals(new int[][] { { 0, 1, 0, 0 }, { 0, 0, 1, 0 }, { 1, 0, 0, 0 }, { 1, 1, 1, 1 } }, y);
		assertEquals(1, x[0][0][1]);
		assertEquals(1, x[0][2][0]);
		assertEquals(1, x[1][1][2]);
		assertEquals(1, x[1][2][0]);
		int routes = 0;
		for (int i = 0; i < 2; i++) {
			for (int i2 = 0; i2 < 4; i2++) {
				routes += rowSum(x[i][i2]);
			}
		}
		// One route per requested (DSLAM, item) pair: 2 DSLAMs * 2 items.
		assertEquals(4, routes);
	}

	@Test
	void lowerBounds() throws IOException {
		run(PROBABILITY);
		// A second sample with no requests halves the cost: (2 + 0) / 2 = 1.
		int[][][] d = { DEMAND, new int[2][4] };
		double bound = approach2.lowerBound(d, 2);
		assertEquals(1.0, bound);
		// Deleted first, so the exists check shows that this call wrote it.
		Files.deleteIfExists(Path.of("continous_test_output.txt"));
		// The continuous relaxation may not exceed the integer bound.
		assertTrue(approach2.lowerBound_continuous(d, 2) <= bound + 1e-9);
		assertTrue(Files.exists(Path.of("continous_test_output.txt")));
		// Turning presolve off must not change the optimum.
		assertEquals(approach2.fCostOptCache2(d, 2, null, null, null),
				approach2.fCostOptCache2_PreFalse(d, 2, null, null, null));
		assertEquals(approach2.fCostOptCache2_continuous(d, 2, null, null, null),
				approach2.fCostOptCache2_continuous_PreFalse(d, 2, null, null, null), 1e-9);
	}

	@Test
	void generatedProbabilities() throws IOException {
		// A third probability row for the third node.
		run(PROBABILITY + "0 0 0 1\n", "NumberOfNodes=3", "ZipfExponent=0.8");
		double[][] aPij = new double[3][4];
		approach2.generateProbability(aPij);
		double[] scaled = new double[4];
		for (int j = 0; j < 4; j++) {
			for (int i = 0; i < 3; i++) {
				assertTrue(aPij[i][j] >= 0 && aPij[i][j] <= 1);
				scaled[j] += aPij[i][j];
			}
			// Total probability of item j times (j + 1)^0.8 is the same for every j, a Zipf
			// profile with exponent 0.8.
			scaled[j] *= Math.pow(j + 1, 0.8);
			assertEquals(scaled[0], scaled[j], 1e-9);
		}
		approach2.generateProbabilityToFile();
		assertEquals(3, Files.readAllLines(Path.of("prob_generated.txt")).size());
		// One file per entry of ZipfExponentArr, named by index and exponent; deleted so the
		// checks see files this run wrote.
		Files.deleteIfExists(Path.of("0zipf0.6prob_generated.txt"));
		Files.deleteIfExists(Path.of("1zipf1.2prob_generated.txt"));
		approach2.generateProbabilityToFile2();
		assertEquals(3, Files.readAllLines(Path.of("0zipf0.6prob_generated.txt")).size());
		assertEquals(3, Files.readAllLines(Path.of("1zipf1.2prob_generated.txt")).size());
	}

	@Test
	void readInputs() throws IOException {
		run("0.5 0.25 0 1\n1 0 0.75 0\n");
		double[][] aPij = new double[2][4];
		approach2.readRequestProbability(aPij);
		assertArrayEquals(new double[][] { { 0.5, 0.25, 0, 1 }, { 1, 0, 0.75, 0 } }, aPij);
		Files.writeString(Path.of("test_prob.txt"), "0.5 0.25 0 1\n");
		// One row for two nodes: reading the second row runs out of numbers.
		assertThrows(NoSuchElementException.class, () -> approach2.readRequestProbability(aPij));
		Files.writeString(Path.of("heuristic_solution.txt"), "0 1 0 0\n0 0 1 0\n1 0 0 0\n1 1 1 1\n");
		int[][] y = new int[4][4];
		approach2.readHeuristicSolution(y);
		assertArrayEquals(new int[][] { { 0, 1, 0, 0 }, { 0, 0, 1, 0 }, { 1, 0, 0, 0 }, { 1, 1, 1, 1 } }, y);
	}

	@Test
	void reverseDoorEnumeration() throws IOException {
		// C(6, k) for k = 1 to 4.
		int[] binomial = { 6, 15, 20, 15 };
		int[] in = new int[1];
		int[] out = new int[1];
		for (int k = 1; k <= 4; k++) {
			// Two slots beyond k, as every call here gives.
			int[] arr = new int[k + 2];
			approach2.revdoor_init(arr, 6, k);
			boolean[] chosen = new boolean[6];
			for (int j = 0; j < k; j++) {
				chosen[arr[j]] = true;
			}
			Set<String> seen = new HashSet<String>();
			do {
				// Ascending and all marked by the swaps so far
				for (int j = 0; j < k; j++) {
					assertTrue(chosen[arr[j]]);
					assertTrue(j == 0 || arr[j - 1] < arr[j]);
				}
				assertTrue(seen.add(Arrays.toString(Arrays.copyOf(arr, k))));
				// 0 ends the enumeration; otherwise out leaves the set and in joins it.
				if (approach2.revdoor_next(arr, in, out, k) == 0) {
					break;
				}
				assertTrue(chosen[out[0]]);
				assertFalse(chosen[in[0]]);
				chosen[out[0]] = false;
				chosen[in[0]] = true;
			} while (true);
			assertEquals(binomial[k - 1], seen.size());
		}

		// convert rebuilds the arrays of a placement that the search reached
		run(PROBABILITY, "StorageCapacityI=2");
		int[] sto = { 2, 2, 1 };
		int[][] expected = new int[3][];
		int[][] y = new int[4][4];
		for (int i = 0; i < 3; i++) {
			expected[i] = new int[sto[i] + 2];
			approach2.revdoor_init(expected[i], 4, sto[i]);
			// One step past the first combination; in and out are passed as null here.
			approach2.revdoor_next(expected[i], null, null, sto[i]);
			for (int j = 0; j < sto[i]; j++) {
				y[i][expected[i][j]] = 1;
			}
		}
		// Sizes are sto + 2, matching expected.
		int[][] arr = { new int[4], new int[4], new int[3] };
		approach2.convert(y, arr);
		assertArrayEquals(expected, arr);
	}

	/* Checks each block of a submodularity report: its costs against averageCost of its placements */
	static int checkReport(String file, int[][][] d, DoubleFunction<String> verdict) throws IOException {
		List<String> lines = Files.readAllLines(Path.of(file));
		int blocks = 0;
		for (int k = 0; k < lines.size(); k++) {
			if (lines.get(k).equals("y1: ")) {
				// y1, y2, ymax, ymin, four rows each, then their costs
				double[] c = new double[4];
				for (int p = 0; p < 4; p++) {
					// Placement p starts at line k + 1 + 6p; the four costs sit on lines k + 24 to
					// k + 30, two apart.
					c[p] = Double.parseDouble(lines.get(k + 24 + 2 * p).split(":")[1]);
					assertEquals(approach2.averageCost(matrix(lines, k + 1 + 6 * p, 4), d, 2, 0), c[p]);
				}
				// The verdict compares c(y1) + c(y2) with c(ymax) + c(ymin).
				assertEquals(verdict.apply(c[0] + c[1] - (c[2] + c[3])), lines.get(k + 32).trim());
				blocks++;
			}
		}
		return blocks;
	}

	@Test
	void diagnosticReports() throws IOException {
		run(PROBABILITY);
		approach2.test_revdoor();
		List<String> lines = Files.readAllLines(Path.of("test_revdoor.txt"));
		// 30 lines, each summing to 3, of which 20 are distinct.
		assertEquals(30, lines.size());
		assertEquals(20, new HashSet<String>(lines).size());
		for (int k = 0; k < 30; k++) {
			assertEquals(3, rowSum(matrix(lines, k, 1)[0]));
		}

		// D0 stores 2, and D1 (requesting 0, 1, 2) gets 2 from D0 and one of 0 and 1 from h
		int[][][] d = { new int[2][4] };
		approach2.test_LowerBound(d, 2);
		assertTrue(Files.readString(Path.of("LowerBound_test.txt")).contains("Cost: 3.0"));

		d[0] = DEMAND;
		approach2.test_submodularity(d);
		assertEquals(10, checkReport("test_submodularity.txt", d, s -> s >= 0 ? "OK" : "NOT OK"));
		approach2.test_submodularity2(d);
		assertEquals(10, checkReport("test_submodularity6.txt", d,
				s -> s > 0.04 ? "GREATER" : s < -0.04 ? "LESS" : "EQUAL"));

		runThreeDslams();
		approach2.test_TransportationProblem(PLACEMENT, new int[][][] { SAMPLE });
		String report = Files.readString(Path.of("TP_test.txt"));
		// The same costs as fCost (10) and fCost_heuristic (13) give for this placement and
		// sample.
		assertTrue(report.contains("Cost provided by CPLEX: 10.0"), report);
		assertTrue(report.contains("Cost provided by a heuristic approach: 13.0"), report);
	}
}
