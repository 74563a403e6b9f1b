/* Stand-in for IBM ILOG CPLEX's Java API: builds the model and hands the solving to ojAlgo. */
package ilog.cplex;

import ilog.concert.IloException;

public class CpxException extends IloException {
	static final private long serialVersionUID = 1L;

	public CpxException(int status, String message) {
		super(message + " (status " + status + ")");
	}
}
