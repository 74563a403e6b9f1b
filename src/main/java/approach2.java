import ilog.concert.IloException;
import ilog.concert.IloIntExpr;
import ilog.concert.IloIntVar;
import ilog.concert.IloNumExpr;
import ilog.concert.IloNumVar;
import ilog.concert.IloRange;
import ilog.cplex.IloCplex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.Scanner;

/**
 * Evaluates content placement over n DSLAMs, one storage node h (row n) and a root r (row n + 1).
 * Placement matrices therefore always have n + 2 rows and m columns, and a 1 at [i][j] means node
 * i holds item j.
 */
public class approach2 {
	
	/**
	 * Keys and file names read from or written by the run. The PARAM_* values are looked up in
	 * Settings.
	 */
	public final static String PROBABILITY_FILE = "ProbabilityFile";
	public final static String GENERATED_PROBABILITY_FILE = "prob_generated.txt";
	public final static String HEURISTIC_SOLUTION_FILE = "heuristic_solution.txt";
	public final static String HEURISTIC_OUPUT_FILE = "heuristic_output.txt";
	public final static String OUTPUT_FILE = "OutputFile";

	public final static String PARAM_NUMBER_NODES = "NumberOfNodes";
	public final static String PARAM_NUMBER_CONTENT = "NumberOfContent";
	public final static String PARAM_UPLINK_CAPACITY = "UplinkCapacity";
	public final static String PARAM_UPLINK_CAPACITY_ARR = "UplinkCapacityArr";
	public final static String PARAM_COST_ROOT_DSLAM = "CostRootDslam";
	public final static String PARAM_COST_DSLAM_CONSUMER = "CostDslamConsumer";
	public final static String PARAM_STORAGE_CAPACITY = "StorageCapacity";
	public final static String PARAM_STORAGE_CAPACITY_I = "StorageCapacityI";
	public final static String PARAM_STORAGE_CAPACITY_I2 = "StorageCapacityI2";
	public final static String PARAM_STORAGE_CAPACITY_H = "StorageCapacityH";
	public final static String PARAM_ZIPF_EXP = "ZipfExponent";
	public final static String PARAM_ZIPF_EXP_ARR = "ZipfExponentArr";
	public final static String PARAM_OPT_AVERAGE = "Optimization_Average";
	public final static String PARAM_OPT_STEPS = "Optimization_Steps";
	public final static String PARAM_TRACE_SOLUTION = "Trace_Solution";
	public final static String PARAM_RCOST_HEURISTIC = "RCost_Heuristic";
	public final static String PARAM_EXHAUSIVE_SEARCH = "Exhausive_Search";
	
	/**
	 * Option values compared against the integers read from settings. Any value other than these
	 * counts as "no", except for the rcost option: anything other than RCOST_OPTIMAL selects the
	 * heuristic cost.
	 */
	public final static int EXHAUSIVE_SEARCH_YES = 1;
	public final static int RCOST_HEURISTIC = 1;
	public final static int RCOST_OPTIMAL = 0;
	public final static int TRACE_SOLUTION_YES = 1;
	public final static int TRACE_SOLUTION_NO = 0;
	
	/* Parameters */
	static int traceSolution = TRACE_SOLUTION_NO;
	static int rcostHeuristic = RCOST_OPTIMAL;
	static int exhausiveSearch = EXHAUSIVE_SEARCH_YES;
	public static Settings setting;
	
	/* Number of nodes */
	static int n ;
	
	/* Number of items */
	static int m ;
	
	/* Capacity of each link */
	static int c0 ;  
	
	/* User-DSLAM transport cost */
	static int w0 ; 
	
	/* DSLAM-Root DSLAM transport cost */
	static int w1 ; 
	
	/* Actual storage capacity */
	static int[] sto;  
	/**
	 * Per-DSLAM capacity (stoI) and the capacity of storage node h (stoH). Both are copied into
	 * sto[] by main.
	 */
	static int stoI;
	static int stoH;  
	
	/* Label of independent storage nodes */
	static int h ;
	/**
	 * h and r are row indices into placement matrices: h = n and r = n + 1.
	 */
	static int r ;
	
	static BufferedWriter out;
	
	/* Zipf exponent */
	static double dZipfExp = 0.8; 
	
	/* Number for averaging locally*/
	static int opt_avg;
	
	/* Number for final averaging*/
	static int opt_steps;
	
	/* Other parameters */
	static int[][][] ed; 
	/**
	 * Working and best placements, and the demand sample shared with the recursive exhaustive
	 * search through these statics.
	 */
	static int[][] ey ;
	static int[][] eyopt;     
	/**
	 * Start at Double.MAX_VALUE so the first evaluated placement always becomes the current best.
	 */
	static double ecopt = Double.MAX_VALUE, ecountCom = 0;
	static double lowerBound = Double.MAX_VALUE, lowerBound_continuous = Double.MAX_VALUE;
	
