/* Stand-in for IBM ILOG CPLEX's Java API: builds the model and hands the solving to ojAlgo. */
package ilog.cplex;

/* The column of a variable or the row of a range in the model */
class CplexIndex {
	final int _id;

	CplexIndex(int id) {
		_id = id;
	}
}
