/*
 * Temporarily replaces a variable's or range's index with this one, saving the displaced index so
 * it can be put back.
 */
package ilog.cplex;

class TmpIndex extends CplexIndex {
	static final private long serialVersionUID = 12050000L;
	CplexIndex _orig = null;
	TmpIndex(int id) { super(id); }
	void install(CpxNumVar v) {
		_orig = v._varIndex;
		v._varIndex = this;
	}
	/**
	 * Call after install on the same object; restores the saved index and clears the slot.
	 */
	void uninstall(CpxNumVar v) {
		v._varIndex = _orig;
		_orig = null;
	}
	void install(CpxRange rng) {
		_orig = rng.getIndex();
		rng.overwriteIndex(this);
	}
	void uninstall(CpxRange rng) {
		rng.overwriteIndex(_orig);
		_orig = null;
	}
}
