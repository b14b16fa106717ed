/*
 * Describes how amounts in one currency are written: the decimal and thousand separators, the
 * symbol, and whether the symbol follows the number.
 */
package de.sysavel.IMOrder.entities;

public class CurrencyInfo{
	 String decimalSeperator;
	 String thousandSeperator;
	 String symbol;
	 /**
	  * False until set.
	  */
	 boolean isAfter;
	public String getDecimalSeperator() {
		return decimalSeperator;
	}
	public void setDecimalSeperator(String decimalSeperator) {
		this.decimalSeperator = decimalSeperator;
	}
	public String getThousandSeperator() {
		return thousandSeperator;
	}
	public void setThousandSeperator(String thousandSeperator) {
		this.thousandSeperator = thousandSeperator;
	}
	public String getSymbol() {
		return symbol;
	}
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
	public boolean isAfter() {
		return isAfter;
	}
	public void setAfter(boolean isAfter) {
		this.isAfter = isAfter;
	}

}
