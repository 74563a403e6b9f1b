/*
 * Error with code -5 that keeps the numeric expression it was raised for, readable through
 * getExpr.
 */
package ilog.cplex;

import ilog.concert.IloNumExpr;

public class UnsupportedExpressionException extends CpxException {
	static final private long serialVersionUID = 12050000L;

	IloNumExpr _expr;
	
	/** Constructor. */
	public UnsupportedExpressionException(IloNumExpr e) {
		super(-5, "CPLEX Error: Unsupported expression");
		_expr = e;
	}
	
	public IloNumExpr getExpr() { return _expr; }
}
