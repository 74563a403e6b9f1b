/* Stand-in for IBM ILOG CPLEX's Java API: builds the model and hands the solving to ojAlgo. */
package ilog.cplex;

import ilog.concert.IloIntVar;

/* A variable of an IloCplex model; the model finds its column through _varIndex */
class CpxNumVar implements IloIntVar {
	CplexIndex _varIndex;

	CpxNumVar(CplexIndex index) {
		_varIndex = index;
	}
}