	/**
	 * Reads settings, draws opt_avg random demand samples, optionally runs the exhaustive search,
	 * then averages the cost of the LP and PP heuristic placements over the same samples.
	 */
	public static void main(String[] args) throws IOException {
		String inputFilename = args[0];
		// Settings.init runs only when the named file exists; otherwise Settings is built without
		// it.
		if (new File(inputFilename).exists()) {
			Settings.init(inputFilename);
		}
		setting = new Settings();
		
		n = setting.getInt(PARAM_NUMBER_NODES); // Number of nodes
		m = setting.getInt(PARAM_NUMBER_CONTENT); // Number of items
		c0 = setting.getInt(PARAM_UPLINK_CAPACITY); // Capacity of each link
		w0 = setting.getInt(PARAM_COST_DSLAM_CONSUMER); // User-DSLAM transport cost 
		w1 = setting.getInt(PARAM_COST_ROOT_DSLAM); // DSLAM-Root DSLAM transport cost
		dZipfExp = setting.getDouble(PARAM_ZIPF_EXP); // Zipf exponent
		opt_avg = setting.getInt(PARAM_OPT_AVERAGE); // Number for averaging locally
		opt_steps = setting.getInt(PARAM_OPT_STEPS); // Number for final averaging
		rcostHeuristic = setting.getInt(PARAM_RCOST_HEURISTIC); // Option to choose between optimal cost and approximation of optimal cost
		exhausiveSearch = setting.getInt(PARAM_EXHAUSIVE_SEARCH); // Option to do exhausive search
		traceSolution = setting.getInt(PARAM_TRACE_SOLUTION); // Option to turn on/off the log for exhausive search
		
		stoI = setting.getInt(PARAM_STORAGE_CAPACITY_I);
		stoH = setting.getInt(PARAM_STORAGE_CAPACITY_H);
		
		// sto has n + 1 entries, DSLAMs 0..n-1 plus h at index n. The root has no entry because it
		// stores every item.
		sto = new int[n + 1];  // Actual storage capacity of each DSLAM
		for (int i = 0; i < n; i++) {
			sto[i] = stoI;
		}
		sto[n] = stoH; 
		// Fixes the row layout used everywhere else. For example, with n = 3, rows 0..2 are
		// DSLAMs, row 3 is h and row 4 is r.
		h = n;
		r = n + 1;
		
		String outFilename = setting.getSetting(OUTPUT_FILE);
	
		try {
			out = new BufferedWriter(new FileWriter(outFilename));
		} catch (IOException e) {
			throw e;
		}

		// Read content probability from file
		double[][] aPij = new double[n][m];
		try {
			// Fills aPij[i][j], the probability that DSLAM i requests item j in one sample.
			readRequestProbability(aPij);
		} catch (IOException e) {
			throw e;
		}
	

		/*
		 * Inputs for computing function F
		 */
		int nD = opt_avg; // Number of request arrays
		// d[k][i][j] is 1 when DSLAM i requests item j in sample k. The exhaustive search and both
		// heuristics are scored on these same samples so their costs can be compared.
		int[][][] d = new int[nD][n][m];

		/* Generate random request arrays */
		Random r1 = new Random(System.currentTimeMillis());
		for (int i = 0; i < nD; i++) {
			generateRequest(d[i], aPij, r1);

		}

		int y[][] = new int[n + 2][m];
		int ytemp[][] = new int[n + 2][m];
		int ytemp1[] = new int[m];
		int next[] = new int[n + 1];
		int nextNew[] = new int[n + 1];

		int[][] yopt = new int[n + 2][m];
		double copt = Double.MAX_VALUE;

		int iCount = 0;
		int[] in = new int[1];
		int[] ou = new int[1];

		/* Compute optimal content position */
		if (exhausiveSearch == EXHAUSIVE_SEARCH_YES) {

			try {
				if (traceSolution == TRACE_SOLUTION_YES) {
					out.write("====================\r\n");
					out.write("\r\nTRACES OF EXHAUSIVE SEARCH: \r\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			ey = new int[n + 2][m];
			eyopt = new int[n + 2][m];
			// Reset before searching so a best cost from a previous search cannot survive.
			ecopt = Double.MAX_VALUE;

			// Copy from d to ed
			ed = new int[nD][n][m];
			for (int i = 0; i < nD; i++) {
				for (int j = 0; j < n; j++) {
					for (int k = 0; k < m; k++) {
						ed[i][j][k] = d[i][j][k];
					}
				}
			}

			exhaustiveSearch(ey, eyopt, ed);

			try {
				out.write("\r\n====================\r\n");
				out.write("\r\nSolution provided by a exhausive search:\r\n");
				out.write("Content location: \r\n");
				writeArrayInt2(out, eyopt);
				out.write("Opt cost: " + ecopt + "\r\n");
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	
		int yopt_LP[][] = new int[n + 2][m];
	
		try {
			heuristicLP(n, m, sto, aPij, yopt_LP);
		} catch (IOException e) {
		}
	
	
	
		/* Compute cost provided by the local popularity heuristic */
		double cLP = averageCost(yopt_LP, d, c0, rcostHeuristic);
	
		/* Compute content position provided by heuristic algorithm */
		int yopt_PP[][] = new int[n + 2][m];
		try {
			heuristicPP(n, m, sto, aPij, yopt_PP);
		} catch (IOException e) {
		}
	
	
		/* Compute cost provided by heuristic algorithm */
		double cPP = averageCost(yopt_PP, d, c0, rcostHeuristic);
		lowerBound = lowerBound(d, c0);

	
	
		try {
			// The trace/output file is closed before the summary file is opened on the same static
			// out.
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		/* Write results to file */
		try {
			// The summary goes to a second file whose name is the output name prefixed with "f1".
			out = new BufferedWriter(new FileWriter("f1" + outFilename));
			out.write("LowerBound\t LP\t PP\r\n");
			out.write(lowerBound + "\t" + cLP + "\t" + cPP);
			out.close();
		} catch (IOException e) {
			throw e;
		}
	

	}

	

		

/* -------------------------------------------------- */
/*
 * Find the optimal content placement by exhaustive search
 */
static void exhaustiveSearch(int[][] ey, int[][] eyopt, int[][][] ed) {
	/* Generate all content placements */

	ecountCom = 0;
	/* For all caches */

	recursiveFunc(0);

}

/******************************/
/*
 * Find all possible content placements of the nodeith cache
 */
static void recursiveFunc(int nodei) {
	// Enumerates every placement of node nodei with sto[nodei] items. For each one it recurses
	// into node nodei + 1, so all nodes 0..n are combined. The total number of leaves is the
	// product of C(m, sto[i]) over i. For example, n = 1, m = 4, sto = {2, 1} gives 6 * 4 = 24
	// placements.
	double cc;
	// in and ou receive the item swapped in and out by each reverse-door step. Both start at 0, so
	// the first pass leaves the initial placement unchanged.
	int[] in = new int[1];
	int[] ou = new int[1];
	cc = 0;

	//
	int[] earrnodei = new int[sto[nodei] + 2];

	// Initiate reverse-door combination
	revdoor_init(earrnodei, m, sto[nodei]);

	// Locate content items in the nodeith cache
	for (int j = 0; j < m; j++) {
		// Rebuilds this row from scratch, because deeper levels and earlier passes leave old bits
		// in ey.
		ey[nodei][j] = 0;
	}
	for (int j = 0; j < sto[nodei]; j++) {
		// The first combination is items 0..sto[nodei]-1.
		ey[nodei][earrnodei[j]] = 1;
	}

	// Each step swaps exactly one item in and one out. Updating the row in place keeps it at
	// exactly sto[nodei] ones.
	do {
		/* Update a solution of content placement */
		if (in[0] != ou[0]) {
			ey[nodei][in[0]] = 1;
			ey[nodei][ou[0]] = 0;
		}

		/* If storage nodes have been finished */
		if (nodei == n) {

			// Compute cost provided by the current solution
			cc = averageCost(ey, ed, c0, rcostHeuristic);

			// Output the current solution to file
			try {
				ecountCom++;
				// Progress marker every 100000 placements, flushed so it shows during long runs.
				if (ecountCom % 100000 == 0) {
					out.write(ecountCom + " ");
					out.flush();
				}
				if (traceSolution == TRACE_SOLUTION_YES) {
					out.write("\r\nA possible solution of content location: " + ecountCom + "\r\n");
					writeArrayInt2(out, ey);
					out.write("Opt cost: " + cc + "\r\n");
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			// Update current optimal solution if we find a better cost
			if (cc < ecopt) {
				ecopt = cc;

				// Copies rather than aliases, because ey keeps changing as the search continues.
				copy_Matrix(ey, eyopt);

				// Output the current optimal solution to file
				try {
					if (traceSolution == TRACE_SOLUTION_YES) {
						out.write("\r\nThe current solution of content location: \r\n");
						writeArrayInt2(out, eyopt);
						out.write("Opt cost: " + cc + "\r\n");
						out.write("----------\r\n");
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		} else {
			recursiveFunc(nodei + 1);
		}
		

	} while (revdoor_next(earrnodei, in, ou, sto[nodei]) == 1);

}


/**
 * Both matrices must have the same shape. Each row of copy_Matrix is overwritten with the matching
 * row of origin_Matrix.
 */
static void copy_Matrix(int[][] origin_Matrix, int[][] copy_Matrix) {
	for (int i = 0; i < origin_Matrix.length; i++)
		System.arraycopy(origin_Matrix[i], 0, copy_Matrix[i], 0, origin_Matrix[i].length);
}

/*
 * Convert a content placement y into reverse-door index arrays arr
 */
static void convert(int[][] y, int[][] arr) {

	int count = 0;
	// Produces, for each row 0..n, the same array layout revdoor_init builds: selected item
	// indices in ascending order, then m, then sto[i]. The search can therefore resume from a
	// given placement. Row i of y must hold exactly sto[i] ones.
	for (int i = 0; i < n + 1; i++) {
		count = 0;
		arr[i][sto[i]] = m;
		arr[i][sto[i] + 1] = sto[i];
		for (int j = 0; j < m; j++) {
			if (y[i][j] == 1) {
				arr[i][count] = j;
				count++;
			}
		}
	}
}

/*
 * Reverse-door combination algorithm Initial step
 */
static int revdoor_init(int[] arr, int n, int m) {
	// Here n is the item count and m the subset size, the reverse of the class fields. Layout:
	// arr[0..m-1] holds the chosen items, arr[m] = n is the sentinel and arr[m+1] = m is the
	// subset size. For example, n = 5, m = 2 gives {0, 1, 5, 2}.
	arr[m + 1] = m;
	for (int j = 0; j < m; j++) {
		arr[j] = j;
	}
	arr[m] = n;
	return 0;
}

/*
 * Reverse-door combination algorithm Next step
 */
static int revdoor_next(int[] arr, int[] in, int[] out, int m) {
	// k is the subset size stored at arr[m+1]. Its parity decides whether the lowest element moves
	// up or down, which is how each step changes exactly one element.
	int k = arr[m + 1];
	int a0 = arr[0];
	int a1 = arr[1];
	int j;
	if (k % 2 == 1) {
		if (a0 + 1 < a1) {
			// in may be null when only the next combination is wanted. Otherwise in[0] and out[0]
			// name the item entering and the item leaving.
			if (in != null) {
				in[0] = a0 + 1;
				out[0] = a0;
			}

			arr[0] = a0 + 1;
			return 1;
		}
		j = 1;
	} else {
		if (a0 > 0) {
			if (in != null) {
				in[0] = a0 - 1;
				out[0] = a0;
			}
			arr[0] = a0 - 1;
			return 1;
		}

		if (a1 + 1 < arr[2]) {
			if (in != null) {
				in[0] = a1 + 1;
				out[0] = a0;
			}
			arr[0] = a1;
			arr[1] = a1 + 1;
			return 1;
		}
		j = 2;
		a0 = a1;
		a1 = arr[2];
	}
	// Walks up the array looking for the lowest element that can move. The sentinel arr[m] bounds
	// every arr[j + 1] read.
	while (j < k) {
		if (a1 > j) {
			if (in != null) {
				in[0] = j - 1;
				out[0] = a1;
			}
			arr[j] = a0;
			arr[j - 1] = j - 1;
			return 1;
		}

		a0 = a1;
		a1 = arr[++j];
		if (a1 + 1 < arr[j + 1]) {
			if (in != null) {
				in[0] = a1 + 1;
				out[0] = a0;
			}

			arr[j - 1] = a1;
			arr[j] = a1 + 1;
			return 1;
		}

		a0 = a1;
		a1 = arr[++j];
	}
	// 0 means all combinations have been produced. The caller's do/while ends here after C(n, m)
	// combinations.
	return 0;

}

/*
 * Test reverse-door combination algorithm
 */
static void test_revdoor() throws IOException {
	// Writes 30 successive 3-of-6 subsets. When the sequence ends it restarts from revdoor_init,
	// which shows that it wraps around.
	int m = 6, sto = 3;
	int[] y = { 1, 1, 1, 0, 0,0 };
	int[] arr = new int[sto + 2];
	int next = 1, count = 0;
	arr[sto] = m;
	arr[sto + 1] = sto;
	for (int j = 0; j < m; j++) {
		if (y[j] == 1) {
			arr[count] = j;
			count++;
		}
	}
	int[] in = new int[1];
	int[] ou = new int[1];
	BufferedWriter out = new BufferedWriter(new FileWriter("test_revdoor.txt"));
	int iChange = 0;
	do {
		iChange++;
		if (next == 1) {
			next = revdoor_next(arr, in, ou, sto);
		} else {
			revdoor_init(arr, m, sto);
			next = 1;
		}
		for (int j = 0; j < m; j++)
			y[j] = 0;
		for (int j = 0; j < sto; j++)
			y[arr[j]] = 1;
		writeArrayInt1(out, y);
	} while (iChange < 30);
	out.close();
}

static void writeArrayInt1(BufferedWriter out, int[] array) throws IOException {
	// "#" prints integers without grouping or decimals.
	DecimalFormat df = new DecimalFormat("#");
	for (int i = 0; i < array.length; i++) {
		out.write((df.format(array[i])) + "\t");
	}
	out.write("\r\n");
}

static void writeArrayDouble2(BufferedWriter out, double[][] array) throws IOException {
	// Up to four decimal places; trailing zeros are dropped.
	DecimalFormat df = new DecimalFormat("#.####");
	for (int i = 0; i < array.length; i++) {
		for (int j = 0; j < array[i].length; j++) {
			out.write((df.format(array[i][j])) + "\t");
		}
		out.write("\r\n");
	}
}

static void writeArrayInt2(BufferedWriter out, int[][] array) throws IOException {
	DecimalFormat df = new DecimalFormat("#");
	for (int i = 0; i < array.length; i++) {
		for (int j = 0; j < array[i].length; j++) {
			out.write((df.format(array[i][j])) + "\t");
		}
		out.write("\r\n");
	}
}

/*
 * Guess a content placement
 */
static void contentPlacement0(int[][] y) {
	for (int i = 0; i < m; i++) {
		// The root row always holds every item.
		y[r][i] = 1;
	}
	for (int i = 0; i < n + 1; i++) {
		// Fills the first sto[i] items of each row 0..n, so every node starts with the
		// lowest-numbered items.
		for (int j = 0; j < sto[i]; j++) {
			y[i][j] = 1;
		}
	}
}

/*
 * Randomly generate some content placements
 */
static void contentPlacement0_Random(int[][] y) {
	// Each row 0..n gets sto[i] distinct items chosen at random. sto[i] must not exceed m, or
	// numbers.get fails.
	for (int i = 0; i < m; i++) {
		y[r][i] = 1;
	}
	for (int i = 0; i < n + 1; i++) {
		for (int j = 0; j < m; j++) {
			y[i][j] = 0;
		}
	}
	for (int i = 0; i < n + 1; i++) {

		ArrayList<Integer> numbers = new ArrayList<Integer>();
		for (int j = 0; j < m; j++) {
			numbers.add(j);
		}
		Collections.shuffle(numbers);
		for (int j = 0; j < sto[i]; j++) {
			y[i][numbers.get(j)] = 1;
		}
	}

}

/*
 * Test correctness of the lower bound
 */
static void test_LowerBound(int[][][] d, int c0) throws IOException {
	// Fixed 2-DSLAM demand written into sample 0 of d. It needs n >= 2 and m >= 3.
	int[][][] x = new int[n][n + 2][m];
	int[][] y = new int[n + 2][m];
	BufferedWriter out = new BufferedWriter(new FileWriter("LowerBound_test.txt"));
	/* Sample content demand */
	for (int i = 0; i < n; i++) {
		for (int j = 0; j < m; j++) {
			d[0][i][j] = 0;
		}
	}
	d[0][0][2] = 1;
	d[0][1][0] = 1;
	d[0][1][1] = 1;
	d[0][1][2] = 1;
	
	out.write("Content demand: \r\n");
	writeArrayInt2(out, d[0]);
	out.write("==========\r\n");
	
	
	/* Compute optimal solution */
	double optCost = fCostOptCache(d[0], c0, x, y, null);

	out.write("\r\nCost: " + optCost + " \r\n");
	out.write("\r\nSolution of content location : \r\n");
	for (int i = 0; i < n + 2; i++) {
		// Lists the items held by each node, including h (row n) and r (row n + 1).
		out.write("Content stored at node " + i + ": ");
		for (int j = 0; j < m; j++) {
			if (y[i][j] == 1) {
				out.write(j + "\t");
			}
		}
		out.write("\r\n");
	}
	out.write("\r\nSolution of routing: \r\n");
	for (int i = 0; i < n; i++) {
		for (int j = 0; j < m; j++) {
			// "-" marks a request of DSLAM i for item j that no node serves, which is the case
			// when the demand is 0.
			int iService = -1;
			for (int i2 = 0; i2 < n + 2; i2++) {
				if (x[i][i2][j] == 1) {
					out.write(i2 + " ");
					iService = 1;
				}
			}
			if (iService == -1) {
				out.write("-\t");
			} else {
				out.write("\t");
			}

		}
		out.write("\r\n");
	}

	out.close();
}

/*
 * Compute lower bound of average(F)
 */
static double lowerBound(int[][][] d, int c0) throws IOException {
	double tCost = 0;
	// Solves one integer program over all samples jointly, so the placement is shared and the
	// routing is per sample. Dividing by the sample count gives the average per-sample cost.
	tCost = fCostOptCache2(d, c0, null, null, null);
	return (tCost / d.length);
}

static double lowerBound_continuous(int[][][] d, int c0) throws IOException{
	// Relaxed version with variables in [0, 1]. Its optimum can only be at or below the integer
	// one.
	double[][][][] routingSol = new double[d.length][n+2][n+2][m];
	double[][] cacheSol = new double[n+2][m];
	double tCost = 0;
	tCost = fCostOptCache2_continuous(d, c0, routingSol, cacheSol, null);
	String outFilename = setting.getSetting(OUTPUT_FILE);
	BufferedWriter out2;
	try {
		out2 = new BufferedWriter(new FileWriter("continous_" + outFilename));
		out2.write("Cache solution:\r\n");
		writeArrayDouble2(out2,cacheSol);
		// Dumps the fractional cache values and the routing of sample 0 only, one (n+2) x m block
		// per DSLAM.
		out2.write("\r\nRouting solution for the first scenario of content demand:\r\n");
		for (int i =0; i < n; i++){
			writeArrayDouble2(out2,routingSol[0][i]);
			out2.write("\r\n");
		}
		out2.write("\nContent demand:\r\n");
		writeArrayInt2(out2, d[0]);
		out2.close();
		
	} catch (IOException e) {
		throw e;
	}
	
	
	return (tCost / d.length);
	
	
}

/*
 * Compute cost averaged over content demands
 */

static double averageCost(int[][] y, int[][][] d, int c0, int iHeuristic) {
	// Mean cost of placement y over all samples in d. With no samples this is 0/0, which gives
	// NaN.
	double tCost = 0;
	double c;
	/* Compute cost */
	if (iHeuristic == RCOST_OPTIMAL) {
		for (int i = 0; i < d.length; i++) {
			c = fCost(y, d[i], c0, null, null);
			tCost += c;
		}
	} else {
		for (int i = 0; i < d.length; i++) {
			c = fCost_heuristic(y, d[i], c0, null);
			tCost += c;
		}

	}

	return (tCost / d.length);
}

/*
 * Prepare probability file
 */
static void generateProbabilityToFile() {
	double[][] aPij = new double[n][m];
	BufferedWriter probFile;
	try {
		probFile = new BufferedWriter(new FileWriter(GENERATED_PROBABILITY_FILE));
		generateProbability(aPij);
		writeArrayDouble2(probFile, aPij);

		probFile.close();

	} catch (IOException e) {

	}

}

/*
 * Prepare probability
 */
static void generateProbability(double[][] aPij) {

	// Arrays are 1-based in j and i; row 0 of zPij accumulates per-item sums.
	double zPj[] = new double[m + 1];
	double zPij[][] = new double[n + 1][m + 1];
	double sumPij = Double.MAX_VALUE;
	double dH = 0;
	Random r1 = new Random(System.currentTimeMillis());
	// dH is the Zipf normalizer. For m = 2 and exponent 1, dH = 1 + 1/2 = 1.5, giving item
	// popularities 2/3 and 1/3.
	for (int j = 1; j <= m; j++) {
		dH += 1.0 / Math.pow(j, dZipfExp);
	}
	for (int j = 1; j <= m; j++) {
		zPj[j] = 1.0 / Math.pow(j, dZipfExp) / dH;

	}

	// Splits each item's popularity across DSLAMs using random weights normalized per item, so the
	// shares of item j sum to zPj[j].
	for (int j = 1; j <= m; j++) {
		for (int i = 1; i <= n; i++) {
			zPij[i][j] = r1.nextDouble();
			zPij[0][j] += zPij[i][j];
		}
	}
	for (int j = 1; j <= m; j++) {
		for (int i = 1; i <= n; i++) {
			zPij[i][j] = zPij[i][j] / zPij[0][j] * zPj[j];
			// Tracks the smallest 1/p, the largest factor that keeps every scaled value at or
			// below 1.
			if (sumPij > 1.0 / zPij[i][j]) {
				sumPij = 1.0 / zPij[i][j];
			}
		}
	}
	// Backing off by 0.1 keeps the largest scaled probability strictly below 1. For example, a
	// peak share of 0.25 gives factor 4 - 0.1 = 3.9 and a top probability of 0.975.
	sumPij = sumPij - 0.1;
	for (int i = 0; i < n; i++) {
		for (int j = 0; j < m; j++) {
			// Shifts back to 0-based indices for aPij.
			aPij[i][j] = sumPij * zPij[i + 1][j + 1];

		}
	}

}

/*
 * Prepare probability file
 */
static void generateProbabilityToFile2() {
	// One matrix per Zipf exponent listed in the CSV setting, each written to its own file
	// prefixed with the test index and exponent.
	double[] zipfArr = setting.getCsvDoubles(PARAM_ZIPF_EXP_ARR);
	int nTest = zipfArr.length;

	double zPj[][] = new double[nTest][m + 1];
	double zPij[][][] = new double[nTest][n + 1][m + 1];
	// A single scale factor is shared by all exponents, so the matrices stay on a common scale and
	// every entry stays at or below 1.
	double sumPij = Double.MAX_VALUE;
	double dH[] = new double[nTest];
	Random r1 = new Random(System.currentTimeMillis());
	double aPij[][][] = new double[nTest][n][m];
	for (int i = 0; i < nTest; i++) {
		dH[i] = 0;
	}

	/* Compute zPj[] and zPij[][] */
	for (int iTest = 0; iTest < nTest; iTest++) {
		for (int j = 1; j <= m; j++) {
			dH[iTest] += 1.0 / Math.pow(j, zipfArr[iTest]);
		}
		for (int j = 1; j <= m; j++) {
			zPj[iTest][j] = 1.0 / Math.pow(j, zipfArr[iTest]) / dH[iTest];

		}

		for (int j = 1; j <= m; j++) {
			for (int i = 1; i <= n; i++) {
				zPij[iTest][i][j] = r1.nextDouble();
				// zPij[iTest][0][j] starts at 0 from array creation and collects the per-item
				// weight sum.
				zPij[iTest][0][j] += zPij[iTest][i][j];
			}
		}
		for (int j = 1; j <= m; j++) {
			for (int i = 1; i <= n; i++) {
				zPij[iTest][i][j] = zPij[iTest][i][j] / zPij[iTest][0][j] * zPj[iTest][j];
				if (sumPij > 1.0 / zPij[iTest][i][j]) {
					sumPij = 1.0 / zPij[iTest][i][j];
				}
			}
		}
	}

	/* Normalize aPij to make sure they are within [0,1] */
	for (int iTest = 0; iTest < nTest; iTest++) {
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < m; j++) {
				aPij[iTest][i][j] = sumPij * zPij[iTest][i + 1][j + 1];

			}
		}
	}

	/* Write aPij to file */
	for (int iTest = 0; iTest < nTest; iTest++) {
		BufferedWriter probFile;
		try {
			probFile = new BufferedWriter(
					new FileWriter(iTest + "zipf" + zipfArr[iTest] + GENERATED_PROBABILITY_FILE));
			writeArrayDouble2(probFile, aPij[iTest]);

			probFile.close();

		} catch (IOException e) {

		}
	}
	
	/* Test correctness */
	double sumTest[] = new double[nTest];
	// Sums and range-checks every matrix. The results are not written anywhere.
	for (int iTest = 0; iTest < nTest; iTest++) {
		sumTest[iTest] = 0;
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < m; j++) {
				sumTest[iTest] += aPij[iTest][i][j];
				if ((aPij[iTest][i][j]<0) || (aPij[iTest][i][j]>1) ){
					int i1 = 0;
				}
			}
		}
	}

	int x = 1;

}

/*
 * Generate requests for all contents in all DSLAMs
 */
static void generateRequest(int[][] d, double[][] aPij, Random r1) {
	// Independent draw per cell: DSLAM i requests item j with probability aPij[i][j].
	// Probabilities at or above 1 always request; those at or below 0 never do.
	for (int i = 0; i < n; i++) {
		for (int j = 0; j < m; j++) {
			double request = r1.nextDouble();
			if (request <= aPij[i][j]) {
				d[i][j] = 1;
			} else {
				d[i][j] = 0;
			}

		}
	}
}

/*
 * Cost function using CPLEX, consider all content requests
 */
static double fCostOptCache2(int[][][] d, int c0, int[][][][] routingSol, int[][] cacheSol, String[] sol)
		throws IOException {
	// Returns -1 when the model is not solved or CPLEX throws.
	double cost = -1;
	int nd = d.length;

	try (OutputStream os = new FileOutputStream("CplexLog_discrete.txt")) {
		IloCplex model = new IloCplex();
		model.setOut(os);

		IloIntVar[][] var = new IloIntVar[1][];
		IloRange[][] rng = new IloRange[1][];

		// Variable layout: routing variable (k, i, i2, j) at k*n*(n+2)*m + i*(n+2)*m + i2*m + j,
		// then cache variables (i, j) at nd*n*(n+2)*m + i*m + j. For example, n = 2, m = 3, nd =
		// 1: routing takes 0..23, cache takes 24..35, and the root row is 30..32.
		int[] q = new int[nd * n * (n + 2) * m + (n + 2) * m];
		IloIntVar[] z = new IloIntVar[nd * n * (n + 2) * m + (n + 2) * m];
		var[0] = z;

		/* Construct z array */
		for (int k = 0; k < nd; k++) {
			for (int i = 0; i < n; i++) {
				for (int i2 = 0; i2 < n + 2; i2++) {
					for (int j = 0; j < m; j++) {
						z[k * n * (n + 2) * m + i * (n + 2) * m + i2 * m + j] = model.intVar(0, 1);
						/* Cost matrix */
						if (i2 == r) {
							q[k * n * (n + 2) * m + i * (n + 2) * m + i2 * m + j] = w0 + w1;
						} else if (i2 == h) {
							q[k * n * (n + 2) * m + i * (n + 2) * m + i2 * m + j] = w0;
						} else if (i2 == i) {
							q[k * n * (n + 2) * m + i * (n + 2) * m + i2 * m + j] = 0;
						} else {
							q[k * n * (n + 2) * m + i * (n + 2) * m + i2 * m + j] = 2 * w0;
						}
					}
				}
			}
		}
		// Cache rows 0..n are free binaries with no cost of their own.
		for (int i = 0; i < n + 1; i++) {
			for (int j = 0; j < m; j++) {
				z[nd * n * (n + 2) * m + i * m + j] = model.intVar(0, 1);
				q[nd * n * (n + 2) * m + i * m + j] = 0;
			}
		}
		/* The root node r stores all items */
		for (int j = 0; j < m; j++) {
			// Fixed to 1 so the root can always serve, which keeps the model feasible for any
			// demand.
			z[nd * n * (n + 2) * m + (n + 1) * m + j] = model.intVar(1, 1);
			q[nd * n * (n + 2) * m + (n + 1) * m + j] = 0;
		}

		/* Objective function */
		model.addMinimize(model.scalProd(z, q));

		/* Constraints */
		rng[0] = new IloRange[nd * n * m + nd * n * (n + 2) * m + nd * n * m + nd * n + n + 1];

		/*
		 * # Constraints 1: a request of node i for item j is served locally exactly
		 * when node i requests and stores item j
		 */
		for (int k = 0; k < nd; k++) {
			for (int i = 0; i < n; i++) {
				for (int j = 0; j < m; j++) {
					// Forces local serving whenever DSLAM i holds a requested item. When d is 0
					// the local route must be 0.
					IloIntExpr expr = model.prod(z[nd * n * (n + 2) * m + i * m + j], -1 * d[k][i][j]);
					expr = model.sum(expr, z[k * n * (n + 2) * m + i * (n + 2) * m + i * m + j]);
					rng[0][k * n * m + i * m + j] = model.addEq(expr, 0);
				}
			}
		}
		int iConstraints = nd * n * m;

		/*
		 * # Constraints 2: item j can only be served by a node i2 that stores it
		 */
		for (int k = 0; k < nd; k++) {
			for (int i = 0; i < n; i++) {
				/* Index: i */

				for (int i2 = 0; i2 < n + 2; i2++) {
					for (int j = 0; j < m; j++) {
						IloIntExpr expr = model.prod(z[nd * n * (n + 2) * m + i2 * m + j], -1);
						// A route can be used only if the serving node holds the item.
						expr = model.sum(expr, z[k * n * (n + 2) * m + i * (n + 2) * m + i2 * m + j]);
						rng[0][iConstraints + k * n * (n + 2) * m + i * (n + 2) * m + i2 * m + j] = model
								.addLe(expr, 0);
					}
				}
			}
		}
		iConstraints = iConstraints + nd * n * (n + 2) * m;

		/*
		 * # Constraints 3: each request of node i for item j is served exactly once
		 */
		for (int k = 0; k < nd; k++) {
			for (int i = 0; i < n; i++) {
				for (int j = 0; j < m; j++) {
					IloIntExpr expr = model.constant(0);
					for (int i2 = 0; i2 < n + 2; i2++) {
						expr = model.sum(expr, z[k * n * (n + 2) * m + i * (n + 2) * m + i2 * m + j]);
					}
					// Exactly d[k][i][j] routes; none when the item is not requested.
					rng[0][iConstraints + k * n * m + i * m + j] = model.addEq(expr, d[k][i][j]);
				}
			}
		}
		iConstraints = iConstraints + nd * n * m;

		/*
		 * # Constraints 4: for each node i2, the traffic served by i2 is at most c0
		 */
		for (int k = 0; k < nd; k++) {
			// Only DSLAMs 0..n-1 have an uplink limit. Traffic served by h and r is unbounded. A
			// DSLAM's own local service counts toward its c0.
			for (int i2 = 0; i2 < n; i2++) {
				/* Index: i2 */
				IloIntExpr expr = model.constant(0);
				for (int i = 0; i < n; i++) {
					for (int j = 0; j < m; j++) {
						expr = model.sum(expr, z[k * n * (n + 2) * m + i * (n + 2) * m + i2 * m + j]);
					}
				}
				rng[0][iConstraints + k * n + i2] = model.addLe(expr, c0);
			}
		}
		iConstraints = iConstraints + nd * n;

		/*
		 * # Constraints 5: for each node i, limited by the storage capacity of each
		 * cache stoI
		 */
		for (int i = 0; i < n; i++) {
			/* Index: i */
			IloIntExpr expr = model.constant(0);

			for (int j = 0; j < m; j++) {
				expr = model.sum(expr, z[nd * n * (n + 2) * m + i * m + j]);
			}
			rng[0][iConstraints + i] = model.addLe(expr, stoI);
		}
		iConstraints = iConstraints + n;

		/*
		 * # Constraints 6: node h is limited by its storage capacity stoH
		 */

		IloIntExpr expr = model.constant(0);

		for (int j = 0; j < m; j++) {
			expr = model.sum(expr, z[nd * n * (n + 2) * m + h * m + j]);
		}
		rng[0][iConstraints] = model.addLe(expr, stoH);
		iConstraints = iConstraints + 1;

		/* Verify */
		if (model.solve()) {
			double x[] = model.getValues(var[0]);
			int nvars = x.length;
			cost = model.getObjValue();

			if (sol != null)
				sol[0] += "Optimal cost " + cost + "\r\n";
			/* Translate x[] to output */
			if (routingSol != null) {
				// Decodes a flat index u back into (k, i, i2, j). For example, n = 2, m = 3: u =
				// 17 gives j = 2, i2 = 1, i = 1, k = 0. The loop covers n*(n+2)*m indices, which
				// is one sample's worth.
				for (int u = 0; u < n * (n + 2) * m; u++) {
					int j = u % m;
					int i2 = (u - j) % ((n + 2) * m) / m;
					int i = ((u - i2 * m - j) % (n * (n + 2) * m)) / ((n + 2) * m);
					int k = (u - i * (n + 2) * m - i2 * m - j) / (n * (n + 2) * m);
					// The cast truncates, so a solver value just below 1 becomes 0.
					routingSol[k][i][i2][j] = (int) x[u];
					if (sol != null)
						sol[0] += "i" + i + ", j" + j + " <- i" + i2 + "\r\n";
				}

			}
			if (cacheSol != null) {
				// Cache rows run over all n + 2 nodes, root included.
				for (int u = nd * n * (n + 2) * m; u < nd * n * (n + 2) * m + (n + 2) * m; u++) {
					int j = (u - nd * n * (n + 2) * m) % m;
					int i = (u - nd * n * (n + 2) * m - j) / (m);
					cacheSol[i][j] = (int) x[u];
				}
			}

		}
		// Releases the native CPLEX model. Without this call, native memory grows with each call.
		model.end();
		return cost;
	} catch (IloException e) {
		System.err.println("Concert exception '" + e + "' caught");
	}

	return cost;
}

/*
 * With PreInd switched off
 */
static double fCostOptCache2_PreFalse(int[][][] d, int c0, int[][][][] routingSol, int[][] cacheSol, String[] sol)
		throws IOException {
	double cost = -1;
	int nd = d.length;

	try (OutputStream os = new FileOutputStream("CplexLog_discrete.txt")) {
		IloCplex model = new IloCplex();
		model.setOut(os);
		// Turns off presolve. Otherwise the model is identical to fCostOptCache2.
		model.setParam(IloCplex.BooleanParam.PreInd, false);
		IloIntVar[][] var = new IloIntVar[1][];
		IloRange[][] rng = new IloRange[1][];

		int[] q = new int[nd * n * (n + 2) * m + (n + 2) * m];
		IloIntVar[] z = new IloIntVar[nd * n * (n + 2) * m + (n + 2) * m];
		var[0] = z;

		/* Construct z array */
		for (int k = 0; k < nd; k++) {
			for (int i = 0; i < n; i++) {
				for (int i2 = 0; i2 < n + 2; i2++) {
					for (int j = 0; j < m; j++) {
						z[k * n * (n + 2) * m + i * (n + 2) * m + i2 * m + j] = model.intVar(0, 1);
						/* Cost matrix */
						if (i2 == r) {
							q[k * n * (n + 2) * m + i * (n + 2) * m + i2 * m + j] = w0 + w1;
						} else if (i2 == h) {
							q[k * n * (n + 2) * m + i * (n + 2) * m + i2 * m + j] = w0;
						} else if (i2 == i) {
							q[k * n * (n + 2) * m + i * (n + 2) * m + i2 * m + j] = 0;
						} else {
							q[k * n * (n + 2) * m + i * (n + 2) * m + i2 * m + j] = 2 * w0;
						}
					}
				}
			}
		}
		for (int i = 0; i < n + 1; i++) {
			for (int j = 0; j < m; j++) {
				z[nd * n * (n + 2) * m + i * m + j] = model.intVar(0, 1);
				q[nd * n * (n + 2) * m + i * m + j] = 0;
			}
		}
		/* The root node r stores all items */
		for (int j = 0; j < m; j++) {
			z[nd * n * (n + 2) * m + (n + 1) * m + j] = model.intVar(1, 1);
			q[nd * n * (n + 2) * m + (n + 1) * m + j] = 0;
		}

		/* Objective function */
		model.addMinimize(model.scalProd(z, q));

		/* Constraints */
		rng[0] = new IloRange[nd * n * m + nd * n * (n + 2) * m + nd * n * m + nd * n + n + 1];

		/*
		 * # Constraints 1: a request of node i for item j is served locally exactly
		 * when node i requests and stores item j
		 */
		for (int k = 0; k < nd; k++) {
			for (int i = 0; i < n; i++) {
				for (int j = 0; j < m; j++) {
					IloIntExpr expr = model.prod(z[nd * n * (n + 2) * m + i * m + j], -1 * d[k][i][j]);
					expr = model.sum(expr, z[k * n * (n + 2) * m + i * (n + 2) * m + i * m + j]);
					rng[0][k * n * m + i * m + j] = model.addEq(expr, 0);
				}
			}
		}
		int iConstraints = nd * n * m;

		/*
		 * # Constraints 2: item j can only be served by a node i2 that stores it
		 */
		for (int k = 0; k < nd; k++) {
			for (int i = 0; i < n; i++) {
				/* Index: i */

				for (int i2 = 0; i2 < n + 2; i2++) {
					for (int j = 0; j < m; j++) {
						IloIntExpr expr = model.prod(z[nd * n * (n + 2) * m + i2 * m + j], -1);
						expr = model.sum(expr, z[k * n * (n + 2) * m + i * (n + 2) * m + i2 * m + j]);
						rng[0][iConstraints + k * n * (n + 2) * m + i * (n + 2) * m + i2 * m + j] = model
								.addLe(expr, 0);
					}
				}
			}
		}
		iConstraints = iConstraints + nd * n * (n + 2) * m;

		/*
		 * # Constraints 3: each request of node i for item j is served exactly once
		 */
		for (int k = 0; k < nd; k++) {
			for (int i = 0; i < n; i++) {
				for (int j = 0; j < m; j++) {
					IloIntExpr expr = model.constant(0);
					for (int i2 = 0; i2 < n + 2; i2++) {
						expr = model.sum(expr, z[k * n * (n + 2) * m + i * (n + 2) * m + i2 * m + j]);
					}
					rng[0][iConstraints + k * n * m + i * m + j] = model.addEq(expr, d[k][i][j]);
				}
			}
		}
		iConstraints = iConstraints + nd * n * m;

		/*
		 * # Constraints 4: for each node i2, the traffic served by i2 is at most c0
		 */
		for (int k = 0; k < nd; k++) {
			for (int i2 = 0; i2 < n; i2++) {
				/* Index: i2 */
				IloIntExpr expr = model.constant(0);
				for (int i = 0; i < n; i++) {
					for (int j = 0; j < m; j++) {
						expr = model.sum(expr, z[k * n * (n + 2) * m + i * (n + 2) * m + i2 * m + j]);
					}
				}
				rng[0][iConstraints + k * n + i2] = model.addLe(expr, c0);
			}
		}
		iConstraints = iConstraints + nd * n;

		/*
		 * # Constraints 5: for each node i, limited by the storage capacity of each
		 * cache stoI
		 */
		for (int i = 0; i < n; i++) {
			/* Index: i */
			IloIntExpr expr = model.constant(0);

			for (int j = 0; j < m; j++) {
				expr = model.sum(expr, z[nd * n * (n + 2) * m + i * m + j]);
			}
			rng[0][iConstraints + i] = model.addLe(expr, stoI);
		}
		iConstraints = iConstraints + n;

		/*
		 * # Constraints 6: node h is limited by its storage capacity stoH
		 */

		IloIntExpr expr = model.constant(0);

		for (int j = 0; j < m; j++) {
			expr = model.sum(expr, z[nd * n * (n + 2) * m + h * m + j]);
		}
		rng[0][iConstraints] = model.addLe(expr, stoH);
		iConstraints = iConstraints + 1;

		/* Verify */
		if (model.solve()) {
			double x[] = model.getValues(var[0]);
			int nvars = x.length;
			cost = model.getObjValue();

			if (sol != null)
				sol[0] += "Optimal cost " + cost + "\r\n";
			/* Translate x[] to output */
			if (routingSol != null) {
				for (int u = 0; u < n * (n + 2) * m; u++) {
					int j = u % m;
					int i2 = (u - j) % ((n + 2) * m) / m;
					int i = ((u - i2 * m - j) % (n * (n + 2) * m)) / ((n + 2) * m);
					int k = (u - i * (n + 2) * m - i2 * m - j) / (n * (n + 2) * m);
					routingSol[k][i][i2][j] = (int) x[u];
					if (sol != null)
						sol[0] += "i" + i + ", j" + j + " <- i" + i2 + "\r\n";
				}

			}
			if (cacheSol != null) {
				for (int u = nd * n * (n + 2) * m; u < nd * n * (n + 2) * m + (n + 2) * m; u++) {
					int j = (u - nd * n * (n + 2) * m) % m;
					int i = (u - nd * n * (n + 2) * m - j) / (m);
					cacheSol[i][j] = (int) x[u];
				}
			}

		}
		model.end();
		return cost;
	} catch (IloException e) {
		System.err.println("Concert exception '" + e + "' caught");
	}

	return cost;
}

/*
 * Cost function using CPLEX, consider all content requests
 */
static double fCostOptCache2_continuous(int[][][] d, int c0, double[][][][] routingSol, double[][] cacheSol, String[] sol)
		throws IOException {
	double cost = -1;
	int nd = d.length;

	try (OutputStream os = new FileOutputStream("CplexLog_continuous.txt")) {
		IloCplex model = new IloCplex();
		// Continuous relaxation: the same model as fCostOptCache2 with numVar instead of intVar.
		// Its objective is a lower bound on the integer optimum.
		model.setOut(os);
		IloNumVar[][] var = new IloNumVar[1][];
		IloRange[][] rng = new IloRange[1][];

		int[] q = new int[nd * n * (n + 2) * m + (n + 2) * m];
		IloNumVar[] z = new IloNumVar[nd * n * (n + 2) * m + (n + 2) * m];
		var[0] = z;

		/* Construct z array */
		for (int k = 0; k < nd; k++) {
			for (int i = 0; i < n; i++) {
				for (int i2 = 0; i2 < n + 2; i2++) {
					for (int j = 0; j < m; j++) {
						z[k * n * (n + 2) * m + i * (n + 2) * m + i2 * m + j] = model.numVar(0, 1);
						/* Cost matrix */
						if (i2 == r) {
							q[k * n * (n + 2) * m + i * (n + 2) * m + i2 * m + j] = w0 + w1;
						} else if (i2 == h) {
							q[k * n * (n + 2) * m + i * (n + 2) * m + i2 * m + j] = w0;
						} else if (i2 == i) {
							q[k * n * (n + 2) * m + i * (n + 2) * m + i2 * m + j] = 0;
						} else {
							q[k * n * (n + 2) * m + i * (n + 2) * m + i2 * m + j] = 2 * w0;
						}
					}
				}
			}
		}
		for (int i = 0; i < n + 1; i++) {
			for (int j = 0; j < m; j++) {
				z[nd * n * (n + 2) * m + i * m + j] = model.numVar(0, 1);
				q[nd * n * (n + 2) * m + i * m + j] = 0;
			}
		}
		/* The root node r stores all items */
		for (int j = 0; j < m; j++) {
			z[nd * n * (n + 2) * m + (n + 1) * m + j] = model.numVar(1, 1);
			q[nd * n * (n + 2) * m + (n + 1) * m + j] = 0;
		}

		/* Objective function */
		model.addMinimize(model.scalProd(z, q));

		/* Constraints */
		rng[0] = new IloRange[nd * n * m + nd * n * (n + 2) * m + nd * n * m + nd * n + n + 1];

		/*
		 * # Constraints 1: a request of node i for item j is served locally exactly
		 * when node i requests and stores item j
		 */
		for (int k = 0; k < nd; k++) {
			for (int i = 0; i < n; i++) {
				for (int j = 0; j < m; j++) {
					IloNumExpr expr = model.prod(z[nd * n * (n + 2) * m + i * m + j], -1 * d[k][i][j]);
					expr = model.sum(expr, z[k * n * (n + 2) * m + i * (n + 2) * m + i * m + j]);
					rng[0][k * n * m + i * m + j] = model.addEq(expr, 0);
				}
			}
		}
		int iConstraints = nd * n * m;

		/*
		 * # Constraints 2: item j can only be served by a node i2 that stores it
		 */
		for (int k = 0; k < nd; k++) {
			for (int i = 0; i < n; i++) {
				/* Index: i */

				for (int i2 = 0; i2 < n + 2; i2++) {
					for (int j = 0; j < m; j++) {
						IloNumExpr expr = model.prod(z[nd * n * (n + 2) * m + i2 * m + j], -1.0);
						expr = model.sum(expr, z[k * n * (n + 2) * m + i * (n + 2) * m + i2 * m + j]);
						rng[0][iConstraints + k * n * (n + 2) * m + i * (n + 2) * m + i2 * m + j] = model
								.addLe(expr, 0);
					}
				}
			}
		}
		iConstraints = iConstraints + nd * n * (n + 2) * m;

		/*
		 * # Constraints 3: each request of node i for item j is served exactly once
		 */
		for (int k = 0; k < nd; k++) {
			for (int i = 0; i < n; i++) {
				for (int j = 0; j < m; j++) {
					IloNumExpr expr = model.constant(0);
					for (int i2 = 0; i2 < n + 2; i2++) {
						expr = model.sum(expr, z[k * n * (n + 2) * m + i * (n + 2) * m + i2 * m + j]);
					}
					rng[0][iConstraints + k * n * m + i * m + j] = model.addEq(expr, d[k][i][j]);
				}
			}
		}
		iConstraints = iConstraints + nd * n * m;

		/*
		 * # Constraints 4: for each node i2, the traffic served by i2 is at most c0
		 */
		for (int k = 0; k < nd; k++) {
			for (int i2 = 0; i2 < n; i2++) {
				/* Index: i2 */
				IloNumExpr expr = model.constant(0);
				for (int i = 0; i < n; i++) {
					for (int j = 0; j < m; j++) {
						expr = model.sum(expr, z[k * n * (n + 2) * m + i * (n + 2) * m + i2 * m + j]);
					}
				}
				rng[0][iConstraints + k * n + i2] = model.addLe(expr, c0);
			}
		}
		iConstraints = iConstraints + nd * n;

		/*
		 * # Constraints 5: for each node i, limited by the storage capacity of each
		 * cache stoI
		 */
		for (int i = 0; i < n; i++) {
			/* Index: i */
			IloNumExpr expr = model.constant(0);

			for (int j = 0; j < m; j++) {
				expr = model.sum(expr, z[nd * n * (n + 2) * m + i * m + j]);
			}
			rng[0][iConstraints + i] = model.addLe(expr, stoI);
		}
		iConstraints = iConstraints + n;

		/*
		 * # Constraints 6: node h is limited by its storage capacity stoH
		 */

		IloNumExpr expr = model.constant(0);

		for (int j = 0; j < m; j++) {
			expr = model.sum(expr, z[nd * n * (n + 2) * m + h * m + j]);
		}
		rng[0][iConstraints] = model.addLe(expr, stoH);
		iConstraints = iConstraints + 1;

		/* Verify */
		if (model.solve()) {
			double x[] = model.getValues(var[0]);
			int nvars = x.length;
			cost = model.getObjValue();

			if (sol != null)
				sol[0] += "Optimal cost " + cost + "\r\n";
			/* Translate x[] to output */
			if (routingSol != null) {
				for (int u = 0; u < n * (n + 2) * m; u++) {
					
					int j = u % m;
					int i2 = (u - j) % ((n + 2) * m) / m;
					int i = ((u - i2 * m - j) % (n * (n + 2) * m)) / ((n + 2) * m);
					int k = (u - i * (n + 2) * m - i2 * m - j) / (n * (n + 2) * m);
					// Values are stored unrounded because they can be fractional.
					routingSol[k][i][i2][j] = x[u];
					if (sol != null)
						sol[0] += "i" + i + ", j" + j + " <- i" + i2 + "\r\n";
				}

			}
			if (cacheSol != null) {
				for (int u = nd * n * (n + 2) * m; u < nd * n * (n + 2) * m + (n + 2) * m; u++) {
					int j = (u - nd * n * (n + 2) * m) % m;
					int i = (u - nd * n * (n + 2) * m - j) / (m);
					cacheSol[i][j] = x[u];
				}
			}

		}
		model.end();
		return cost;
	} catch (IloException e) {
		System.err.println("Concert exception '" + e + "' caught");
	}

	return cost;
}// fCostOptCache2_continuous

/*
 * Same to continuous but with PreInd = false
 */
static double fCostOptCache2_continuous_PreFalse(int[][][] d, int c0, double[][][][] routingSol, double[][] cacheSol, String[] sol)
		throws IOException {
	double cost = -1;
	int nd = d.length;

	try (OutputStream os = new FileOutputStream("CplexLog_continuous_prefalse.txt")) {
		IloCplex model = new IloCplex();
		model.setOut(os);
		// Presolve off. Otherwise identical to fCostOptCache2_continuous.
		model.setParam(IloCplex.BooleanParam.PreInd, false);

		IloNumVar[][] var = new IloNumVar[1][];
		IloRange[][] rng = new IloRange[1][];

		int[] q = new int[nd * n * (n + 2) * m + (n + 2) * m];
		IloNumVar[] z = new IloNumVar[nd * n * (n + 2) * m + (n + 2) * m];
		var[0] = z;

		/* Construct z array */
		for (int k = 0; k < nd; k++) {
			for (int i = 0; i < n; i++) {
				for (int i2 = 0; i2 < n + 2; i2++) {
					for (int j = 0; j < m; j++) {
						z[k * n * (n + 2) * m + i * (n + 2) * m + i2 * m + j] = model.numVar(0, 1);
						/* Cost matrix */
						if (i2 == r) {
							q[k * n * (n + 2) * m + i * (n + 2) * m + i2 * m + j] = w0 + w1;
						} else if (i2 == h) {
							q[k * n * (n + 2) * m + i * (n + 2) * m + i2 * m + j] = w0;
						} else if (i2 == i) {
							q[k * n * (n + 2) * m + i * (n + 2) * m + i2 * m + j] = 0;
						} else {
							q[k * n * (n + 2) * m + i * (n + 2) * m + i2 * m + j] = 2 * w0;
						}
					}
				}
			}
		}
		for (int i = 0; i < n + 1; i++) {
			for (int j = 0; j < m; j++) {
				z[nd * n * (n + 2) * m + i * m + j] = model.numVar(0, 1);
				q[nd * n * (n + 2) * m + i * m + j] = 0;
			}
		}
		/* The root node r stores all items */
		for (int j = 0; j < m; j++) {
			z[nd * n * (n + 2) * m + (n + 1) * m + j] = model.numVar(1, 1);
			q[nd * n * (n + 2) * m + (n + 1) * m + j] = 0;
		}

		/* Objective function */
		model.addMinimize(model.scalProd(z, q));

		/* Constraints */
		rng[0] = new IloRange[nd * n * m + nd * n * (n + 2) * m + nd * n * m + nd * n + n + 1];

		/*
		 * # Constraints 1: a request of node i for item j is served locally exactly
		 * when node i requests and stores item j
		 */
		for (int k = 0; k < nd; k++) {
			for (int i = 0; i < n; i++) {
				for (int j = 0; j < m; j++) {
					IloNumExpr expr = model.prod(z[nd * n * (n + 2) * m + i * m + j], -1 * d[k][i][j]);
					expr = model.sum(expr, z[k * n * (n + 2) * m + i * (n + 2) * m + i * m + j]);
					rng[0][k * n * m + i * m + j] = model.addEq(expr, 0);
				}
			}
		}
		int iConstraints = nd * n * m;

		/*
		 * # Constraints 2: item j can only be served by a node i2 that stores it
		 */
		for (int k = 0; k < nd; k++) {
			for (int i = 0; i < n; i++) {
				/* Index: i */

				for (int i2 = 0; i2 < n + 2; i2++) {
					for (int j = 0; j < m; j++) {
						IloNumExpr expr = model.prod(z[nd * n * (n + 2) * m + i2 * m + j], -1.0);
						expr = model.sum(expr, z[k * n * (n + 2) * m + i * (n + 2) * m + i2 * m + j]);
						rng[0][iConstraints + k * n * (n + 2) * m + i * (n + 2) * m + i2 * m + j] = model
								.addLe(expr, 0);
					}
				}
			}
		}
		iConstraints = iConstraints + nd * n * (n + 2) * m;

		/*
		 * # Constraints 3: each request of node i for item j is served exactly once
		 */
		for (int k = 0; k < nd; k++) {
			for (int i = 0; i < n; i++) {
				for (int j = 0; j < m; j++) {
					IloNumExpr expr = model.constant(0);
					for (int i2 = 0; i2 < n + 2; i2++) {
						expr = model.sum(expr, z[k * n * (n + 2) * m + i * (n + 2) * m + i2 * m + j]);
					}
					rng[0][iConstraints + k * n * m + i * m + j] = model.addEq(expr, d[k][i][j]);
				}
			}
		}
		iConstraints = iConstraints + nd * n * m;

		/*
		 * # Constraints 4: for each node i2, the traffic served by i2 is at most c0
		 */
		for (int k = 0; k < nd; k++) {
			for (int i2 = 0; i2 < n; i2++) {
				/* Index: i2 */
				IloNumExpr expr = model.constant(0);
				for (int i = 0; i < n; i++) {
					for (int j = 0; j < m; j++) {
						expr = model.sum(expr, z[k * n * (n + 2) * m + i * (n + 2) * m + i2 * m + j]);
					}
				}
				rng[0][iConstraints + k * n + i2] = model.addLe(expr, c0);
			}
		}
		iConstraints = iConstraints + nd * n;

		/*
		 * # Constraints 5: for each node i, limited by the storage capacity of each
		 * cache stoI
		 */
		for (int i = 0; i < n; i++) {
			/* Index: i */
			IloNumExpr expr = model.constant(0);

			for (int j = 0; j < m; j++) {
				expr = model.sum(expr, z[nd * n * (n + 2) * m + i * m + j]);
			}
			rng[0][iConstraints + i] = model.addLe(expr, stoI);
		}
		iConstraints = iConstraints + n;

		/*
		 * # Constraints 6: node h is limited by its storage capacity stoH
		 */

		IloNumExpr expr = model.constant(0);

		for (int j = 0; j < m; j++) {
			expr = model.sum(expr, z[nd * n * (n + 2) * m + h * m + j]);
		}
		rng[0][iConstraints] = model.addLe(expr, stoH);
		iConstraints = iConstraints + 1;

		/* Verify */
		if (model.solve()) {
			double x[] = model.getValues(var[0]);
			int nvars = x.length;
			cost = model.getObjValue();

			if (sol != null)
				sol[0] += "Optimal cost " + cost + "\r\n";
			/* Translate x[] to output */
			if (routingSol != null) {
				for (int u = 0; u < n * (n + 2) * m; u++) {
					int j = u % m;
					int i2 = (u - j) % ((n + 2) * m) / m;
					int i = ((u - i2 * m - j) % (n * (n + 2) * m)) / ((n + 2) * m);
					int k = (u - i * (n + 2) * m - i2 * m - j) / (n * (n + 2) * m);
					routingSol[k][i][i2][j] = x[u];
					if (sol != null)
						sol[0] += "i" + i + ", j" + j + " <- i" + i2 + "\r\n";
				}

			}
			if (cacheSol != null) {
				for (int u = nd * n * (n + 2) * m; u < nd * n * (n + 2) * m + (n + 2) * m; u++) {
					int j = (u - nd * n * (n + 2) * m) % m;
					int i = (u - nd * n * (n + 2) * m - j) / (m);
					cacheSol[i][j] = x[u];
				}
			}

		}
		model.end();
		return cost;
	} catch (IloException e) {
		System.err.println("Concert exception '" + e + "' caught");
	}

	return cost;
}
/*--------------------------------------*/

/*
 * Optimal content placement and routing for a single content demand, using CPLEX
 */

static double fCostOptCache(int[][] d, int c0, int[][][] routingSol, int[][] cacheSol, String[] sol) {
	// Single-sample version of fCostOptCache2. It uses the same layout without the sample index:
	// routing at i*(n+2)*m + i2*m + j, and cache at n*(n+2)*m + i*m + j.
	double cost = -1;

	try {
		IloCplex model = new IloCplex();
		// Solver log suppressed.
		model.setOut(null);
		IloIntVar[][] var = new IloIntVar[1][];
		IloRange[][] rng = new IloRange[1][];

		int[] q = new int[n * (n + 2) * m + (n + 2) * m];
		IloIntVar[] z = new IloIntVar[n * (n + 2) * m + (n + 2) * m];
		var[0] = z;

		/* Construct z array */
		for (int i = 0; i < n; i++) {
			for (int i2 = 0; i2 < n + 2; i2++) {
				for (int j = 0; j < m; j++) {
					z[i * (n + 2) * m + i2 * m + j] = model.intVar(0, 1);
					/* Cost matrix */
					if (i2 == r) {
						q[i * (n + 2) * m + i2 * m + j] = w0 + w1;
					} else if (i2 == h) {
						q[i * (n + 2) * m + i2 * m + j] = w0;
					} else if (i2 == i) {
						q[i * (n + 2) * m + i2 * m + j] = 0;
					} else {
						q[i * (n + 2) * m + i2 * m + j] = 2 * w0;
					}
				}
			}
		}
		for (int i = 0; i < n + 1; i++) {
			for (int j = 0; j < m; j++) {
				z[n * (n + 2) * m + i * m + j] = model.intVar(0, 1);
				q[n * (n + 2) * m + i * m + j] = 0;
			}
		}
		/* The root node r stores all items */
		for (int j = 0; j < m; j++) {
			z[n * (n + 2) * m + (n + 1) * m + j] = model.intVar(1, 1);
			q[n * (n + 2) * m + (n + 1) * m + j] = 0;
		}

		/* Objective function */
		model.addMinimize(model.scalProd(z, q));

		/* Constraints */
		rng[0] = new IloRange[n * m + n * (n + 2) * m + n * m + n + n + 1];

		/*
		 * # Constraints 1: a request of node i for item j is served locally exactly
		 * when node i requests and stores item j
		 */
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < m; j++) {
				IloIntExpr expr = model.prod(z[n * (n + 2) * m + i * m + j], -1 * d[i][j]);
				expr = model.sum(expr, z[i * (n + 2) * m + i * m + j]);
				rng[0][i * m + j] = model.addEq(expr, 0);

			}
		}
		int iConstraints = n * m;

		/*
		 * # Constraints 2: item j can only be served by a node i2 that stores it
		 */
		for (int i = 0; i < n; i++) {
			/* Index: i */

			for (int i2 = 0; i2 < n + 2; i2++) {
				for (int j = 0; j < m; j++) {
					IloIntExpr expr = model.prod(z[n * (n + 2) * m + i2 * m + j], -1);
					expr = model.sum(expr, z[i * (n + 2) * m + i2 * m + j]);
					rng[0][iConstraints + i * (n + 2) * m + i2 * m + j] = model.addLe(expr, 0);
				}
			}
		}
		iConstraints = iConstraints + n * (n + 2) * m;

		/*
		 * # Constraints 3: each request of node i for item j is served exactly once
		 */
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < m; j++) {
				IloIntExpr expr = model.constant(0);
				for (int i2 = 0; i2 < n + 2; i2++) {
					expr = model.sum(expr, z[i * (n + 2) * m + i2 * m + j]);
				}
				rng[0][iConstraints + i * m + j] = model.addEq(expr, d[i][j]);
			}
		}
		iConstraints = iConstraints + n * m;

		/*
		 * # Constraints 4: for each node i2, the traffic served by i2 is at most c0
		 */
		for (int i2 = 0; i2 < n; i2++) {
			/* Index: i2 */
			IloIntExpr expr = model.constant(0);
			for (int i = 0; i < n; i++) {
				for (int j = 0; j < m; j++) {
					expr = model.sum(expr, z[i * (n + 2) * m + i2 * m + j]);
				}
			}
			rng[0][iConstraints + i2] = model.addLe(expr, c0);
		}
		iConstraints = iConstraints + n;

		/*
		 * # Constraints 5: for each node i, limited by the storage capacity of each
		 * cache stoI
		 */
		for (int i = 0; i < n; i++) {
			/* Index: i */
			IloIntExpr expr = model.constant(0);

			for (int j = 0; j < m; j++) {
				expr = model.sum(expr, z[n * (n + 2) * m + i * m + j]);
			}
			rng[0][iConstraints + i] = model.addLe(expr, stoI);
		}
		iConstraints = iConstraints + n;

		/*
		 * # Constraints 6: node h is limited by its storage capacity stoH
		 */

		IloIntExpr expr = model.constant(0);

		for (int j = 0; j < m; j++) {
			expr = model.sum(expr, z[n * (n + 2) * m + h * m + j]);
		}
		rng[0][iConstraints] = model.addLe(expr, stoH);
		iConstraints = iConstraints + 1;

		// Writes the built model to lpex1.lp on every call.
		model.exportModel("lpex1.lp");

		/* Verify */
		if (model.solve()) {
			double x[] = model.getValues(var[0]);
			int nvars = x.length;
			cost = model.getObjValue();

			if (sol != null)
				sol[0] += "Optimal cost " + cost + "\r\n";
			/* Translate x[] to output */
			if (routingSol != null) {
				for (int k = 0; k < n * (n + 2) * m; k++) {
					int j = k % m;
					int i2 = (k - j) % ((n + 2) * m) / m;
					int i = (k - i2 * m - j) / ((n + 2) * m);

					routingSol[i][i2][j] = (int) x[k];
					if (sol != null)
						sol[0] += "i" + i + ", j" + j + " <- i" + i2 + "\r\n";
				}

			}
			if (cacheSol != null) {
				for (int k = n * (n + 2) * m; k < n * (n + 2) * m + (n + 2) * m; k++) {
					int j = (k - n * (n + 2) * m) % m;
					int i = (k - n * (n + 2) * m - j) / (m);
					cacheSol[i][j] = (int) x[k];
				}
			}

		}
		model.end();
		return cost;
	} catch (IloException e) {
		System.err.println("Concert exception '" + e + "' caught");
	}

	return cost;
}

/* Routing cost of a given content placement y for one content demand, solved with CPLEX as a transportation problem */
 
static double fCost(int[][] y, int[][] d, int c0, int[][][] routingSol, String[] sol) {
	// For a fixed placement y, finds the cheapest assignment of requests to holders as an integer
	// program. Returns -1 if it is not solved.
	double cost = -1;

	try {
		IloCplex model = new IloCplex();
		model.setOut(null);
		IloIntVar[][] var = new IloIntVar[1][];
		IloRange[][] rng = new IloRange[1][];

		/* Define helper parameters */
		int s0 = (n + 2) * m;
		int[][] s = new int[s0][2];
		int[] a = new int[s0];
		// t lists the requested (DSLAM, item) pairs in row-major order; t0 is their count.
		int t0 = 0, t1;
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < m; j++) {
				t0 += d[i][j];
			}
		}
		int[][] t = new int[t0][2];
		t1 = -1;
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < m; j++) {
				if (d[i][j] == 1) {
					t1 += 1;
					t[t1][0] = i;
					t[t1][1] = j;
				}
			}
		}

		for (int i = 0; i < n + 2; i++) {
			for (int j = 0; j < m; j++) {
				s[i * m + j][0] = i;
				s[i * m + j][1] = j;
			}
		}
		// Per-source supply: the root can serve up to n requests of any item, h serves up to n
		// only if it holds the item, and a DSLAM serves up to c0 only if it holds it.
		for (int i = 0; i < s0; i++) {
			if (s[i][0] == r) {
				a[i] = n;
			} else if (s[i][0] == h) {
				a[i] = n * y[h][s[i][1]];
			} else {
				a[i] = c0 * y[s[i][0]][s[i][1]];
			}
		}
		/* Construct z array */
		int[][] zm = new int[s0 * t0][2];
		int[] q = new int[s0 * t0];
		IloIntVar[] z = new IloIntVar[s0 * t0];
		var[0] = z;
		for (int i = 0; i < s0; i++) {
			for (int j = 0; j < t0; j++) {
				zm[i * t0 + j][0] = i;
				zm[i * t0 + j][1] = j;
				// A source can serve a request only for the same item. The root and h are always
				// candidates; their supply bound does the filtering.
				if ((s[i][0] == r && s[i][1] == t[j][1]) || (s[i][0] == h && s[i][1] == t[j][1])) {
					z[i * t0 + j] = model.intVar(0, 1);
				} else if (s[i][0] != r && s[i][0] != h && s[i][1] == t[j][1]) {
					// A holder of the item serving its own request is forced to 1. This makes
					// local serving mandatory exactly as in fCostOptCache, while a DSLAM that
					// lacks the item is fixed at 0.
					if (s[i][0] == t[j][0]) {
						if (y[s[i][0]][s[i][1]] > 0) {
							z[i * t0 + j] = model.intVar(1, 1);
						} else {
							z[i * t0 + j] = model.intVar(0, 0);
						}
					} else {
						// A DSLAM without the item has zero supply, so its routes are fixed at 0.
						if (a[i] > 0) {
							z[i * t0 + j] = model.intVar(0, 1);
						} else {
							z[i * t0 + j] = model.intVar(0, 0);
						}
					}
				} else {
					z[i * t0 + j] = model.intVar(0, 0);
				}
				if (s[i][0] == r) {
					q[i * t0 + j] = w0 + w1;
				} else {
					if (s[i][0] == h) {
						q[i * t0 + j] = w0;
					} else {
						if (s[i][0] == t[j][0]) {
							q[i * t0 + j] = 0;
						} else {
							q[i * t0 + j] = 2 * w0;
						}
					}
				}
			}
		}

		/* Objective function */
		model.addMinimize(model.scalProd(z, q));

		/* Constraints */
		rng[0] = new IloRange[n + 2 * m + t0];
		/*
		 * Constraint 1: for each DSLAM i1, traffic sent to other nodes is at most c0
		 */
		for (int i1 = 0; i1 < n; i1++) {

			IloIntExpr expr = model.constant(0);
			for (int i = i1 * m; i < i1 * m + m; i++) {
				for (int j = 0; j < t0; j++) {

					// Local service is excluded, so only traffic leaving a DSLAM uses its c0.
					if (s[i][0] != t[j][0]) {
						expr = model.sum(expr, z[i * t0 + j]);
					}
				}
			}
			rng[0][i1] = model.addLe(expr, c0);
		}
		/*
		 * Constraint 2: traffic sent from nodes h and r for each item is limited by a[]
		 */
		for (int i = n * m; i < n * m + 2 * m; i++) {
			IloIntExpr expr = model.constant(0);
			for (int j = 0; j < t0; j++) {
				if (s[i][0] != t[j][0]) {
					expr = model.sum(expr, z[i * t0 + j]);
				}
			}
			// Maps source i into constraint slots n..n+2m-1. For example, n = 2, m = 3, i = 8
			// gives slot 4.
			int i1 = i - n * m + n;
			rng[0][i1] = model.addLe(expr, a[i]);
		}
		/*
		 * Constraint 3: each request serve by one and only one node for j in T verify
		 */
		for (int j = 0; j < t0; j++) {
			IloIntExpr expr = model.constant(0);
			for (int i = 0; i < s0; i++) {
				/* Index: i */
				if (s[i][1] == t[j][1]) {
					expr = model.sum(expr, z[i * t0 + j]);
				}
			}
			/* Equality */
			rng[0][n + 2 * m + j] = model.addEq(expr, 1);
		}
		/* Verify */
		if (model.solve()) {
			double x[] = model.getValues(var[0]);
			int nvars = x.length;
			cost = model.getObjValue();

			if (sol != null)
				sol[0] += "Optimal cost " + cost + "\r\n";
			/* Translate x[] to output */
			for (int i = 0; i < nvars; i++) {
				// Exact comparison to 1. An integer solution normally returns exact values, but a
				// value off by rounding would not be recorded.
				if (x[i] == 1) {
					// The indices are shifted to 1-based for the text output and shifted back when
					// filling routingSol.
					int src = s[zm[i][0]][0] + 1;
					int dst = t[zm[i][1]][0] + 1;
					int obj = t[zm[i][1]][1] + 1;
					if (sol != null)
						sol[0] += "i" + dst + ", j" + obj + " <- i" + src + "\r\n";
					// Only ones are written, so the caller must clear routingSol between calls.
					if (routingSol != null)
						routingSol[dst - 1][src - 1][obj - 1] = 1;
				}
			}

		}
		model.end();
		return cost;
	} catch (IloException e) {
		System.err.println("Concert exception '" + e + "' caught");
	}

