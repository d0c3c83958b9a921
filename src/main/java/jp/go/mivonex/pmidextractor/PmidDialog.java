/*
 * Shows the IDs from the parent window's list panel in a read-only text area inside a modal
 * dialog. The constructor builds the scrolling text area once, and showDialog refills it from
 * oParent.oListPanel.getData() on each call, then centres the dialog over the parent and shows it.
 */
package jp.go.mivonex.pmidextractor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * PMID表示用ダイアログ
 */
public class PmidDialog extends JDialog
{
	private MainWindow oParent = null;
	private JTextArea oText = null;



	/**
	 * コンストラクタ
	 * @param oFrame	- 親ウィンドウ
	 */
	public PmidDialog(MainWindow oFrame)
	{
		super(oFrame, "PubMedID Search", true);

		oParent = oFrame;

		JPanel oPanel = new JPanel(new BorderLayout());
		JScrollPane oScroll = new JScrollPane();

		oText = new JTextArea();
		oText.setEditable(false);

		oScroll.getViewport().setView(oText);
		oPanel.add(oScroll);
		oPanel.setBorder(BorderFactory.createTitledBorder("PubMed ID List"));

		add(oPanel);
	}


	/**
	 * ダイアログを表示
	 */
	public void showDialog()
	{
		Vector<String>	vData = oParent.oListPanel.getData();
		int				iCnt = 0;
		int				iCounter = 0;
		String			sData = "";

		// A null list and an empty list get different warnings, and in either case the dialog is
		// not shown.
		if (vData == null)
		{
			oParent.showMessage(JOptionPane.WARNING_MESSAGE, "No item Article List has.");
			return;
		}

		iCnt = vData.size();
		if (iCnt == 0)
		{
			oParent.showMessage(JOptionPane.WARNING_MESSAGE,
							"No item or no PMID is checked in Article List.");
			return;
		}

		// IDs are joined with CRLF and no trailing break, so ["123", "456"] becomes "123\r\n456".
		for (iCounter = 0; iCounter < iCnt; iCounter++)
		{
			if (iCounter > 0) sData += "\r\n";
			sData += vData.elementAt(iCounter);
		}

		oText.setText(sData);

		int		iLeft = 0, iTop = 0;
		Dimension	oDim = oParent.getSize();
		Dimension	oDlgDim = this.getSize();

		iLeft = oParent.getX();
		iTop = oParent.getY();
		iLeft += (oDim.width - oDlgDim.width) / 2;
		iTop += (oDim.height - oDlgDim.height) / 2;
		this.setBounds(iLeft, iTop, oDlgDim.width, oDlgDim.height);

		// The dialog is modal, so this call returns only after the user closes it.
		this.setVisible(true);
	}
}
