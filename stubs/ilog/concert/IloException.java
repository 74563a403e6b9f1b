/* Stand-in for IBM ILOG CPLEX's Java API: builds the model and hands the solving to ojAlgo. */
package ilog.concert;

public class IloException extends Exception {
	static final private long serialVersionUID = 1L;

	public IloException(String message) {
		super(message);
	}
}