	return cost;
}

/****************************************************/
/*
 * Read probability from file
 */
public static void readRequestProbability(double[][] aPij) throws IOException {
	// Expects at least n lines, each with at least m whitespace-separated numbers. Extra tokens
	// are ignored, and fewer tokens or lines throw.
	String probFilename = setting.getSetting(PROBABILITY_FILE);

	File fileProb = new File(probFilename);
	Scanner scanner = new Scanner(fileProb, "UTF-8");
	String line;

	/* Read probability file */
	for (int i = 0; i < n; i++) {
		line = scanner.nextLine();
		Scanner lineScan = new Scanner(line);
		for (int j = 0; j < m; j++) {
			aPij[i][j] = Double.parseDouble(lineScan.next());
		}
	}
	scanner.close();

}

/*************************************************/
/*
 * Read content placement of heuristic solution from file
 */
public static void readHeuristicSolution(int[][] yopt_heur) throws IOException {
	// Expects n + 2 lines of at least m integers, laid out like the placement matrix.
	File fileHeur = new File(HEURISTIC_SOLUTION_FILE);
	Scanner scanner = new Scanner(fileHeur, "UTF-8");
	String line;

	/* Read heuristic solution file */
	for (int i = 0; i < n + 2; i++) {
		line = scanner.nextLine();
		Scanner lineScan = new Scanner(line);
		for (int j = 0; j < m; j++) {
			yopt_heur[i][j] = Integer.parseInt(lineScan.next());
		}
	}
	scanner.close();

}

