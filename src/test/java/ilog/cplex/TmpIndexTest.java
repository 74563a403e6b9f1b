/*
 * Installs a TmpIndex on a variable and then on a constraint range, and asserts that each one's
 * index becomes the TmpIndex and that uninstall restores the very same index object the model
 * assigned.
 */
package ilog.cplex;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class TmpIndexTest {

	@Test
	void uninstallGivesBackTheOwnIndex() throws Exception {
		IloCplex model = new IloCplex();
		CpxNumVar var = (CpxNumVar) model.intVar(0, 1);
		CpxRange range = (CpxRange) model.addLe(var, 1);
		CplexIndex varIndex = var._varIndex;
		CplexIndex rangeIndex = range.getIndex();
		TmpIndex tmp = new TmpIndex(7);
		tmp.install(var);
		assertSame(tmp, var._varIndex);
		tmp.uninstall(var);
		assertSame(varIndex, var._varIndex);
		tmp.install(range);
		assertSame(tmp, range.getIndex());
		tmp.uninstall(range);
		assertSame(rangeIndex, range.getIndex());
		model.end();
	}
}
