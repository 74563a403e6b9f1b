/* Stand-in for IBM ILOG CPLEX's Java API: builds the model and hands the solving to ojAlgo. */
package ilog.cplex;

import ilog.concert.IloRange;

/* A constraint row of an IloCplex model */
class CpxRange implements IloRange {
	private CplexIndex _index;

	CpxRange(CplexIndex index) {
		_index = index;
	}

	CplexIndex getIndex() {
		return _index;
	}

	void overwriteIndex(CplexIndex index) {
		_index = index;
	}
}