/*************************************************/
/*
 * Heuristic algorithm for content placement: Greedy Popularity-based
 */
public static void heuristicGP(int n, int m, int[] sto, double[][] aPij, int[][] yopt_heur) throws IOException {
	int[] contentStored = new int[m];
	int[] nStored = new int[m];
	for (int j = 0; j < m; j++) {
		contentStored[j] = 0;
		nStored[j] = 0;
	}

	for (int i = 0; i < n + 1; i++) {
		for (int j = 0; j < m; j++) {
			yopt_heur[i][j] = 0;
		}
	}
	for (int j = 0; j < m; j++) {
		yopt_heur[n + 1][j] = 1;
	}

	for (int i = 0; i < n; i++) {
		for (int j = 0; j < sto[i]; j++) {
			yopt_heur[i][j] = 1;
			contentStored[j] = 1;
		}
	}
	// count tracks slots used at h, whose capacity is sto[n].
	int count = 0;
	for (int j = 0; j < m; j++) {
		if (contentStored[j] == 0) {
			if (count < sto[n]) {
				yopt_heur[n][j] = 1;
				nStored[j] = 1;
			} else {
				break;
			}
			count++;
		}
	}
	// The top-up stops at the first item already placed at h. It can therefore leave h's capacity
	// partly unused.
	for (int j = 0; j < m; j++) {
		if (count < sto[n] && nStored[j] == 0) {
			yopt_heur[n][j] = 1;
			count++;
		} else {
			break;
		}
	}

	if (traceSolution == TRACE_SOLUTION_YES) {
		BufferedWriter fileHeur = new BufferedWriter(new FileWriter(HEURISTIC_OUPUT_FILE));
		writeArrayInt2(fileHeur, yopt_heur);
		fileHeur.close();
	}

}

