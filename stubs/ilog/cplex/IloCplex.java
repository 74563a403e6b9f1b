/* Stand-in for IBM ILOG CPLEX's Java API: builds the model and hands the solving to ojAlgo. */
package ilog.cplex;

import ilog.concert.IloException;
import ilog.concert.IloIntExpr;
import ilog.concert.IloIntVar;
import ilog.concert.IloNumExpr;
import ilog.concert.IloNumVar;
import ilog.concert.IloRange;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.ojalgo.optimisation.Expression;
import org.ojalgo.optimisation.ExpressionsBasedModel;
import org.ojalgo.optimisation.Optimisation;

public class IloCplex {

	public static class BooleanParam {
		/* Presolve on or off */
		public static final BooleanParam PreInd = new BooleanParam();

		private BooleanParam() {
		}
	}

	/* A linear expression built by this class: variables with their coefficients, plus a constant */
	private static class Expr implements IloIntExpr {
		final ArrayList<CpxNumVar> _vars = new ArrayList<CpxNumVar>();
		final ArrayList<Double> _coefs = new ArrayList<Double>();
		double _constant = 0;
	}

	private final ExpressionsBasedModel _model = new ExpressionsBasedModel();
	private PrintStream _out = null;
	private boolean _presolve = true;
	private double _objConstant = 0;
	private Optimisation.Result _result = null;

	public IloCplex() throws IloException {
	}

	/* null keeps the solve silent */
	public void setOut(OutputStream out) {
		_out = (out == null) ? null : new PrintStream(out, true);
	}

	public void setParam(BooleanParam param, boolean value) throws IloException {
		_presolve = value;
	}

	public IloIntVar intVar(int lb, int ub) throws IloException {
		return newVar(lb, ub, true);
	}

	public IloNumVar numVar(double lb, double ub) throws IloException {
		return newVar(lb, ub, false);
	}

	private CpxNumVar newVar(double lb, double ub, boolean integer) {
		_model.addVariable().lower(lb).upper(ub).integer(integer);
		return new CpxNumVar(new CplexIndex(_model.countVariables() - 1));
	}

	public IloIntExpr constant(int value) throws IloException {
		Expr x = new Expr();
		x._constant = value;
		return x;
	}

	public IloIntExpr prod(IloIntExpr e, int factor) throws IloException {
		return linear(e, factor, null);
	}

	public IloNumExpr prod(IloNumExpr e, double factor) throws IloException {
		return linear(e, factor, null);
	}

	public IloIntExpr sum(IloIntExpr a, IloIntExpr b) throws IloException {
		return linear(a, 1, b);
	}

	public IloNumExpr sum(IloNumExpr a, IloNumExpr b) throws IloException {
		return linear(a, 1, b);
	}

	public IloNumExpr scalProd(IloNumVar[] vars, int[] coefs) throws IloException {
		Expr x = new Expr();
		for (int i = 0; i < vars.length; i++) {
			add(x, vars[i], coefs[i]);
		}
		return x;
	}

	/* factor * a + b, where b may be null */
	private Expr linear(IloNumExpr a, double factor, IloNumExpr b) throws IloException {
		Expr x = new Expr();
		add(x, a, factor);
		if (b != null) {
			add(x, b, 1);
		}
		return x;
	}

	private void add(Expr to, IloNumExpr e, double factor) throws IloException {
		if (e instanceof CpxNumVar) {
			to._vars.add((CpxNumVar) e);
			to._coefs.add(factor);
		} else if (e instanceof Expr) {
			Expr x = (Expr) e;
			for (int i = 0; i < x._vars.size(); i++) {
				to._vars.add(x._vars.get(i));
				to._coefs.add(x._coefs.get(i) * factor);
			}
			to._constant += x._constant * factor;
		} else {
			throw new UnsupportedExpressionException(e);
		}
	}

	/* Coefficients summed per model column, zeros left out */
	private Map<Integer, Double> columns(Expr x) {
		Map<Integer, Double> coefs = new TreeMap<Integer, Double>();
		for (int i = 0; i < x._vars.size(); i++) {
			coefs.merge(x._vars.get(i)._varIndex._id, x._coefs.get(i), Double::sum);
		}
		coefs.values().removeIf(c -> c == 0);
		return coefs;
	}

	public void addMinimize(IloNumExpr e) throws IloException {
		Expr x = linear(e, 1, null);
		for (Map.Entry<Integer, Double> c : columns(x).entrySet()) {
			_model.getVariable(c.getKey()).weight(c.getValue());
		}
		_objConstant = x._constant;
	}

	public IloRange addEq(IloNumExpr e, double rhs) throws IloException {
		return addRange(e, rhs, true);
	}

	public IloRange addLe(IloNumExpr e, double rhs) throws IloException {
		return addRange(e, rhs, false);
	}

	/* The expression's constant moves to the right-hand side */
	private IloRange addRange(IloNumExpr e, double rhs, boolean equal) throws IloException {
		Expr x = linear(e, 1, null);
		Expression row = _model.addExpression();
		for (Map.Entry<Integer, Double> c : columns(x).entrySet()) {
			row.set(_model.getVariable(c.getKey()), c.getValue());
		}
		row.upper(rhs - x._constant);
		if (equal) {
			row.lower(rhs - x._constant);
		}
		return new CpxRange(new CplexIndex(_model.countExpressions() - 1));
	}

	public void exportModel(String fileName) throws IloException {
		_model.writeTo(new File(fileName).getAbsoluteFile());
	}

	public boolean solve() throws IloException {
		if (!_presolve) {
			ExpressionsBasedModel.clearPresolvers();
		}
		try {
			_result = _model.minimise();
		} finally {
			if (!_presolve) {
				ExpressionsBasedModel.resetPresolvers();
			}
		}
		if (_out != null) {
			// Only this one status line is printed, unlike CPLEX, which writes its solver log to
			// the stream set by setOut.
			_out.println("Solution status: " + _result.getState() + ", objective: " + getObjValue());
		}
		return _result.getState().isFeasible();
	}

	/* Integer variables come back as whole numbers */
	public double[] getValues(IloNumVar[] vars) throws IloException {
		double[] values = new double[vars.length];
		for (int i = 0; i < vars.length; i++) {
			if (!(vars[i] instanceof CpxNumVar)) {
				throw new UnsupportedExpressionException(vars[i]);
			}
			int column = ((CpxNumVar) vars[i])._varIndex._id;
			values[i] = _result.doubleValue(column);
			if (_model.getVariable(column).isInteger()) {
				// Rounding here differs from CPLEX, which returns integer variables' values as
				// found, within its integrality tolerance.
				values[i] = Math.round(values[i]);
			}
		}
		return values;
	}

	/**
	 * Before solve, _result is null and this throws NullPointerException, unlike CPLEX, which
	 * reports a missing solution with an IloException.
	 */
	public double getObjValue() throws IloException {
		return _result.getValue() + _objConstant;
	}

	public void end() {
		_model.dispose();
	}
}
