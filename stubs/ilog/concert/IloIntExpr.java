/* Stand-in for IBM ILOG CPLEX's Java API: builds the model and hands the solving to ojAlgo. */
package ilog.concert;

public interface IloIntExpr extends IloNumExpr {
}