/*
 * Heuristic algorithm for content placement: Proportional Popularity-based
 */
public static void heuristicPP(int n, int m, int[] sto, double[][] aPij, int[][] yopt_heur) throws IOException {

	int[] nStored = new int[m];
	for (int j = 0; j < m; j++) {
		nStored[j] = 0;
	}

	/* Compute x[] array */
	int[] x = new int[m];

	// denominator = sum over j of the product of k^s for k = j+1..m. For m = 3 and s = 1 this is
	// 3*2 + 3 + 1 = 10.
	double denominator = 0;
	int totalItems = 0;
	for (int i = 0; i < n; i++) {
		totalItems += sto[i];
	}

	double product;
	// Large m or exponents can overflow the double product to infinity, which drives xm1 to 0.
	for (int j = 1; j <= m; j++) {
		product = 1;
		for (int k = j + 1; k <= m; k++) {
			product = product * Math.pow(k, dZipfExp);
		}
		denominator += product;
	}

	/* Compute number of replication of the last item */
	double xm1 = totalItems / denominator;
	// Copies of the last item. For example, totalItems = 20 with denominator 10 gives 2.
	x[m - 1] = (int) Math.round(xm1);
	int remainItem = totalItems - x[m - 1];

	/* Compute number of replication of rest items */
	int first = 0;
	int temp;
	double sum;
	for (int j = 0; j < m; j++) {
		sum = 0;
		// sum = the sum over all items of (popularity of j2) / (popularity of j), so totalItems /
		// sum is item j's share of the copies.
		for (int j2 = 1; j2 <= j + 1; j2++) {
			product = 1;
			for (int k = j2 + 1; k <= j + 1; k++) {
				product = product * Math.pow(k, dZipfExp);
			}
			sum += product;
		}
		for (int j2 = j + 2; j2 <= m; j2++) {
			product = 1;
			for (int k = j + 2; k <= j2; k++) {
				product = product * Math.pow(k, dZipfExp);
			}
			sum += 1.0 / product;
		}
		temp = (int) Math.round(totalItems / sum);
		if (temp > 0) {
			// For some high exponents, sometimes the popularity is too large so number of
			// replicated items is too large
			x[j] = Math.min(temp, Math.min(remainItem, n));
		} else {
			/*
			 * remaining items are shared by remain contents, the other remaining contents
			 * store no items
			 */
			if (first == 0) {
				// Once the proportional share rounds to 0, the remaining slots are split evenly
				// over the remaining items. The split is rounded up, so later items may get fewer
				// or none.
				first = (int) Math.ceil(1.0 * remainItem / (m - j));
				x[j] = Math.min(first, remainItem);
			} else {
				x[j] = Math.min(first, remainItem);
			}
		}
		remainItem -= x[j];
		if (remainItem == 0) {
			break;
		}
	}

	// Sort popularity
	int order[][] = new int[m][n + 1];
	for (int j = 0; j < m; j++) {
		for (int i = 0; i < n + 1; i++) {
			order[j][i] = i;
		}
	}
	for (int i = 0; i < n + 1; i++) { // server, dslams
		for (int j = 0; j < m; j++) { // items
			yopt_heur[i][j] = 0;
		}
	}
	for (int j = 0; j < m; j++) {
		yopt_heur[n + 1][j] = 1;
	}
	for (int j = 0; j < m; j++) { // items
		/* Sort popularity */
		for (int i1 = 0; i1 < n; i1++) {
			for (int i2 = i1 + 1; i2 < n; i2++) { // dslams
				if (aPij[order[j][i2]][j] > aPij[order[j][i1]][j]) {
					int swap = order[j][i2];
					order[j][i2] = order[j][i1];
					order[j][i1] = swap;
				}
			}
		}
	}
	int[] remainCapacity = new int[n + 1];
	for (int i = 0; i < n + 1; i++) {
		remainCapacity[i] = sto[i];
	}

	for (int j = 0; j < m; j++) { // with each content, place x[j] copies at the most popular DSLAMs
		int iCount = 0;
		for (int iOrder = 0; iOrder < n; iOrder++) {
			// DSLAMs that are already full are skipped. An item can therefore receive fewer than
			// x[j] copies if popular DSLAMs fill up.
			if (remainCapacity[order[j][iOrder]] > 0) {
				if (iCount < x[j]) {
					remainCapacity[order[j][iOrder]] -= 1;
					yopt_heur[order[j][iOrder]][j] = 1;
					iCount += 1;
				}
			}
		}
	}
	// h first takes items that got no DSLAM copy, then tops up from item 0 but stops at the first
	// item it already holds.
	int count = 0;
	for (int j = 0; j < m; j++) {
		if (x[j] == 0) {
			if (count < sto[n]) {
				yopt_heur[n][j] = 1;
				nStored[j] = 1;
			} else {
				break;
			}
			count++;
		}
	}
	for (int j = 0; j < m; j++) {
		if (count < sto[n] && nStored[j] == 0) {
			yopt_heur[n][j] = 1;
			count++;
		} else {
			break;
		}
	}
	if (traceSolution == TRACE_SOLUTION_YES) {
		// Writes to the shared out, which must already be open.
		out.write("====================\r\n");
		out.write("\r\nTRACES OF HEURISTIC ALGORITHM 2: \r\n");
		writeArrayInt1(out, x);
	}
	int k = 1;
}

