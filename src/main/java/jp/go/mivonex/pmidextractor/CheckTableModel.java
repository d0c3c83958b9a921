/*
 * Table model with every column read-only until setEditable opens it; column class is taken from
 * the row-0 value, so Boolean columns get Swing's check-box handling.
 */
package jp.go.mivonex.pmidextractor;

import javax.swing.table.DefaultTableModel;

public class CheckTableModel extends DefaultTableModel{
	boolean[] baEditable = null;

	public CheckTableModel(String[] saColumnNames, int iRows){
		super(saColumnNames, iRows);

		int iCounter = 0;
		baEditable = new boolean[saColumnNames.length];
		for(iCounter = 0; iCounter < saColumnNames.length; iCounter++) baEditable[iCounter] = false;
	}

	public boolean isCellEditable(int iRow, int iColumn){
		return(baEditable[iColumn]);
	}

	public void setEditable(int iColumn, boolean bVal){
		baEditable[iColumn] = bVal;
	}

	public Class getColumnClass(int iColumn){
		// Throws when the table has no rows or that cell is null.
		return(getValueAt(0, iColumn).getClass());
	}
}
