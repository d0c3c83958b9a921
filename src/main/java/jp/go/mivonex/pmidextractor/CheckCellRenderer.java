/*
 * Draws each cell as a new check box ticked from the cell's Boolean value, ignoring selection and
 * focus.
 */
package jp.go.mivonex.pmidextractor;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class CheckCellRenderer extends DefaultTableCellRenderer{
	public Component getTableCellRendererComponent(
		JTable oTable, Object oValue, boolean bSelected, boolean bHasFocus, int iRow, int iColumn){
		JCheckBox oCheckBox = new JCheckBox();
		// A null or non-Boolean value throws here or on the next call.
		Boolean bVal = (Boolean)oValue;
		
		oCheckBox.setSelected(bVal.booleanValue());
		
		return oCheckBox;
	}

}