/*
 * Heuristic algorithm for content placement: Proportional Popularity-based
 */
public static void heuristicPP2(int n, int m, int[] sto, double[][] aPij, int[][] yopt_heur) throws IOException {
	int[] nStored = new int[m];
	for (int j = 0; j < m; j++) {
		nStored[j] = 0;
	}

	/* Compute x[] array */
	int[] x = new int[m];

	BigDecimal denominator = new BigDecimal(0);
	BigDecimal product;
	int totalItems = 0;
	for (int i = 0; i < n; i++) {
		totalItems += sto[i];
	}

	for (int j = 1; j <= m; j++) {
		product = new BigDecimal(1);
		for (int k = j + 1; k <= m; k++) {
			product = product.multiply(new BigDecimal(Math.pow(k, dZipfExp)));
		}
		denominator = denominator.add(product);
	}

	/* Compute number of replication of the last item */
	BigDecimal xm1 = new BigDecimal(totalItems);
	// Two decimal places, half-up. intValue then truncates, so 2.49 gives 2 copies.
	xm1 = xm1.divide(denominator, 2, RoundingMode.HALF_UP);
	x[m - 1] = xm1.intValue();
	int remainItem = totalItems - x[m - 1];

	/* Compute number of replication of rest items */
	int first = 0;
	int temp;
	for (int j = 0; j < m; j++) {
		product = new BigDecimal(1);
		for (int k = j + 2; k <= m; k++) {
			product = product.multiply(new BigDecimal(Math.pow(k, dZipfExp)));
		}
		// The copies of item j are xm1 multiplied by the product of k^s for k = j+2..m. This is
		// the rounded xm1, not the exact ratio.
		temp = xm1.multiply(product).intValue();
		if (temp > 0) {
			// For some high exponents, sometimes the popularity is too large so number of
			// replicated items is too large
			x[j] = Math.min(temp, Math.min(remainItem, n));

		} else {
			/*
			 * remaining items are shared by remain contents, the other remaining contents
			 * store no items
			 */
			if (first == 0) {
				first = (int) Math.ceil(1.0 * remainItem / (m - j));
				x[j] = Math.min(first, remainItem);
			} else {
				x[j] = Math.min(first, remainItem);
			}

		}
		remainItem -= x[j];
		if (remainItem == 0) {
			break;
		}
	}

	// Sort popularity
	int order[][] = new int[m][n + 1];
	for (int j = 0; j < m; j++) {
		for (int i = 0; i < n + 1; i++) {
			order[j][i] = i;
		}
	}
	for (int i = 0; i < n + 1; i++) { // server, dslams
		for (int j = 0; j < m; j++) { // items
			yopt_heur[i][j] = 0;
		}
	}
	for (int j = 0; j < m; j++) {
		yopt_heur[n + 1][j] = 1;
	}
	for (int j = 0; j < m; j++) { // items
		/* Sort popularity */
		for (int i1 = 0; i1 < n; i1++) {
			for (int i2 = i1 + 1; i2 < n; i2++) { // dslams
				if (aPij[order[j][i2]][j] > aPij[order[j][i1]][j]) {
					int swap = order[j][i2];
					order[j][i2] = order[j][i1];
					order[j][i1] = swap;
				}
			}
		}
	}
	int[] remainCapacity = new int[n + 1];
	for (int i = 0; i < n + 1; i++) {
		remainCapacity[i] = sto[i];
	}

	for (int j = 0; j < m; j++) { // with each content, place x[j] copies at the most popular DSLAMs
		int iCount = 0;
		for (int iOrder = 0; iOrder < n; iOrder++) {
			if (remainCapacity[order[j][iOrder]] > 0) {
				if (iCount < x[j]) {
					remainCapacity[order[j][iOrder]] -= 1;
					yopt_heur[order[j][iOrder]][j] = 1;
					iCount += 1;
				}
			}
		}
	}
	int count = 0;
	for (int j = 0; j < m; j++) {
		if (x[j] == 0) {
			if (count < sto[n]) {
				yopt_heur[n][j] = 1;
				nStored[j] = 1;
			} else {
				break;
			}
			count++;
		}
	}
	for (int j = 0; j < m; j++) {
		if (count < sto[n] && nStored[j] == 0) {
			yopt_heur[n][j] = 1;
			count++;
		} else {
			break;
		}
	}

	if (traceSolution == TRACE_SOLUTION_YES) {
		out.write("====================\r\n");
		out.write("\r\nTRACES OF HEURISTIC ALGORITHM 2: \r\n");
		writeArrayInt1(out, x);
	}
	int k = 1;
}

