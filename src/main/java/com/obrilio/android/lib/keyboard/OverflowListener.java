package com.obrilio.android.lib.keyboard;

/**
 * Holds the keyboard options: input method options, symbols and shifted states.
 */
public class OverflowListener {
	
	/**
	 * The input method options.
	 */
	private int imeOptions;
	
	/**
	 * Symbols was selected
	 */
	private boolean symbols;
	
	/**
	 * Shifted was selected
	 */
	private boolean shifted;
	
	/**
	 * Snapshot of the switcher options; InputStateSink builds one in getOptions and reads one in
	 * applyOptions.
	 */
	public OverflowListener(int imeOptions, boolean symbols, boolean shifted) {
		this.imeOptions = imeOptions;
		this.symbols = symbols;
		this.shifted = shifted;
	}
	
	public int getImeOptions() {
		return imeOptions;
	}

	public boolean isSymbols() {
		return symbols;
	}

	public boolean isShifted() {
		return shifted;
	}

	@Override
	public String toString() {
		// One field per line.
		return "Input method options: "+imeOptions+"\n"+
			" Is symbols: "+symbols+"\n"+
			" Is shifted: "+shifted;
	}
}