/*
 * Heuristic algorithm for content placement: Local Popularity-based
 */
public static void heuristicLP(int n, int m, int[] sto, double[][] aPij, int[][] yopt_heur) throws IOException {
	int[] contentStored = new int[m];
	int[] nStored = new int[m];
	// contentStored marks items held by at least one DSLAM; nStored marks items already placed at
	// h.
	for (int i = 0; i < m; i++) {
		contentStored[i] = 0;
		nStored[i] = 0;
	}
// Root node stores all items
	for (int j = 0; j < m; j++) {
		yopt_heur[n + 1][j] = 1;
	}

// Clear placements at the DSLAMs and node h
	for (int i = 0; i < n + 1; i++) {
		for (int j = 0; j < m; j++) {
			yopt_heur[i][j] = 0;
		}
	}

// Sort local popularity
	int order[][] = new int[n][m];
	for (int i = 0; i < n; i++) {
		for (int j = 0; j < m; j++) {
			order[i][j] = j;
		}
	}

	// Selection sort by descending local probability. Ties keep the lower item index first.
	for (int i = 0; i < n; i++) { // dslams
		for (int j1 = 0; j1 < m; j1++) { // items
			for (int j2 = j1 + 1; j2 < m; j2++) {
				if (aPij[i][order[i][j2]] > aPij[i][order[i][j1]]) {
					int swap = order[i][j2];
					order[i][j2] = order[i][j1];
					order[i][j1] = swap;
				}
			}
		}
	}

	for (int i = 0; i < n; i++) {
		for (int j = 0; j < sto[i]; j++) {
			yopt_heur[i][order[i][j]] = 1;
			contentStored[order[i][j]] = 1;
		}
	}
	int count = 0;

	for (int j = 0; j < m; j++) {
		if (contentStored[j] == 0) {
			if (count < sto[n]) {
				yopt_heur[n][j] = 1;
				nStored[j] = 1;
			} else {
				break;
			}
			count++;
		}
	}

	for (int j = 0; j < m; j++) {
		// Unlike heuristicGP, this top-up skips items already at h instead of stopping. It
		// therefore fills h completely whenever enough items exist.
		if (count < sto[n]) {
			if (nStored[j] == 0) {
				yopt_heur[n][j] = 1;
				count++;
			}

		} else {
			break;
		}
	}

	if (traceSolution == TRACE_SOLUTION_YES) {
		BufferedWriter fileHeur = new BufferedWriter(new FileWriter(HEURISTIC_OUPUT_FILE));
		writeArrayInt2(fileHeur, yopt_heur);
		fileHeur.close();
	}

}

/**************************************************/
/* Test correctness of submodularity */
public static void test_submodularity(int[][][] d) throws IOException {
	int[][] y1 = new int[n + 2][m];
	int[][] y2 = new int[n + 2][m];
	int[][] ymax = new int[n + 2][m];
	int[][] ymin = new int[n + 2][m];
	BufferedWriter out = new BufferedWriter(new FileWriter("test_submodularity.txt"));
	for (int k = 0; k < 10; k++) {
		/* Generate two content placement */
		contentPlacement0_Random(y1);
		contentPlacement0_Random(y2);

		/* Compute ymax and ymin */
		for (int i = 0; i < n + 2; i++) {
			for (int j = 0; j < m; j++) {
				ymax[i][j] = Math.max(y1[i][j], y2[i][j]);
				ymin[i][j] = Math.min(y1[i][j], y2[i][j]);
			}
		}

		/* Compute cost averaged over content demands */
		double c1 = averageCost(y1, d, c0, RCOST_OPTIMAL);
		double c2 = averageCost(y2, d, c0, RCOST_OPTIMAL);
		// ymax can exceed a node's capacity. fCost accepts it because it ignores capacities and
		// takes the placement as given.
		double cmax = averageCost(ymax, d, c0, RCOST_OPTIMAL);
		double cmin = averageCost(ymin, d, c0, RCOST_OPTIMAL);
		out.write("\r\ny1: \r\n");
		writeArrayInt2(out, y1);
		out.write("\r\ny2: \r\n");
		writeArrayInt2(out, y2);
		out.write("\r\nymax: \r\n");
		writeArrayInt2(out, ymax);
		out.write("\r\nymin: \r\n");
		writeArrayInt2(out, ymin);
		out.write("\r\nCost of y1:" + c1 + "\r\n");
		out.write("\r\nCost of y2:" + c2 + "\r\n");
		out.write("\r\nCost of ymax:" + cmax + "\r\n");
		out.write("\r\nCost of ymin:" + cmin + "\r\n");
		if (c1 + c2 >= cmax + cmin) {
			out.write("\r\n OK \r\n " );
		} else {
			out.write("\r\n NOT OK \r\n ");
		}
		out.write("==========");

	}
	out.close();

}

/*
 * Randomly generate two content placements y1 and y2 that differ only at the
 * server (type 0) or only at the clients (other types)
 */
static void contentPlacement0_Random_testsubmodularity2(int[][] y1, int[][] y2, int type) {

	/* Generate y1 */
	for (int i = 0; i < m; i++) {
		y1[r][i] = 1;
	}
	// Runs after the root row is set and touches only rows 0..n, so the root keeps all items.
	for (int i = 0; i < n + 1; i++) {
		for (int j = 0; j < m; j++) {
			y1[i][j] = 0;
		}
	}
	for (int i = 0; i < n + 1; i++) {

		ArrayList<Integer> numbers = new ArrayList<Integer>();
		for (int j = 0; j < m; j++) {
			numbers.add(j);
		}
		Collections.shuffle(numbers);
		for (int j = 0; j < sto[i]; j++) {
			y1[i][numbers.get(j)] = 1;
		}
	}

	/* Generate y2 */
	for (int i = 0; i < n + 2; i++) {
		for (int j = 0; j < m; j++) {
			y2[i][j] = y1[i][j];
		}
	}

	if (type == 0) {
		/* Change content items in the server */
		ArrayList<Integer> numbers = new ArrayList<Integer>();
		for (int j = 0; j < m; j++) {
			numbers.add(j);
			y2[n][j] = 0;
		}
		Collections.shuffle(numbers);
		for (int j = 0; j < sto[n]; j++) {
			y2[n][numbers.get(j)] = 1;
		}
	} else {
		/* Change content items in the clients */
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < m; j++) {
				y2[i][j] = 0;
			}
		}

		for (int i = 0; i < n; i++) {

			ArrayList<Integer> numbers = new ArrayList<Integer>();
			for (int j = 0; j < m; j++) {
				numbers.add(j);
			}
			Collections.shuffle(numbers);
			for (int j = 0; j < sto[i]; j++) {
				y2[i][numbers.get(j)] = 1;
			}
		}
	}

}

/* Test correctness of submodularity */
public static void test_submodularity2(int[][][] d) throws IOException {
	int[][] y1 = new int[n + 2][m];
	int[][] y2 = new int[n + 2][m];
	int[][] ymax = new int[n + 2][m];
	int[][] ymin = new int[n + 2][m];
	BufferedWriter out = new BufferedWriter(new FileWriter("test_submodularity6.txt"));
	out.write("\r\n==========\r\n");
	out.write("Test 1:\r\n");
	out.write("Change content items in the server\r\n");
	out.write("Fix content items in the clients\r\n");
	out.write("==========\r\n");

	for (int k = 0; k < 10; k++) {
		/* Generate two content placement */
		contentPlacement0_Random_testsubmodularity2(y1, y2, 0);

		/* Compute ymax and ymin */
		for (int i = 0; i < n + 2; i++) {
			for (int j = 0; j < m; j++) {
				ymax[i][j] = Math.max(y1[i][j], y2[i][j]);
				ymin[i][j] = Math.min(y1[i][j], y2[i][j]);
			}
		}

		/* Compute cost averaged over content demands */
		double c1 = averageCost(y1, d, c0, RCOST_OPTIMAL);
		double c2 = averageCost(y2, d, c0, RCOST_OPTIMAL);
		double cmax = averageCost(ymax, d, c0, RCOST_OPTIMAL);
		double cmin = averageCost(ymin, d, c0, RCOST_OPTIMAL);
		out.write("\r\ny1: \r\n");
		writeArrayInt2(out, y1);
		out.write("\r\ny2: \r\n");
		writeArrayInt2(out, y2);
		out.write("\r\nymax: \r\n");
		writeArrayInt2(out, ymax);
		out.write("\r\nymin: \r\n");
		writeArrayInt2(out, ymin);
		out.write("\r\nCost of y1:" + c1 + "\r\n");
		out.write("\r\nCost of y2:" + c2 + "\r\n");
		out.write("\r\nCost of ymax:" + cmax + "\r\n");
		out.write("\r\nCost of ymin:" + cmin + "\r\n");
		double sign = c1 + c2 - (cmax + cmin);
		if (sign > 0.04) {
			out.write("\r\n GREATER \r\n ");
		} else if (sign < -0.04) {
			out.write("\r\n LESS \r\n ");
		} else {
			out.write("\r\n EQUAL \r\n ");
		}

	}

	out.close();

}

/*************************************************************************/
/*
 * Cost function using a trivial heuristic algorithm: user i requests a content
 * item j by searching in turn: user, storage node h, DSLAM containing content
 * item j, then root
 */

static double fCost_heuristic(int[][] y, int[][] d, int c0, int[][][] x) {
	double cost = 0;
	int[] upRemainder = new int[n];
	/* Initialize */
	if (x != null) {
		for (int i = 0; i < n; i++) {
			for (int i2 = 0; i2 < n + 2; i2++) {
				for (int j = 0; j < m; j++) {
					x[i][i2][j] = 0;
				}
			}
		}
	}
	// Each DSLAM may serve at most c0 requests for other DSLAMs. Local hits and h or root service
	// use none of it.
	for (int i = 0; i < n; i++) {
		upRemainder[i] = c0;
	}

	/*
	 * Process request demands from DSLAM i: compute traffic going from other nodes
	 * at each node
	 */
	for (int i = 0; i < n; i++) {
		for (int j = 0; j < m; j++) {
			/* If content item j is requested by user i */
			if (d[i][j] == 1) {
				/* If item j is found in the local cache */
				if (y[i][j] == 1) {
					if (x != null) {
						x[i][i][j] = 1;
					}
				} else {
					/* If item j is found in the storage node h */
					if (y[h][j] == 1) {
						if (x != null) {
							x[i][h][j] = 1;
						}
						cost = cost + w0;
					} else {
						/* If item j is found in a node i2 */
						int provider = -1;
						// A DSLAM can be chosen as provider for its own request only when it lacks
						// the item. Since y[i][j] is 0 here, it is never picked.
						for (int i2 = 0; i2 < n; i2++) {
							if (y[i2][j] == 1) {
								if (upRemainder[i2] > 0) { // remained traffic
									provider = i2;
									upRemainder[i2]--;
									break;
								}
							}
						}
						if (provider == -1) {
							/* If item j is found at the Root DSLAM r */
							if (x != null) {
								x[i][r][j] = 1;
							}
							cost = cost + w0;
							cost = cost + w1;
						} else {
							/* If item j is found in another DSLAM provider */
							if (x != null) {
								x[i][provider][j] = 1;
							}
							cost = cost + 2 * w0;
						}
					}
				}
			}
		}
	}

	return cost;
}

/* Test correctness of transportation problem (use function fCost_heuristic()) */
static void test_TransportationProblem(int[][] y, int[][][] d) throws IOException {
	/* Compute routing solution using heuristic algorithm */
	int[][][] xh = new int[n][n + 2][m];
	/* Compute routing solution using Transportation Problem */
	int[][][] xt = new int[n][n + 2][m];
	BufferedWriter out = new BufferedWriter(new FileWriter("TP_test.txt"));

	out.write("Content location: \r\n");
	writeArrayInt2(out, y);
	out.write("==========\r\n");
	for (int i = 0; i < d.length; i++) {
		double ch = fCost_heuristic(y, d[i], c0, xh);

		/* Clear routing left from the previous request array */
		for (int i2 = 0; i2 < n; i2++) {
			for (int i3 = 0; i3 < n + 2; i3++) {
				for (int j2 = 0; j2 < m; j2++) {
					xt[i2][i3][j2] = 0;
				}
			}
		}
		double ct = fCost(y, d[i], c0, xt, null);
		out.write("\r\nRequest array " + i + " :\r\n");
		writeArrayInt2(out, d[i]);
		out.write("\r\nCost provided by CPLEX: " + ct + " \r\n");
		out.write("\r\nCost provided by a heuristic approach: " + ch + " \r\n");

		out.write("\r\nRouting solution provided by CPLEX: \r\n");
		for (int i2 = 0; i2 < n; i2++) {
			for (int j2 = 0; j2 < m; j2++) {
				if (d[i][i2][j2] == 1) {
					int iProvider = -1;
					int i3 = 0;
					// Scans providers until one is marked. This assumes every requested item got a
					// route.
					do {
						if (xt[i2][i3][j2] == 1) {
							iProvider = i3;
						}
						i3++;
					} while (iProvider == -1);
					if (iProvider == r) {
						out.write("r\t");
					} else {
						if (iProvider == h) {
							out.write("h\t");
						} else {
							out.write("i" + iProvider + "\t");
						}

					}
				} else {
					out.write("-\t");
				}

			}
			out.write("\r\n");
		}
		out.write("\r\nRouting solutiont provided by a heuristic approach: \r\n");
		for (int i2 = 0; i2 < n; i2++) {
			for (int j2 = 0; j2 < m; j2++) {
				if (d[i][i2][j2] == 1) {
					int iProvider = -1;
					int i3 = 0;
					do {
						if (xh[i2][i3][j2] == 1) {
							iProvider = i3;
						}
						i3++;
					} while (iProvider == -1);
					if (iProvider == r) {
						out.write("r\t");
					} else {
						if (iProvider == h) {
							out.write("h\t");
						} else {
							out.write("i" + iProvider + "\t");
						}

					}
				} else {
					out.write("-\t");
				}

			}
			out.write("\r\n");
		}
		out.write("\r\n----- \r\n");
	}

	out.close();

}

}
